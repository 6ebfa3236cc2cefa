/*
 * Carries sign-in options for a Google Play services API as an immutable value, with a shared
 * DEFAULT instance. The constructor ignores every argument and sets all flags to false and all
 * strings and numbers to null, so every instance holds the same values. equals therefore reports
 * any two SignInOptions as equal, and hashCode hashes a fixed array, which keeps the two
 * consistent.
 */
package k4;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class SignInOptions implements Api.ApiOptions {
    @RecentlyNonNull
    public static final SignInOptions DEFAULT = new SignInOptions(false, false, null, false, null, null, false, null, null, null);
    private final boolean b;
    private final boolean c;
    private final String d;
    private final boolean e;
    private final boolean h;
    private final String f;
    private final String g;
    private final Long i;
    private final Long j;

    SignInOptions(boolean flag, boolean secondFlag, String text, boolean thirdFlag, String secondText, String thirdText,
            boolean fourthFlag, Long number, Long secondNumber, g_2 extra) {
        b = false;
        c = false;
        d = null;
        e = false;
        h = false;
        f = null;
        g = null;
        i = null;
        j = null;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SignInOptions)) {
            return false;
        }
        return Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Slots follow the field order b, c, d, e, h, f, g, i, j, holding false for the flags and
        // null for the rest.
        Object[] os = new Object[9];
        Boolean b = Boolean.FALSE;
        os[0] = b;
        os[1] = b;
        os[2] = null;
        os[3] = b;
        os[4] = b;
        os[5] = null;
        os[6] = null;
        os[7] = null;
        os[8] = null;
        return Objects.hashCode(os);
    }
}
