/*
 * Composes one line of recap card text in a color passed at call time, choosing the text by the id
 * given at construction. Id 0 shows the view label and any other id shows the dismiss label, both
 * in the stored summary style. Each call takes the color from the second argument, the composer
 * from the fourth and the change flags from the fifth. It then either draws the text or skips to
 * the group end.
 */
package com.calmerix.nova.ui;

import androidx.compose.material3.r8.TextKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.graphics.r8.Color;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

/** Renders the recap card's view or dismiss label in the given color. */
public final class NovaStreamRecapCardKt$NovaStreamRecapCard$1$2 implements Function5 {
    public final int $r8$classId;
    public final NovaTopBarRecap $words;
    public final TextStyle $summaryStyle;

    public NovaStreamRecapCardKt$NovaStreamRecapCard$1$2(NovaTopBarRecap novaTopBarRecap, TextStyle textStyle, int i) {
        this.$r8$classId = i;
        this.$words = novaTopBarRecap;
        this.$summaryStyle = textStyle;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
        switch (this.$r8$classId) {
            case 0: {
                long color = Color.unbox_impl(obj2);
                ComposerImpl composerImpl = (ComposerImpl) obj4;
                int changed = ((Number) obj5).intValue();
                // When bits 0x30 carry no color state yet, the composer is asked whether the color
                // changed: 32 is added if it did and 16 if not.
                if ((changed & 0x30) == 0) {
                    changed |= composerImpl.changed(color) ? 32 : 16;
                }
                // The mask 0x411 keeps bits 1024, 16 and 1, and the first condition is false only
                // when exactly 1024 and 16 are set. For example, changed 1040 with an unchanged
                // color gives 1040 and passes false.
                if (composerImpl.shouldExecute((changed & 0x411) != 1040, changed & 1)) {
                    // Shifting left by 3 and masking with 0x380 moves the color bits from 0x30 to
                    // 0x180 in the flags given to Text.
                    TextKt.Text_Nvy7gAk(this.$words.viewLabel, null, color, null, 0L, null, null, 0L, null, 0L, 0, false,
                            1, 0, null, this.$summaryStyle, composerImpl, changed << 3 & 0x380, 24576, 114682);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                // Same steps as id 0, but the text drawn is the dismiss label.
                long color = Color.unbox_impl(obj2);
                ComposerImpl composerImpl = (ComposerImpl) obj4;
                int changed = ((Number) obj5).intValue();
                if ((changed & 0x30) == 0) {
                    changed |= composerImpl.changed(color) ? 32 : 16;
                }
                if (composerImpl.shouldExecute((changed & 0x411) != 1040, changed & 1)) {
                    TextKt.Text_Nvy7gAk(this.$words.dismissLabel, null, color, null, 0L, null, null, 0L, null, 0L, 0,
                            false, 1, 0, null, this.$summaryStyle, composerImpl, changed << 3 & 0x380, 24576, 114682);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
