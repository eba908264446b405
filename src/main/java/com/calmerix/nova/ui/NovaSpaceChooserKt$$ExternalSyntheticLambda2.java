/*
 * Keeps the six arguments of a NovaSpaceChooser call so the call can be repeated as a two-argument
 * function taking a composer and an int. The invoke method reads the int only to unbox it. It
 * passes the flags from updateChangedFlags(9) along with the stored values in their captured
 * order.
 */
package com.calmerix.nova.ui;

import androidx.compose.runtime.r8.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;

import com.calmerix.nova.api.PolarisSpaces;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NovaSpaceChooserKt$$ExternalSyntheticLambda2 implements Function2 {
    public final PolarisSpaces f$0;
    public final boolean f$1;
    public final boolean f$2;
    public final String f$3;
    public final Function1 f$4;
    public final Function0 f$5;

    public NovaSpaceChooserKt$$ExternalSyntheticLambda2(PolarisSpaces polarisSpaces, boolean z, boolean z2, String str, Function1 function1, Function0 function0, int i) {
        this.f$0 = polarisSpaces;
        this.f$1 = z;
        this.f$2 = z2;
        this.f$3 = str;
        this.f$4 = function1;
        this.f$5 = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a ComposerImpl, and the second must be an Integer, or the
        // casts throw.
        ComposerImpl composerImpl = (ComposerImpl) obj;
        ((Integer) obj2).intValue();
        int iUpdateChangedFlags = AnchoredGroupPath.updateChangedFlags(9);
        NovaSpaceUiState.NovaSpaceChooser(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, composerImpl, iUpdateChangedFlags);
        return Unit.INSTANCE;
    }
}
