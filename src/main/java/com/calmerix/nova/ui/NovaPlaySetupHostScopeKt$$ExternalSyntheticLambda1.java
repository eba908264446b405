/*
 * Turns one host action into a no-argument function that captures only the actions object and
 * picks its branch by construction id. Id 0 sends an empty string and scale 0.0 to the
 * screen-to-add callback; id 1 sends true to the keep-in-step callback.
 */
package com.calmerix.nova.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class NovaPlaySetupHostScopeKt$$ExternalSyntheticLambda1 implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ NovaPlaySetupHostActions f$0;

    public /* synthetic */ NovaPlaySetupHostScopeKt$$ExternalSyntheticLambda1(NovaPlaySetupHostActions novaPlaySetupHostActions, int i) {
        this.$r8$classId = i;
        this.f$0 = novaPlaySetupHostActions;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        NovaPlaySetupHostActions novaPlaySetupHostActions = this.f$0;
        // Any id other than 0 or 1 lands in the default branch and sends false.
        switch (i) {
            case 0:
                ((Function2) novaPlaySetupHostActions.onSelectScreenToAdd).invoke("", Double.valueOf(0.0d));
                return unit;
            case 1:
                ((Function1) novaPlaySetupHostActions.onKeepInStep).invoke(Boolean.TRUE);
                return unit;
            default:
                ((Function1) novaPlaySetupHostActions.onKeepInStep).invoke(Boolean.FALSE);
                return unit;
        }
    }
}
