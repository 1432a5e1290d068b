/*
 * Pairs a BackgroundEventType with its varargs arguments. Both fields are final, but getArgs
 * returns the same array the constructor received.
 */
package com.elvarel.media.music.events;

public class EventPayload {
    private final BackgroundEventType type;
    private final Object[] args;

    public EventPayload(BackgroundEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public BackgroundEventType getType() {
        return type;
    }
}
