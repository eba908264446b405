/*
 * A single Function1 class serves as many small one-argument lambdas, and the classId fixed at
 * construction chooses which one runs. Some cases read a field of a NovaQuickMenuUiState,
 * NovaMenuItem or NovaStackEntry. Others set semantics, graphics-layer or focus properties on the
 * receiver they are given and return Unit. The three typed constructors set classId to 21, 25 or
 * 24 and store none of their arguments. invoke casts its argument to the type its case expects, so
 * each instance must be given only that type.
 */
package com.calmerix.nova.ui.panel;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.ui.Modifier$_CC;
import androidx.compose.ui.focus.CancelIndicatingFocusBoundaryScope;
import androidx.compose.ui.focus.FocusProperties;
import androidx.compose.ui.focus.FocusStateImpl;
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope;
import androidx.compose.ui.graphics.r8.GraphicsLayerScopeKt;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.r8.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyKey;

import com.calmerix.nova.ui.NovaQuickMenuContentKt;
import com.calmerix.nova.ui.NovaQuickMenuUiState;
import com.calmerix.nova.ui.compose.NovaControllerHint;
import com.calmerix.nova.ui.compose.NovaLibrarySurfaces;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NovaGridKt$$ExternalSyntheticLambda0 implements Function1 {
    /**
     * Never changes after construction. Any value not listed, such as 29 or -1, reaches the
     * default branch, which marks a live region exactly like 10, 14, 16 and 28.
     */
    public final int classId;

    /**
     * Lets the caller pick a case directly, as case 20 does when it builds case 23.
     */
    public NovaGridKt$$ExternalSyntheticLambda0(int i) {
        this.classId = i;
    }

    public NovaGridKt$$ExternalSyntheticLambda0(NovaPageScopeImpl novaPageScopeImpl) {
        this.classId = 21;
    }

    public NovaGridKt$$ExternalSyntheticLambda0(RoundedCornerShape roundedCornerShape, NovaLibrarySurfaces novaLibrarySurfaces) {
        this.classId = 25;
    }

    public NovaGridKt$$ExternalSyntheticLambda0(boolean z, RoundedCornerShape roundedCornerShape, NovaLibrarySurfaces novaLibrarySurfaces) {
        this.classId = 24;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast in each case decides the accepted type. For example, classId 17 given a
        // NovaMenuItem returns its key, but the same instance given a NovaQuickMenuUiState throws
        // ClassCastException.
        switch (this.classId) {
            case 0:
                // Ignores its argument, even null, and always answers false.
                return Boolean.FALSE;
            // Cases 1 to 9 and 12 only select from NovaQuickMenuUiState: each returns a field or a
            // nested visible or enabled value and changes nothing.
            case 1:
                return ((NovaQuickMenuUiState) obj).getSubtitle();
            case 2:
                return ((NovaQuickMenuUiState) obj).getDiagnosis().getVisible();
            case 3:
                return ((NovaQuickMenuUiState) obj).getDisconnectAction();
            case 4:
                return ((NovaQuickMenuUiState) obj).getEndAction();
            case 5:
                return ((NovaQuickMenuUiState) obj).getDiagnosis();
            case 6:
                return ((NovaQuickMenuUiState) obj).getFasterThanLight();
            case 7:
                return ((NovaQuickMenuUiState) obj).getDoctorReceiptAction().getVisible();
            case 8:
                return ((NovaQuickMenuUiState) obj).getHudPositionCorner();
            case 9:
                return ((NovaQuickMenuUiState) obj).getHudMode().enabled;
            case 10:
                // Marks the node as a live region so accessibility services announce its changes.
                // Several ids share this exact body.
                SemanticsPropertiesKt.setLiveRegion_hR3wRGc((SemanticsConfiguration) obj);
                return Unit.INSTANCE;
            case 11: {
                Set opensPage = NovaQuickMenuContentKt.OpensPage;
                return Unit.INSTANCE;
            }
            case 12:
                return ((NovaQuickMenuUiState) obj).getHudMode();
            case 13:
                return Unit.INSTANCE;
            case 14:
                SemanticsPropertiesKt.setLiveRegion_hR3wRGc((SemanticsConfiguration) obj);
                return Unit.INSTANCE;
            case 15:
                GraphicsLayerScopeKt.setCompositingStrategy_aDBOjCE((ReusableGraphicsLayerScope) obj, 1);
                return Unit.INSTANCE;
            case 16:
                SemanticsPropertiesKt.setLiveRegion_hR3wRGc((SemanticsConfiguration) obj);
                return Unit.INSTANCE;
            case 17:
                return ((NovaMenuItem) obj).getKey();
            case 18:
                return NovaRowsKt.standsAlone((NovaMenuItem) obj);
            case 19: {
                NovaControllerHint hint = (NovaControllerHint) obj;
                // Joins key, one space and label. Key "A" with label "Select" gives "A Select".
                return Modifier$_CC.m(hint.getKey(), " ", hint.getLabel());
            }
            // The exit handler runs case 23, which cancels the focus move out of this node, so
            // directional focus cannot leave it.
            case 20:
                ((FocusProperties) obj).setOnExit(new NovaGridKt$$ExternalSyntheticLambda0(23));
                return Unit.INSTANCE;
            case 21:
                ((FocusStateImpl) obj).getHasFocus();
                return Unit.INSTANCE;
            case 22: {
                NovaStackEntry entry = (NovaStackEntry) obj;
                // A null entry maps to null instead of throwing. Any other entry maps to its id,
                // boxed as a Long.
                return entry != null ? Long.valueOf(entry.id) : null;
            }
            case 23:
                ((CancelIndicatingFocusBoundaryScope) obj).cancelFocusChange();
                return Unit.INSTANCE;
            case 24: {
                // Cases 24 and 25 do the same thing: each call stores a new NovaViewBridge under
                // NovaPanelPlacementKey, so no two nodes share a bridge.
                NovaViewBridge bridge = new NovaViewBridge();
                SemanticsPropertyKey key = NovaPanelFrameKt.NovaPanelPlacementKey;
                ((SemanticsConfiguration) obj).set(key, bridge);
                return Unit.INSTANCE;
            }
            case 25: {
                NovaViewBridge bridge = new NovaViewBridge();
                SemanticsPropertyKey key = NovaPanelFrameKt.NovaPanelPlacementKey;
                ((SemanticsConfiguration) obj).set(key, bridge);
                return Unit.INSTANCE;
            }
            // Marks the node as a heading for accessibility navigation.
            case 26: {
                ((SemanticsConfiguration) obj).set(SemanticsProperties.INSTANCE.getHeading(), Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            // A horizontal scale of -1 mirrors the layer left to right.
            case 27:
                ((ReusableGraphicsLayerScope) obj).setScaleX(-1.0F);
                return Unit.INSTANCE;
            case 28:
                SemanticsPropertiesKt.setLiveRegion_hR3wRGc((SemanticsConfiguration) obj);
                return Unit.INSTANCE;
            default:
                SemanticsPropertiesKt.setLiveRegion_hR3wRGc((SemanticsConfiguration) obj);
                return Unit.INSTANCE;
        }
    }
}
