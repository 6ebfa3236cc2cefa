package k3;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationConfiguration;

/**
 * Holds a context, a list of mediation configurations, a bundle and an ad size, all fixed at
 * construction.
 */
public class RtbSignalData {
    private final Context context;
    private final List<MediationConfiguration> configurations;
    private final Bundle extras;
    private final AdSize adSize;

    public RtbSignalData(@RecentlyNonNull Context context, @RecentlyNonNull List<MediationConfiguration> configurations, @RecentlyNonNull Bundle extras, AdSize adSize) {
        this.context = context;
        this.configurations = configurations;
        this.extras = extras;
        this.adSize = adSize;
    }
}
