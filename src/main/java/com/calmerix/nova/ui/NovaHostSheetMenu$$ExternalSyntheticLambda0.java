/*
 * Runs a host panel menu action as a no-argument callback. The int given at construction picks
 * which of the builder's stored callbacks run before the supplied function0. Both branches end by
 * invoking function0 and return Unit.
 */
package com.calmerix.nova.ui;

import com.calmerix.nova.PcView$showHostPanel$menu$1;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.calmerix.nova.PcViewHostPanelMenu;

public final class NovaHostSheetMenu$$ExternalSyntheticLambda0 implements Function0 {
    public final int $r8$classId;
    public final /* synthetic */ PcViewHostPanelMenu f$0;
    public final /* synthetic */ Function0 f$1;

    public /* synthetic */ NovaHostSheetMenu$$ExternalSyntheticLambda0(PcViewHostPanelMenu builder, Function0 function0, int i) {
        this.$r8$classId = i;
        this.f$0 = builder;
        this.f$1 = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        Function0 function0 = this.f$1;
        PcViewHostPanelMenu builder = this.f$0;
        // Case 0 invokes only the builder's method callback; any other id first invokes its url
        // callback and then method, so the order is always url, method, function0.
        switch (i) {
            case 0:
                ((PcView$showHostPanel$menu$1) builder.method).invoke();
                function0.invoke();
                return unit;
            default:
                ((PcView$showHostPanel$menu$1) builder.url).invoke();
                ((PcView$showHostPanel$menu$1) builder.method).invoke();
                function0.invoke();
                return unit;
        }
    }
}
