/*
 * Wraps one YAML file named <configName>.yml in the plugin's data folder, and uses the changed
 * flag so save writes only after a modification. A missing file leaves configExsists false, so
 * getString returns null and the key listings return empty until the first save creates the file.
 * The constructor marks such a config changed, so that first save always writes. Keys are dotted
 * paths, and getFuther, getSubs and count walk config.getKeys(true), which lists nested paths at
 * every depth.
 */
package groupchat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class config {

    private YamlConfiguration config;
    public boolean configExsists = false;
    private File configFile;
    private Core core;
    private String configName;
    private boolean changed = false;
    public boolean showSaveMSG = false;

    public config(String configName, Core core) {
        this.core = core;
        this.configName = configName;
        String pluginDirPath = core.getDataFolder().getAbsolutePath();
        configFile = new File(pluginDirPath + File.separatorChar + configName + ".yml");
        config = new YamlConfiguration();
        // Load errors are only logged; configExsists is still set true, so reads continue against
        // whatever was loaded.
        if (!configFile.exists()) {
            configExsists = false;
            changed = true;
        } else {
            try {
                config.load(configFile);
            } catch (FileNotFoundException ex) {
                this.core.info(ex.getMessage());
            } catch (IOException ex) {
                this.core.info(ex.getMessage());
            } catch (InvalidConfigurationException ex) {
                this.core.info(ex.getMessage());
            }
            configExsists = true;
        }
    }

    public String getString(String key) {
        if (!configExsists) {
            return null;
        } else {
            if (!config.contains(key)) {
                return null;
            } else {
                // Any stored value, including numbers, booleans and lists, is returned through
                // toString.
                return config.get(key).toString();
            }
        }
    }

    public void set(String path, Object value) {
        config.set(path, value);
        changed = true;
    }

    public void setDefault(String path, Object value) {
        // On a configuration with no keys, the value is stored directly with no log line.
        // Otherwise only an absent path is written, logged and marked changed, so existing values
        // are never overwritten.
        if (config.getKeys(true).isEmpty()) {
            config.set(path, value);
        } else {
            if (!config.contains(path)) {
                set(path, value);
                core.info(path + " set to " + value.toString() + " in config file " + config.getName());
                changed = true;
            }
        }
    }

    public void save() {
        try {
            if (changed) {
                config.save(configFile);
                // A successful write turns reads on even if the file did not exist at
                // construction.
                configExsists = true;
                changed = false;
                if (showSaveMSG) {
                    core.info("(CONFIG)" + configName + ".yml saved!");
                }
            }
        } catch (IOException ex) {
            core.info(ex.getMessage());
        }
    }

    public ArrayList<Object> getFuther(String path) {
        ArrayList ar = new ArrayList<String>();
        if (configExsists) {
            // Keys at any depth below path are returned with the "path." prefix removed. For keys
            // a, a.level, a.general and a.general.color with path a, the result is level, general
            // and general.color.
            for (String s : config.getKeys(true)) {
                if (!path.equals(s)) {
                    if (s.startsWith(path)) {
                        ar.add(s.replace(path + ".", ""));
                    }
                }
            }
        }
        return ar;
    }

    public Integer count(String path) {
        int i = 0;
        int ii = 0;
        ArrayList arr = new ArrayList<String>();
        if (path.contains(".")) {
            arr.addAll(Arrays.asList(path.split(".")));
        } else {
            arr.add(path);
        }
        for (String s : config.getKeys(true)) {
            ArrayList<String> ss = new ArrayList<String>();
            if (ss.contains(".")) {
                ss.addAll(Arrays.asList(s.split(".")));
            } else {
                ss.add(s);
            }
            for (Object e : ss) {
                if (ss.size() <= 1) {
                    i++;
                } else {
                    if (arr.get(i) == "*") {
                        i++;
                        arr.add(e);
                    } else {
                        if (arr.get(i) == e) {
                            i++;
                            arr.add(e);
                        } else {
                            break;
                        }
                    }
                }
            }
            // A key adds one to the result when i was advanced for it; i is reset before the next
            // key.
            if (i > 0) {
                ii++;
            }
            i = 0;
            ss.clear();
        }
        return ii;
    }

    public ArrayList<String> getSubs() {
        ArrayList<String> ar = new ArrayList<String>();
        if (configExsists) {
            for (String s : config.getKeys(true)) {
                // Only top-level sections (keys without a dot) are returned, such as the group
                // names written by group.newGroup.
                if (!s.contains(".")) {
                    ar.add(s);
                }
            }
        }
        return ar;
    }

    public void reload() {
        try {
            // Pending edits are written first so that load does not discard them. Failures here go
            // to the java.util.logging logger rather than core.info.
            if (changed) {
                config.save(configFile);
            }
        } catch (IOException ex) {
            Logger.getLogger(config.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            config.load(configFile);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(config.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(config.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvalidConfigurationException ex) {
            Logger.getLogger(config.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
