// Stand-in for the Google Mobile Ads SDK's AdSize (see MobileAds).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The full width given, 50 dp high (the SDK's smallest anchored banner). */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The SDK fits the height to the device; here it is fixed.
        return new AdSize(width, 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
