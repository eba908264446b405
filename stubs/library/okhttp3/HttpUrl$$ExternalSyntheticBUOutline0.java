package okhttp3;

/**
 * Stands for the optimized build's outline class {@code HttpUrl$$ExternalSyntheticBUOutline0}: a throw
 * cut out of its callers (a {@code when} with no matching branch, an unsupported call, a value of an
 * unexpected type). Each method throws what the cut-out lines threw.
 */
public final class HttpUrl$$ExternalSyntheticBUOutline0 {
    private HttpUrl$$ExternalSyntheticBUOutline0() {}

    /** No branch of a {@code when} matched. */
    public static void m() {
        throw new kotlin.NoWhenBranchMatchedException();
    }

    /** The call is not supported here. */
    public static void m(String message) {
        throw new UnsupportedOperationException(message);
    }

    /** A value was not of the type the caller casts it to. */
    public static void m$1() {
        throw new ClassCastException();
    }
}
