package app.inputmethod;

import android.os.Bundle;

/** Receives content an input method commits (images, GIFs and the like). */
public interface OnCommitContentListener {
    /**
     * Return true when the content was handled; the flags and opts come from the input method.
     */
    boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts);
}
