// Stand-in for Bukkit's Server and for the Minecraft server itself: players join and type lines
// read from standard input as "<player> <text>"; it loads the plug-in that plugin.yml names.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final PluginManager pluginManager = new PluginManager();

    public Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[0]);
    }

    /**
     * Returns nothing here, where Bukkit's broadcastMessage returns how many players received the
     * message.
     */
    public void broadcastMessage(String message) {
        for (Player player : getOnlinePlayers()) {
            player.sendMessage(message);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void join(Player player) {
        players.put(player.getName(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /** A line that the player types: a command when it starts with "/", else chat. */
    public void type(Player player, String line) {
        boolean command = line.startsWith("/");
        PlayerChatEvent event = command ? new PlayerCommandPreprocessEvent(player, line) : new PlayerChatEvent(player, line);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        if (command) {
            player.performCommand(line.substring(1));
        } else {
            // Always sends the fixed "<name> text" form, where Bukkit formats with the event's
            // format and recipients.
            broadcastMessage("<" + player.getDisplayName() + "> " + line);
        }
    }

    public static void main(String[] args) throws Exception {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        Server server = new Server();
        plugin.initialize(server, new File("plugins", (String) description.get("name")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split(" ", 2);
            if (words[0].isEmpty()) {
                continue;
            }
            if (!server.players.containsKey(words[0])) {
                server.join(new Player(words[0]));
            }
            if (words.length > 1) {
                server.type(server.players.get(words[0]), words[1]);
            }
        }
    }
}
