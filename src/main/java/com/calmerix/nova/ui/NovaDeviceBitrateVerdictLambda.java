/*
 * Answers one of two device questions for the game detail activity held by the helper, with kind
 * choosing which one when invoke() runs. Each call fetches the system service again, so the answer
 * follows the current display and mode.
 */
package com.calmerix.nova.ui;

import android.app.UiModeManager;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.calmerix.nova.utils.ShortcutHelper;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;

public final class NovaDeviceBitrateVerdictLambda implements Function0 {
    // 0: real display size as (long side, short side); otherwise: whether the UI mode is television.
    public final int kind;
    public final ShortcutHelper helper;

    public NovaDeviceBitrateVerdictLambda(ShortcutHelper shortcutHelper, int kind) {
        this.kind = kind;
        this.helper = shortcutHelper;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The helper's context must be a NovaGameDetailActivity, or the cast throws.
                NovaGameDetailActivity context = (NovaGameDetailActivity) this.helper.context;
                Regex regex = NovaPlaySetupKt.NOVA_PLAY_SETUP_SIZE;
                DisplayMetrics metrics = new DisplayMetrics();
                Object service = context.getSystemService("display");
                DisplayManager displayManager = service instanceof DisplayManager ? (DisplayManager) service : null;
                // Display id 0 is the default display, and its real metrics include the areas
                // taken by system bars.
                Display display = displayManager != null ? displayManager.getDisplay(0) : null;
                if (display != null) {
                    display.getRealMetrics(metrics);
                } else {
                    // Without a display manager or display, falls back to the resource metrics.
                    metrics.setTo(context.getResources().getDisplayMetrics());
                }
                // Taking max then min makes the pair independent of orientation, so a 1080 × 2400
                // portrait screen gives (2400, 1080).
                return new Pair(Integer.valueOf(Math.max(metrics.widthPixels, metrics.heightPixels)), Integer.valueOf(Math.min(metrics.widthPixels, metrics.heightPixels)));
            default:
                Object service2 = ((NovaGameDetailActivity) this.helper.context).getSystemService("uimode");
                // A missing UiModeManager yields false.
                return Boolean.valueOf((service2 instanceof UiModeManager ? (UiModeManager) service2 : null) != null && ((UiModeManager) service2).getCurrentModeType() == 4);
        }
    }
}
