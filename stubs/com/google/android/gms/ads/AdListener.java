// Stand-in for the mobile ads SDK's AdListener. No ad is ever served, so nothing calls it.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
