// Stand-in for the Play services object helper: null-safe equality and a hash of several values.
package v3;

import java.util.Arrays;
import java.util.Objects;

public final class n_2 {
    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static int b(Object... values) {
        return Arrays.hashCode(values);
    }
}
