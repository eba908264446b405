/*
 * A two-argument Compose content lambda that draws one NovaGridRow from the items, column count
 * and cell content captured at construction. Compose calls it with the composer and a changed
 * mask. The mask is not read; the fixed value 385 goes through
 * AnchoredGroupPath.updateChangedFlags instead.
 */
package com.calmerix.nova.ui.panel;

import androidx.compose.runtime.r8.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NovaGridKt$$ExternalSyntheticLambda1 implements Function2 {
    public final int classId;
    /**
     * The same list reference the caller passed in, not a copy.
     */
    public final List items;
    public final int columns;
    public final ComposableLambdaImpl content;

    public NovaGridKt$$ExternalSyntheticLambda1(List list, int columns, ComposableLambdaImpl composableLambdaImpl, int changed, int classId) {
        this.classId = classId;
        this.items = list;
        this.columns = columns;
        this.content = composableLambdaImpl;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a ComposerImpl. The second argument is never used.
        ComposerImpl composer = (ComposerImpl) obj;
        switch (this.classId) {
            case 0:
                NovaRowsKt.NovaGridRow(this.items, this.columns, this.content, composer, AnchoredGroupPath.updateChangedFlags(385));
                return Unit.INSTANCE;
            default:
                NovaRowsKt.NovaGridRow(this.items, this.columns, this.content, composer, AnchoredGroupPath.updateChangedFlags(385));
                return Unit.INSTANCE;
        }
    }
}
