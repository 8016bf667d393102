// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which the package
// registries here do not serve. It only lets the app code compile and run: no ad is ever served.
package com.google.android.gms.ads;

/** An ad request carries nothing in this stand-in. */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
