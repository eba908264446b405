package kotlin.r8;

import android.content.Context;

/**
 * Stands for the optimized build's kotlin.ResultKt, into which the app's own launchUrl was merged;
 * hands on to com.calmerix.nova.preferences.NovaLogShareKt.launchUrl.
 */
public final class ResultKt {
    private ResultKt() {}

    public static void launchUrl(Context context, String url) {
        com.calmerix.nova.preferences.NovaLogShareKt.launchUrl(context, url);
    }
}
