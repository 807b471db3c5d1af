package com.solraria.kaas.library.push;

/**
 * A push message the library acts on.
 */
public final class PushMessage {

    /**
     * What the push message asks the library to do.
     */
    public enum Type {
        SYNCHRONISATION
    }

    private final Type type;

    private PushMessage(Type type) {
        this.type = type;
    }

    /**
     * @return a message asking to synchronise the virtual keys
     */
    public static PushMessage createForSynchronisation() {
        return new PushMessage(Type.SYNCHRONISATION);
    }

    public Type getType() {
        return type;
    }
}
