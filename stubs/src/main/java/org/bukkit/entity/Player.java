// Stand-in for Bukkit's Player: prints and keeps what it is sent; only a test fills its permissions.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Player {

    private final String name;
    public final List<String> messages = new ArrayList<String>();
    public final Set<String> permissions = new HashSet<String>();

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + name + "] " + message);
    }

    /**
     * Every command is unknown here and false comes back, where Bukkit's Player dispatches it to
     * the server's commands.
     */
    public boolean performCommand(String command) {
        sendMessage("Unknown command: " + command);
        return false;
    }

    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }
}
