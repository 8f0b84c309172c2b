// Stand-in for the mobile ads SDK, which no registry here serves (see README): not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner's height in dp; the stand-in's banner takes its container's width. */
public class AdSize {
    private static final int BANNER_HEIGHT = 50;
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** The stand-in's anchored banner: a fixed height of 50 dp, whatever the width. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(BANNER_HEIGHT);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
