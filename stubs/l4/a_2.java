// Stand-in for the Play services sign-in client that k4.b_2 builds; it connects to nothing.
package l4;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

public class a_2 implements t3.a_2.f_2 {
    public a_2(Context context, Looper looper, boolean flag, v3.d_2 settings, Bundle options, t3.f_2.a_2 callbacks, t3.f_2.b_2 listener) {
    }

    public static Bundle k0(v3.d_2 settings) {
        return new Bundle();
    }
}
