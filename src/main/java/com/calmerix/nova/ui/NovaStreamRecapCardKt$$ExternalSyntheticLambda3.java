/*
 * Captures the eight arguments of a NovaStreamRecapCard call so the card can be composed again as
 * a function of a composer and an int. The invoke method reads that int only to unbox it. It
 * derives the flags from the stored f$6 with bit 1 set and passes f$7 through unchanged as the
 * final argument.
 */
package com.calmerix.nova.ui;

import androidx.compose.runtime.r8.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;

import com.calmerix.nova.diagnostics.NovaStreamRecap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NovaStreamRecapCardKt$$ExternalSyntheticLambda3 implements Function2 {
    public final NovaStreamRecap.Recap f$0;
    public final Function0 f$1;
    public final Function0 f$2;
    public final Modifier f$3;
    public final int f$4;
    public final NovaTopBarRecap f$5;
    public final int f$6;
    public final int f$7;

    public NovaStreamRecapCardKt$$ExternalSyntheticLambda3(NovaStreamRecap.Recap novaStreamRecap$Recap, Function0 function0, Function0 function02, Modifier modifier, int i, NovaTopBarRecap novaTopBarRecap, int i2, int i3) {
        this.f$0 = novaStreamRecap$Recap;
        this.f$1 = function0;
        this.f$2 = function02;
        this.f$3 = modifier;
        this.f$4 = i;
        this.f$5 = novaTopBarRecap;
        this.f$6 = i2;
        this.f$7 = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a ComposerImpl and the second an Integer, or the casts throw.
        ComposerImpl composerImpl = (ComposerImpl) obj;
        ((Integer) obj2).intValue();
        // Setting bit 1 first means, for example, that a stored f$6 of 4 reaches
        // updateChangedFlags as 5.
        int iUpdateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.f$6 | 1);
        NovaSpacesCopy.NovaStreamRecapCard(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, composerImpl, iUpdateChangedFlags, this.f$7);
        return Unit.INSTANCE;
    }
}
