// Stands for the optimized build's Expect_jvmKt.rememberComposableLambda(key, block, composer), a
// relocated ComposableLambdaKt.rememberComposableLambda(key, tracked = true, block, composer, 0).
package androidx.compose.runtime.internal.r8;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class Expect_jvmKt {
    private Expect_jvmKt() {}

    public static ComposableLambdaImpl rememberComposableLambda(int key, Object block, Composer composer) {
        return (ComposableLambdaImpl) ComposableLambdaKt.rememberComposableLambda(key, true, block, composer, 0);
    }
}
