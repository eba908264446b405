/*
 * Turns a Kotlin no-argument function into a View click listener: each click calls the stored
 * function and drops its result, ignoring the clicked view.
 */
package com.calmerix.nova.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class NovaSnackbar$$ExternalSyntheticLambda2 implements View.OnClickListener {
    public final Function0 f$0;

    public NovaSnackbar$$ExternalSyntheticLambda2(Function0 function0) {
        this.f$0 = function0;
    }

    @Override
    public final void onClick(View view) {
        this.f$0.invoke();
    }
}
