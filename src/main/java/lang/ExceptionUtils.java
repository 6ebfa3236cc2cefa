/*
 * Records a suppressed throwable unless it is the same object as the receiver.
 */
package lang;

class ExceptionUtils {
    public static void addSuppressed(Throwable throwable, Throwable exception)
    {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(throwable, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
        // Throwable.addSuppressed throws on self-suppression, so that case is skipped.
        if (throwable != exception) {
            throwable.addSuppressed(exception);
        }
    }
}
