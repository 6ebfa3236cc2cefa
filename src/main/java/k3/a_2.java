package k3;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import i3.j_2;

import java.util.List;

import com.google.android.gms.ads.AdSize;

/**
 * Holds a context, a list of j_2 entries, a bundle and a g_2 value, all fixed at construction.
 */
public class a_2 {
    private final Context a;
    private final List<j_2> b;
    private final Bundle c;
    private final AdSize d;

    public a_2(@RecentlyNonNull Context context, @RecentlyNonNull List<j_2> list, @RecentlyNonNull Bundle bundle, AdSize value) {
        this.a = context;
        this.b = list;
        this.c = bundle;
        this.d = value;
    }
}
