// Stands for the optimized build's TestTagKt as Kotlin callers name the file facade of androidx.compose.ui.platform's
// TestTag.kt: testTag(modifier, tag) hands on to Modifier.testTag.
package androidx.compose.ui.platform.r8;

import androidx.compose.ui.Modifier;

public final class TestTagKt {
    public static Modifier testTag(Modifier modifier, String tag) {
        return androidx.compose.ui.platform.TestTagKt.testTag(modifier, tag);
    }
}
