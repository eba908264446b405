/*
 * Tests whether a panel page is the very same object as the stored notice and returns the answer
 * as a Boolean. Both ids run the same identity check, so the id chosen at construction does not
 * change the result. A page that equals the notice but is a different object gives false.
 */
package com.calmerix.nova.ui;

import com.calmerix.nova.ui.panel.NovaCommonPage;
import com.calmerix.nova.ui.panel.NovaPage;

import kotlin.jvm.functions.Function1;

public final class NovaStreamRecapReportPanel$$ExternalSyntheticLambda0 implements Function1 {
    public final int $r8$classId;
    public final NovaCommonPage.Notice f$0;

    public NovaStreamRecapReportPanel$$ExternalSyntheticLambda0(NovaCommonPage.Notice notice, int i) {
        this.$r8$classId = i;
        this.f$0 = notice;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                NovaPage it = (NovaPage) obj;
                return Boolean.valueOf(it == this.f$0);
            default:
                NovaPage it2 = (NovaPage) obj;
                return Boolean.valueOf(it2 == this.f$0);
        }
    }
}
