// Stand-in for the ad service's interstitial (the ad library is not served): no ad is ever
// loaded, so isLoaded() answers false and the app goes straight on.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public boolean isLoaded() {
        // Always false here, unlike the real InterstitialAd, which answers true once an ad has
        // loaded.
        return false;
    }

    public void show() {
    }
}
