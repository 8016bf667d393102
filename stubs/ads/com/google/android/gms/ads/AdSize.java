// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which the package
// registries here do not serve. It only lets the app code compile and run: no ad is ever served.
package com.google.android.gms.ads;

/** An ad size in dp; a width of FULL_WIDTH means as wide as the parent. */
public final class AdSize {

    public static final int FULL_WIDTH = -1;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return (width == FULL_WIDTH ? "FULL_WIDTH" : String.valueOf(width)) + "x" + height;
    }
}
