// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which the package
// registries here do not serve. It only lets the app code compile and run: no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /** Does nothing: there is no ad service to set up. */
    public static void initialize(Context context, String applicationId) {
    }
}
