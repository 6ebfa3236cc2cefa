package lang;

class ExceptionUtils {
    public static void addSuppressed(Throwable throwable, Throwable exception)
    {
        l6.f_2.d(throwable, "<this>");
        l6.f_2.d(exception, "exception");
        // The call is skipped when both arguments are the same instance.
        if (throwable != exception) {
            f6.b_2.a.a(throwable, exception);
        }
    }
}
