// Stand-in for the Google Mobile Ads SDK full-screen callback; b() is dismissed, e() is shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void b() {
    }

    public void e() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
