// Stand-in for Bukkit's PlayerListener of the 2011 API.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener {

    public void onPlayerJoin(PlayerJoinEvent event) {
    }

    public void onPlayerChat(PlayerChatEvent event) {
    }

    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
    }
}
