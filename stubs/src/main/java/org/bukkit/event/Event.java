// Stand-in for Bukkit's Event of the 2011 API.
package org.bukkit.event;

public abstract class Event {

    public enum Type { PLAYER_JOIN, PLAYER_CHAT, PLAYER_COMMAND_PREPROCESS }

    public enum Priority { Normal }

    private final Type type;

    protected Event(Type type) {
        this.type = type;
    }

    public final Type getType() {
        return type;
    }
}
