/*
 * Enables the plug-in in order: it writes the default formats and welcome settings, loads the
 * users and groups files, and builds a group object for each top-level group name, picking one as
 * the default. It then places the online players into groups and registers one listener for
 * command, chat and join events. getGroup maps a player to a loaded group and falls back to
 * defaultGroup, and addColor turns "&name" tags into colour codes.
 */
package groupchat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {

    /**
     * Position is the colour code, since index i becomes the hex digit after the section sign, so
     * "&yellow" (index 14) becomes "§e".
     */
    private static final String[] COLORS = {"black", "darkblue", "darkgreen", "darkaqua", "darkred", "darkpurple", "gold", "gray",
        "darkgray", "blue", "green", "aqua", "red", "purple", "yellow", "white"};
    public config config;
    public config users;
    public config groupConfig;
    public HashMap<String, group> groups = new HashMap<String, group>();
    /**
     * Maps a player name to the current chat channel; importPlayers seeds "none" and keeps any
     * choice already recorded.
     */
    public HashMap<String, String> userSgroups = new HashMap<String, String>();
    public String defaultGroup = "";
    public boolean permImport;

    @Override
    public void onEnable() {
        config = new config("config", this);
        config.setDefault("use.chat.syntax", "%grpColor%[%grp%] %usrColor%%usr%: %msg%");
        config.setDefault("use.group.chat.syntax", "%grpColor%[%trgGroup%] %usrColor%%usr%: %msg%");
        config.setDefault("use.chat.private.syntax", "%usrColor%%usr% whispers: %msg%");
        config.setDefault("use.chat.color", "true");
        config.setDefault("use.player.wellcome.show", "true");
        config.setDefault("use.player.wellcome.message", "&yellowWelcome to the server!");
        config.setDefault("use.permissions.import", "false");
        config.save();
        // Only the exact text "true" turns the import on.
        permImport = "true".equals(config.getString("use.permissions.import"));
        users = new config("users", this);
        groupConfig = new config("groups", this);
        ArrayList<String> names = groupConfig.getSubs();
        // An empty groups file still yields one group, named "default".
        if (names.isEmpty()) {
            names.add("default");
        }
        for (String name : names) {
            groups.put(name, new group(name, this));
            // The first group in key order whose "default" value is "true" wins, and later ones
            // are ignored.
            if ("".equals(defaultGroup) && "true".equals(groups.get(name).get("default"))) {
                defaultGroup = name;
            }
        }
        importPlayers(permImport);
        TiPerPlayerListener listener = new TiPerPlayerListener(this);
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvent(Event.Type.PLAYER_COMMAND_PREPROCESS, listener, Event.Priority.Normal, this);
        pm.registerEvent(Event.Type.PLAYER_CHAT, listener, Event.Priority.Normal, this);
        pm.registerEvent(Event.Type.PLAYER_JOIN, listener, Event.Priority.Normal, this);
    }

    public String getGroup(String player) {
        String group = users.getString(player + ".group");
        // A missing entry gives null, which containsKey rejects, so an unknown or unloaded group
        // name falls back to defaultGroup.
        return groups.containsKey(group) ? group : defaultGroup;
    }

    public void importPlayers(boolean permissions) {
        for (Player p : getServer().getOnlinePlayers()) {
            // With import on, each matching "groupchat.<name>" node is written in turn, so the
            // last match in HashMap order decides; the player is also removed from every group, so
            // the add below leaves exactly one membership.
            for (String name : groups.keySet()) {
                if (permissions && p.hasPermission("groupchat." + name)) {
                    users.set(p.getName() + ".group", name);
                }
                groups.get(name).users.remove(p.getName());
            }
            groups.get(getGroup(p.getName())).users.add(p.getName());
            if (!userSgroups.containsKey(p.getName())) {
                userSgroups.put(p.getName(), "none");
            }
        }
        users.save();
    }

    public String addColor(String text) {
        for (int i = 0; i < COLORS.length; i++) {
            text = text.replace("&" + COLORS[i], "\u00a7" + Integer.toHexString(i));
        }
        return text;
    }

    public void info(String line) {
        Logger.getLogger("Minecraft").info("[GroupChat] " + line);
    }
}
