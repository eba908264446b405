/*
 * Captures one scale value at construction and, each time it is invoked, boxes that same value and
 * hands it to the screen-scale callback, returning Unit. The value never changes after
 * construction, so repeated calls send the identical number.
 */
package com.calmerix.nova.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final /* synthetic */ class NovaPlaySetupHostScopeKt$$ExternalSyntheticLambda3 implements Function0 {
    public final /* synthetic */ NovaPlaySetupHostActions f$0;
    public final /* synthetic */ double f$1;

    public /* synthetic */ NovaPlaySetupHostScopeKt$$ExternalSyntheticLambda3(NovaPlaySetupHostActions novaPlaySetupHostActions, double d) {
        this.f$0 = novaPlaySetupHostActions;
        this.f$1 = d;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        NovaPlaySetupHostActions novaPlaySetupHostActions = this.f$0;
        Double valueOf = Double.valueOf(this.f$1);
        ((Function1) novaPlaySetupHostActions.onSelectScreenScale).invoke(valueOf);
        return Unit.INSTANCE;
    }
}
