// Stand-in for Bukkit's PluginManager: hands each event to the listeners registered for its type.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;

public class PluginManager {

    private final List<Event.Type> types = new ArrayList<Event.Type>();
    private final List<Listener> listeners = new ArrayList<Listener>();

    /**
     * Priority and plugin are ignored here, so listeners run in registration order, where Bukkit
     * orders them by priority.
     */
    public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
        types.add(type);
        listeners.add(listener);
    }

    public void callEvent(Event event) {
        for (int i = 0; i < types.size(); i++) {
            PlayerListener listener = (PlayerListener) listeners.get(i);
            if (types.get(i) != event.getType()) {
                continue;
            } else if (event instanceof PlayerJoinEvent) {
                listener.onPlayerJoin((PlayerJoinEvent) event);
            } else if (event instanceof PlayerCommandPreprocessEvent) {
                listener.onPlayerCommandPreprocess((PlayerCommandPreprocessEvent) event);
            } else {
                listener.onPlayerChat((PlayerChatEvent) event);
            }
        }
    }
}
