/*
 * Composable body that draws the nova_doctor_ai_explain string as Text in the color it is given,
 * styled by getNovaPanelType. The BoxScope and Boolean arguments are used no further than their
 * casts.
 */
package com.calmerix.nova.ui;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.material3.r8.TextKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.graphics.r8.Color;
import androidx.core.os.r8.BundleKt;

import com.calmerix.nova.pre.R;
import com.calmerix.nova.ui.panel.NovaPanelTokensKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

public final class ComposableSingletons$NovaQuickMenuContentKt$lambda$2049165885$1 implements Function5 {
    public static final ComposableSingletons$NovaQuickMenuContentKt$lambda$2049165885$1 INSTANCE = new ComposableSingletons$NovaQuickMenuContentKt$lambda$2049165885$1();

    @Override // kotlin.jvm.functions.Function5
    public final Object invoke(Object scopeArg, Object colorArg, Object flagArg, Object composerArg, Object changedArg) {
        BoxScope scope = (BoxScope) scopeArg;
        long color = Color.unbox_impl(colorArg);
        ((Boolean) flagArg).getClass();
        ComposerImpl composerImpl = (ComposerImpl) composerArg;
        int intValue = ((Number) changedArg).intValue();
        // When the caller has not said whether the color changed (bits 48 clear), the composer is
        // asked: 32 means changed, 16 unchanged.
        if ((intValue & 48) == 0) {
            intValue |= composerImpl.changed(color) ? 32 : 16;
        }
        // The body is skipped only when the masked bits equal 1040, that is color unchanged (16)
        // with bit 1024 set and bit 1 clear.
        if (composerImpl.shouldExecute((intValue & 1041) != 1040, intValue & 1)) {
            // intValue << 3 & 896 moves the color bits to the slot of Text's third argument, for
            // example 32 << 3 = 256, which stays 256 after the mask.
            TextKt.Text_Nvy7gAk(BundleKt.stringResource(R.string.nova_doctor_ai_explain, composerImpl), null, color, null, 0L,
                    null, null, 0L, null, 0L, 0, false, 0, 0, null, NovaPanelTokensKt.getNovaPanelType(composerImpl, 0).getValue(),
                    composerImpl, intValue << 3 & 896, 0, 131066);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
