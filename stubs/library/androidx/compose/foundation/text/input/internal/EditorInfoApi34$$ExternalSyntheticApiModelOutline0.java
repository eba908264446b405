package androidx.compose.foundation.text.input.internal;

import android.app.ActivityOptions;

/**
 * Stands for the optimized build's API-34 outline {@code EditorInfoApi34$$ExternalSyntheticApiModelOutline0}:
 * hands on to {@link ActivityOptions#setPendingIntentBackgroundActivityStartMode}, allowing the
 * background activity start, and returns the same options.
 */
public final class EditorInfoApi34$$ExternalSyntheticApiModelOutline0 {
    private EditorInfoApi34$$ExternalSyntheticApiModelOutline0() {}

    public static ActivityOptions m(ActivityOptions options) {
        return options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
    }
}
