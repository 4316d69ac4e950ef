/*
 * Represents one named chat group whose settings live under the group's name in the shared
 * core.groupConfig. Construction writes default keys, saves, and then turns on save messages so
 * that later set calls are announced. It finally reads level into lvl. get, set and getFurther all
 * prefix their paths with the group name, and set saves immediately; sendMessage delivers only to
 * online players listed in users.
 */
package groupchat;

import java.util.ArrayList;

import org.bukkit.entity.Player;

public class group {

    private config config;
    public String name;
    private Core core;
    public int lvl;
    public ArrayList<String> users = new ArrayList<String>();
    public ArrayList<String> permissions = new ArrayList<String>();

    group(String name, Core core) {
        this.core = core;
        this.name = name;
        this.config = core.groupConfig;
        newGroup(name);
        config.save();
        config.showSaveMSG = true;
        
        // level is stored as a string; a value that is not an integer makes the constructor throw
        // NumberFormatException.
        lvl=Integer.parseInt(this.get("level").toString());
    }

    public void reload() {
        this.config.reload();
    }

    public Object get(String path) {
        return this.config.getString(name + "." + path);
    }

    public void set(String path, Object value) {
        this.config.set(name + "." + path, value);
        this.config.save();
    }

    public ArrayList<Object> getFurther(String path) {
        return this.config.getFuther(name + "." + path);
    }

    private boolean Can(String permission) {
        return this.permissions.contains(permission);
    }

    public void newGroup(String name) {
        // default is written only when core.defaultGroup is empty. setDefault leaves existing keys
        // untouched, so a group's saved settings survive construction.
        if ("".equals(core.defaultGroup)) {
            config.setDefault(name + ".default", "true");
        }
        config.setDefault(name + ".level", "1");
        config.setDefault(name + ".general.prefix", "");
        config.setDefault(name + ".general.suffix", "");
        config.setDefault(name + ".general.color", "gray");
    }

    public void sendMessage(String msg) {
        for (Player p : core.getServer().getOnlinePlayers()) {
            if (users.contains(p.getName())) {
                p.sendMessage(msg);
            }
        }
    }
}
