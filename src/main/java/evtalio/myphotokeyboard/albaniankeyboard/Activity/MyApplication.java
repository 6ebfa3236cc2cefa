/*
 * Initializes the Mobile Ads SDK when the process starts, then creates an AppOpenManager for this
 * application and keeps it in a field.
 */
package evtalio.myphotokeyboard.albaniankeyboard.Activity;

import android.app.Application;

import evtalio.myphotokeyboard.albaniankeyboard.Subfile.AppOpenManager;

import com.google.android.gms.ads.MobileAds;

public class MyApplication extends Application {
    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this);
        this.appOpenManager = new AppOpenManager( this);
    }
}
