/*
 * Passes content committed by an input method on to a view's content-receive pipeline, and also
 * acts as a listener-set event that hands track selection parameters to a player listener. The
 * single target field is cast to whatever type the called method needs. onCommitContent requests
 * read permission on the URI when asked, attaches the platform content info to a copy of the
 * extras, wraps the URI in a clip and reports success only when the view takes all of it.
 */
package app.inputmethod;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * The target must be a View for onCommitContent and TrackSelectionParameters for invoke, or the casts
 * throw.
 */
public final class InputConnectionCommitter implements OnCommitContentListener, ListenerSet.Event {
    public final Object target;
    @Override
    public final void invoke(Object callback) {
        ((Player.Listener) callback).onTrackSelectionParametersChanged((TrackSelectionParameters) this.target);
    }
    /**
     * Returns false when permission cannot be obtained; otherwise returns true only if
     * performReceiveContent leaves nothing behind, since a null return means the view consumed all
     * the content.
     */
    @Override
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        View view = (View) this.target;
        // Flag 1: the IME asks for read permission on the content URI.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                inputContentInfo.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo platformInfo = (InputContentInfo) inputContentInfo.impl.getInputContentInfo();
            // Copying leaves the caller's bundle untouched, and a null bundle starts out empty.
            Bundle optsCopy = opts == null ? new Bundle() : new Bundle(opts);
            optsCopy.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", platformInfo);
            opts = optsCopy;
        }
        ClipData clip = new ClipData(inputContentInfo.impl.getDescription(), new ClipData.Item(inputContentInfo.impl.getContentUri()));
        // Source 2 marks the content as coming from the input method.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clip, 2);
        builder.setLinkUri(inputContentInfo.impl.getLinkUri());
        builder.setExtras(opts);
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }
    public InputConnectionCommitter(Object target) {
        this.target = target;
    }
}
