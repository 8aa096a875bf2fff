/*
 * ListenerSet event that casts each listener it reaches to Dispatcher.Receiver and hands it the
 * stored session and index through onIndexed.
 */
package app.media;

import com.google.android.exoplayer2.util.ListenerSet;

public final class IndexedTarget implements ListenerSet.Event {
    public final int index;
    public final Session target;

    public IndexedTarget(Session session, int i) {
        this.target = session;
        this.index = i;
    }

    @Override
    public final void invoke(Object obj) {
        Session session = this.target;
        ((Dispatcher.Receiver) obj).onIndexed(session, this.index);
    }
}
