/*
 * Draws the cinematic backdrop for one target during composition. A null target leaves an empty
 * full-size Box, and any other target gets a full-size AndroidView. The view's modifier, factory
 * and update callback are each cached in the composer's remembered slots and are rebuilt only when
 * their inputs change. The captured surfaces and float feed the graphics layer. The captured
 * Function2 and PolarisApiClient feed the update callback together with the target.
 */
package com.calmerix.nova.ui;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.r8.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.r8.Brush;
import androidx.compose.ui.platform.r8.TestTagKt;
import androidx.compose.ui.viewinterop.AndroidView_androidKt;

import com.calmerix.nova.DebugInfoActivity$$ExternalSyntheticLambda3;
import com.calmerix.nova.api.PolarisApiClient;
import com.calmerix.nova.ui.compose.NovaLibrarySurfaces;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class NovaLibraryCinematicChromeKt$$ExternalSyntheticLambda0 implements Function3 {
    public final NovaLibrarySurfaces f$0;
    public final float f$1;
    public final Function2 f$2;
    public final PolarisApiClient f$3;

    public NovaLibraryCinematicChromeKt$$ExternalSyntheticLambda0(NovaLibrarySurfaces surfaces, float f, Function2 function, PolarisApiClient client) {
        this.f$0 = surfaces;
        this.f$1 = f;
        this.f$2 = function;
        this.f$3 = client;
    }

    @Override
    public final Object invoke(Object targetArg, Object composerArg, Object changedArg) {
        NovaLibraryCinematicBackdropTarget target = (NovaLibraryCinematicBackdropTarget) targetArg;
        ComposerImpl composerImpl = (ComposerImpl) composerArg;
        // The two branches open replace groups with different keys. Switching between null and
        // non-null therefore replaces the old content instead of reusing its slots.
        if (target == null) {
            composerImpl.startReplaceGroup(204266716);
            BoxKt.Box(SizeKt.FillWholeMaxSize, composerImpl, 6);
            composerImpl.endReplaceGroup();
        } else {
            composerImpl.startReplaceGroup(204409967);
            // Keying the movable group by presentationKey ties the view to that key. A new key
            // starts a fresh group, and a known key keeps its state even if it moves.
            composerImpl.startMovableGroup(1253520403, target.presentationKey);
            Modifier fillElement = SizeKt.FillWholeMaxSize;
            NovaLibrarySurfaces surfaces = this.f$0;
            boolean surfacesChanged = composerImpl.changed(surfaces);
            float f = this.f$1;
            boolean layerChanged = surfacesChanged | composerImpl.changed(f);
            Object layerBlock = composerImpl.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // Rebuilds the layer block when the surfaces or the float change, or on first
            // composition while the slot still holds the empty marker.
            if (layerChanged || layerBlock == empty) {
                layerBlock = new NovaPlaySetupKt$$ExternalSyntheticLambda11(surfaces, f, 1);
                composerImpl.updateRememberedValue(layerBlock);
            }
            Modifier modifierTestTag = TestTagKt.testTag(Brush.graphicsLayer(fillElement, (Function1) layerBlock),
                    "nova-library-cinematic-artwork");
            Object factory = composerImpl.rememberedValue();
            // The factory has no inputs, so it is created once and then reused.
            if (factory == empty) {
                factory = new NovaLibraryHeroKt$$ExternalSyntheticLambda3(9);
                composerImpl.updateRememberedValue(factory);
            }
            Function1 factoryFunction = (Function1) factory;
            Function2 function = this.f$2;
            boolean inputsChanged = composerImpl.changed(function) | composerImpl.changedInstance(target);
            PolarisApiClient client = this.f$3;
            boolean updateChanged = inputsChanged | composerImpl.changedInstance(client);
            Object update = composerImpl.rememberedValue();
            // The update callback is rebuilt when the Function2 changes or when the target or the
            // client is a different instance.
            if (updateChanged || update == empty) {
                update = new DebugInfoActivity$$ExternalSyntheticLambda3(function, target, client, 28);
                composerImpl.updateRememberedValue(update);
            }
            AndroidView_androidKt.AndroidView(factoryFunction, modifierTestTag, (Function1) update, composerImpl, 6, 0);
            composerImpl.endMovableGroup();
            composerImpl.endReplaceGroup();
        }
        return Unit.INSTANCE;
    }
}
