package app.inputmethod;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import app.events.ActionCallbacks;
import app.media.Sink;
import app.options.PlaybackOptions;

/**
 * The target must be a View for onCommitContent and PlaybackOptions for onResult, or the casts
 * throw.
 */
public final class InputConnectionCommitter implements OnCommitContentListener, ActionCallbacks.Callback {
    public final Object target;
    @Override
    public final void onResult(Object callback) {
        ((Sink.Listener) callback).accept((PlaybackOptions) this.target);
    }
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        View view = (View) this.target;
        // Flag 1: the IME asks for read permission on the content URI.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                inputContentInfo.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // If the permission request fails, the content is rejected.
                return false;
            }
            // The platform object is put into a copy of opts, so the caller's Bundle is never
            // modified.
            InputContentInfo unwrap = (InputContentInfo) inputContentInfo.impl.getInputContentInfo();
            Bundle opts2 = opts == null ? new Bundle() : new Bundle(opts);
            opts2.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", unwrap);
            opts = opts2;
        }
        ClipData clip = new ClipData(inputContentInfo.impl.getDescription(), new ClipData.Item(inputContentInfo.impl.getContentUri()));
        // Source 2 marks the content as coming from the input method.
        ContentInfoCompat.BuilderCompat builder = Build.VERSION.SDK_INT >= 31 ? new ContentInfoCompat.BuilderCompat31Impl(clip, 2) : new ContentInfoCompat.BuilderCompatImpl(clip, 2);
        builder.setLinkUri(inputContentInfo.impl.getLinkUri());
        builder.setExtras(opts);
        // Returns true only when the view consumed everything and no leftover content came back.
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }
    public InputConnectionCommitter(Object target) {
        this.target = target;
    }
}
