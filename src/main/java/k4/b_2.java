package k4;

import android.content.Context;
import android.os.Looper;

/**
 * Builds an l4.a_2 client from the settings and the two callback objects.
 */
final class b_2 extends t3.a_2.a_3 {
    @Override
    public final t3.a_2.f_2 a(Context context, Looper looper, v3.d_2 settings, Object object, t3.f_2.a_2 callbacks, t3.f_2.b_2 listener) {
        // Throws ClassCastException if the options object is not a k4.a_2.
        a_2 options = (a_2) object;
        return new l4.a_2(context, looper, true, settings, l4.a_2.k0(settings), callbacks, listener);
    }
}
