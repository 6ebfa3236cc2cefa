// Stand-in for the Google Mobile Ads SDK entry point: there is no service to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
