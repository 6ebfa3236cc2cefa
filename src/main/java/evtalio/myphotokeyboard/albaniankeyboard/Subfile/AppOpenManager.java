/*
 * Tracks the activity most recently started or resumed, and drops it when that same activity is
 * destroyed. On each start with the "ads" preference on, it requests an app-open ad. At most one
 * request runs and at most one loaded ad is held. A loaded ad is shown at once on the tracked
 * activity, if there is one, and then released.
 */
package evtalio.myphotokeyboard.albaniankeyboard.Subfile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import evtalio.myphotokeyboard.albaniankeyboard.R;

/**
 * The app-open ad: follows the started activities and, while the "ads" preference is on, loads
 * an ad and shows it on the current activity once one is loaded.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private Activity currentActivity;
    private AppOpenAd appOpenAd;
    private boolean loading;

    public AppOpenManager(Application application) {
        this.application = application;
        // Because registration happens in the constructor, only activity events after this object
        // is made are seen.
        application.registerActivityLifecycleCallbacks(this);
    }

    private void loadAd() {
        // An ad that is still held, because no activity was tracked when it loaded, also stops any
        // new request.
        if (loading || appOpenAd != null) {
            return;
        }
        loading = true;
        AppOpenAd.load(application, application.getString(R.string.interstitial_ads), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        loading = false;
                        appOpenAd = ad;
                        if (currentActivity != null) {
                            appOpenAd.show(currentActivity);
                            // Releasing the ad lets the next start load a fresh one.
                            appOpenAd = null;
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing the flag lets the next activity start try again.
                        loading = false;
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        if (application.getSharedPreferences("ads", Context.MODE_PRIVATE).getBoolean("ads", false)) {
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying an activity other than the tracked one leaves the reference in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
