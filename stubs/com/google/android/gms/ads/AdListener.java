// Stand-in for the ad service's listener (the ad library is not served): no ad is ever shown, so
// nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
