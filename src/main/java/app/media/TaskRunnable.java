package app.media;

import java.util.Map;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import source.SourceQueue;

public final class TaskRunnable implements Runnable {
    public final Object context;
    public final int kind;
    public final Object payload;
    public final Object extra;


    @Override
    public final void run() {
        // For kind 0, context is a Registry.Entry and payload is a Relay. For any other kind,
        // context is a DrmSessionEventListener and payload is its EventDispatcher.
        switch (this.kind) {
            case 0:
                Map.Entry entry = (Map.Entry) this.context;
                ((Relay) this.payload).handler.handle(entry.getKey(), (SourceQueue.Token) this.extra);
                break;
            default:
                DrmSessionEventListener.EventDispatcher source = (DrmSessionEventListener.EventDispatcher) this.payload;
                ((DrmSessionEventListener) this.context).onDrmSessionManagerError(source.windowIndex, source.mediaPeriodId, (Exception) this.extra);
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
