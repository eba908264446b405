// Stands for the optimized build's kotlin.math.MathKt members that are not kotlin.math's: getSp/getEm
// are ui-unit's TextUnitKt `Int.sp`/`Double.em` (the packed TextUnit value the text shims take),
// painterResource is ui-res's painterResource(id) called with an explicit Composer.
package kotlin.math.r8;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.unit.TextUnitKt;

public final class MathKt {
    private MathKt() {}

    public static long getSp(int value) { return TextUnitKt.getSp(value); }

    public static long getEm(double value) { return TextUnitKt.getEm(value); }

    public static Painter painterResource(int id, Composer composer) { return PainterResources_androidKt.painterResource(id, composer, 0); }
}
