/*
 * Holds the content URI, description and optional link URI of content committed by an input
 * method, with the behaviour chosen by platform level. On API 25 and above the data lives in a
 * platform InputContentInfo, so permission requests and the underlying object reach the system.
 * Below that, a plain holder keeps the three values, permission requests do nothing and no
 * platform object exists. Callers go through impl, which is picked once at construction.
 */
package app.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    public final InputContentInfoImpl impl;
    public static final class InputContentInfoApi25 implements InputContentInfoImpl {
        public final InputContentInfo inputContentInfo;
        @Override
        public final Uri getContentUri() {
            return this.inputContentInfo.getContentUri();
        }
        @Override
        public final ClipDescription getDescription() {
            return this.inputContentInfo.getDescription();
        }
        @Override
        public final Uri getLinkUri() {
            return this.inputContentInfo.getLinkUri();
        }
        public InputContentInfoApi25(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.inputContentInfo = new InputContentInfo(contentUri, description, linkUri);
        }
        /**
         * Wraps an existing platform object; the cast throws if the argument is any other type.
         */
        public InputContentInfoApi25(Object inputContentInfo) {
            this.inputContentInfo = (InputContentInfo) inputContentInfo;
        }
        @Override
        public final void requestPermission() {
            this.inputContentInfo.requestPermission();
        }
        @Override
        public final Object getInputContentInfo() {
            return this.inputContentInfo;
        }
    }
    public static final class InputContentInfoBase implements InputContentInfoImpl {
        public final ClipDescription description;
        public final Uri contentUri;
        public final Uri linkUri;
        @Override
        public final Uri getContentUri() {
            return this.contentUri;
        }
        @Override
        public final ClipDescription getDescription() {
            return this.description;
        }
        @Override
        public final Uri getLinkUri() {
            return this.linkUri;
        }
        /**
         * Below API 25 there is no platform object, so there is no permission to request.
         */
        @Override
        public final void requestPermission() {
        }
        /**
         * Returns null; the committer asks for this only when the SDK is 25 or higher, where the
         * API 25 variant is the one in use.
         */
        @Override
        public final Object getInputContentInfo() {
            return null;
        }
        public InputContentInfoBase(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }
    }
    public interface InputContentInfoImpl {
        Uri getContentUri();
        ClipDescription getDescription();
        Uri getLinkUri();
        void requestPermission();
        Object getInputContentInfo();
    }
    public InputContentInfoCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.impl = Build.VERSION.SDK_INT >= 25 ? new InputContentInfoApi25(contentUri, description, linkUri) : new InputContentInfoBase(contentUri, description, linkUri);
    }
    /**
     * Uses an already built wrapper as is, skipping the SDK check.
     */
    public InputContentInfoCompat(InputContentInfoApi25 impl) {
        this.impl = impl;
    }
}
