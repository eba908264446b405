/*
 * Wraps a host-action callback as a no-argument function whose branch is fixed by the id given at
 * construction. Id 0 passes the captured state's screen mode and scale to the screen-to-add
 * callback; any other id passes only the scale to the screen-scale callback. Both branches return
 * Unit.
 */
package com.calmerix.nova.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class NovaPlaySetupHostScopeKt$$ExternalSyntheticLambda0 implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ NovaPlaySetupHostActions f$0;
    public final /* synthetic */ NovaPolarisSyncUiState f$1;

    public /* synthetic */ NovaPlaySetupHostScopeKt$$ExternalSyntheticLambda0(NovaPlaySetupHostActions novaPlaySetupHostActions, NovaPolarisSyncUiState novaPolarisSyncUiState, int i) {
        this.$r8$classId = i;
        this.f$0 = novaPlaySetupHostActions;
        this.f$1 = novaPolarisSyncUiState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        NovaPolarisSyncUiState novaPolarisSyncUiState = this.f$1;
        NovaPlaySetupHostActions novaPlaySetupHostActions = this.f$0;
        // Only id 0 takes the first branch, so ids 1, 2 or any other value all call the
        // screen-scale callback.
        switch (i) {
            case 0:
                ((Function2) novaPlaySetupHostActions.onSelectScreenToAdd).invoke(novaPolarisSyncUiState.deviceScreenMode, Double.valueOf(novaPolarisSyncUiState.deviceScreenScale));
                return unit;
            default:
                ((Function1) novaPlaySetupHostActions.onSelectScreenScale).invoke(Double.valueOf(novaPolarisSyncUiState.deviceScreenScale));
                return unit;
        }
    }
}
