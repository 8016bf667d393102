// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which the package
// registries here do not serve. It only lets the app code compile and run: no ad is ever served.
package com.google.android.gms.ads;

/** An ad size in dp; a width of FULL_WIDTH means as wide as the parent. */
public final class AdSize {
    public static final int FULL_WIDTH = -1;

    /**
     * Both values are dropped; the SDK's AdSize keeps them for getWidth() and getHeight().
     */
    public AdSize(int width, int height) {
    }
}
