package k4;

import androidx.annotation.RecentlyNonNull;

import v3.n_2;

public final class a_2 implements t3.a_2.d_2 {
    @RecentlyNonNull
    public static final a_2 k = new a_2(false, false, null, false, null, null, false, null, null, null);
    private final boolean b;
    private final boolean c;
    private final String d;
    private final boolean e;
    private final boolean h;
    private final String f;
    private final String g;
    private final Long i;
    private final Long j;

    /**
     * Every field is set to false or null whatever arguments are passed, so all instances carry
     * the same state.
     */
    a_2(boolean flag, boolean secondFlag, String text, boolean thirdFlag, String secondText, String thirdText,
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
        if (!(o instanceof a_2)) {
            return false;
        }
        boolean b = ((a_2) o).b;
        return n_2.a(null, null) && n_2.a(null, null) && n_2.a(null, null) && n_2.a(null, null) && n_2.a(null, null);
    }

    @Override
    public final int hashCode() {
        // Nine slots, one per field in declaration order (b, c, d, e, h, f, g, i, j): the four
        // flags as FALSE and the strings and longs as null.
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
        return n_2.b(os);
    }
}
