package app.media;

import collect.Registry;
import events.ErrorReporter;
import source.SourceQueue;

public final class TaskRunnable implements Runnable {
    public final Object context;
    public final int kind;
    public final Object payload;
    public final Object extra;


    @Override
    public final void run() {
        // For kind 0, context is a Registry.Entry and payload is a Relay. For any other kind,
        // context is an ErrorReporter and payload is an ErrorReporter.Source.
        switch (this.kind) {
            case 0:
                Registry.Entry entry = (Registry.Entry) this.context;
                ((Relay) this.payload).handler.handle(entry.getKey(), (SourceQueue.Token) this.extra);
                break;
            default:
                ErrorReporter.Source source = (ErrorReporter.Source) this.payload;
                ((ErrorReporter) this.context).reportError(source.owner, source.id, (Exception) this.extra);
                break;
        }
    }

    /**
     * Arguments come in a different order from the fields, so callers must not swap payload and
     * context.
     */
    public TaskRunnable(Object payload, Object context, Object extra, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.context = context;
        this.extra = extra;
    }
}
