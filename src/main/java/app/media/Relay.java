package app.media;

import source.SourceQueue;

/** Passes a key and its queue token on to a handler. */
public final class Relay {
    /**
     * Final and set at construction; the handler cannot be swapped later.
     */
    public final Handler handler;

    public Relay(Handler handler) {
        this.handler = handler;
    }

    /** Receives the relayed key and token. */
    public interface Handler {
        void handle(Object key, SourceQueue.Token token);
    }
}
