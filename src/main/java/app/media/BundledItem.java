package app.media;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;

/** An item restored from a Bundle; it keeps a copy of the values and gives them back. */
public final class BundledItem implements Bundleable {
    private final Bundle values;

    public BundledItem(Bundle bundle) {
        // Copied on the way in and out, so adding or removing keys in either Bundle afterwards
        // leaves the stored values alone.
        this.values = new Bundle(bundle);
    }

    @Override
    public Bundle toBundle() {
        return new Bundle(values);
    }
}
