// Shim: the optimized build's name ULong.hashCode_impl (mangled "-" as "_") for kotlin.ULong's
// hashCode-impl, which Java cannot name; that member is Long.hashCode of the raw value, as here.
package kotlin.r8;

public final class ULong {
    private ULong() {}

    public static int hashCode_impl(long value) {
        return Long.hashCode(value);
    }
}
