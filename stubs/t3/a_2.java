// Stand-in for the Play services API descriptor internals: the options marker, the client
// builder and the client type that k4 uses.
package t3;

import android.content.Context;
import android.os.Looper;

public final class a_2 {
    public interface d_2 {
    }

    public interface f_2 {
    }

    public abstract static class a_3 {
        public abstract f_2 a(Context context, Looper looper, v3.d_2 settings, Object options, t3.f_2.a_2 callbacks, t3.f_2.b_2 listener);
    }
}
