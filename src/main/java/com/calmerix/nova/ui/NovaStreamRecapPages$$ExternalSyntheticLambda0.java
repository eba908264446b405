/*
 * Lets a recap be composed at a glance as a function of a composer and an int, in one of two modes
 * fixed by which constructor built it. The one-argument constructor gives id 0, which checks the
 * int's low bits and then draws or skips the group. The two-argument constructor gives id 1, which
 * ignores its int argument and always draws, using flags from updateChangedFlags(1).
 */
package com.calmerix.nova.ui;

import androidx.compose.runtime.r8.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;

import com.calmerix.nova.diagnostics.NovaStreamRecap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NovaStreamRecapPages$$ExternalSyntheticLambda0 implements Function2 {
    public final int $r8$classId;
    public final NovaStreamRecap.Recap f$0;

    public NovaStreamRecapPages$$ExternalSyntheticLambda0(NovaStreamRecap.Recap novaStreamRecap$Recap) {
        this.$r8$classId = 0;
        this.f$0 = novaStreamRecap$Recap;
    }

    public NovaStreamRecapPages$$ExternalSyntheticLambda0(NovaStreamRecap.Recap novaStreamRecap$Recap, int i) {
        this.$r8$classId = 1;
        this.f$0 = novaStreamRecap$Recap;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                ComposerImpl composerImpl = (ComposerImpl) obj;
                int iIntValue = ((Integer) obj2).intValue();
                // The first condition is false only when the low two bits are exactly 2, as with
                // flags 2 or 6. In that case the group is skipped rather than drawn.
                if (composerImpl.shouldExecute((iIntValue & 3) != 2, iIntValue & 1)) {
                    NovaSpacesCopy.NovaStreamRecapAtAGlance(this.f$0, composerImpl, 0);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                ComposerImpl composerImpl2 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                // The incoming int is unboxed but not used; this mode always passes the same
                // flags.
                NovaSpacesCopy.NovaStreamRecapAtAGlance(this.f$0, composerImpl2, AnchoredGroupPath.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
