/*
 * Immutable set of three poster display values: a scale used when focused, an alpha used when
 * unfocused, and a gutter in dp, compared by value.
 */
package com.calmerix.nova.ui;

import androidx.compose.animation.core.r8.Animation;

public final class NovaPosterPresentationSpec {
    public final int focusGutterDp;
    public final float focusedScale;
    public final float unfocusedAlpha;

    public NovaPosterPresentationSpec(float focusedScale, float unfocusedAlpha, int focusGutterDp) {
        this.focusedScale = focusedScale;
        this.unfocusedAlpha = unfocusedAlpha;
        this.focusGutterDp = focusGutterDp;
    }

    @Override // java.lang.Object
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NovaPosterPresentationSpec)) {
            return false;
        }
        NovaPosterPresentationSpec spec = (NovaPosterPresentationSpec) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which matches
        // the bit patterns hashCode uses, so equal specs always hash alike.
        return Float.compare(this.focusedScale, spec.focusedScale) == 0
                && Float.compare(this.unfocusedAlpha, spec.unfocusedAlpha) == 0
                && this.focusGutterDp == spec.focusGutterDp;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // focusedScale enters as its raw bits times 31, so 1.0f and 1.00001f give different
        // hashes; focusGutterDp is added last.
        return Animation.m(this.unfocusedAlpha, Float.floatToIntBits(this.focusedScale) * 31, 31) + this.focusGutterDp;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("NovaPosterPresentationSpec(focusedScale=");
        sb.append(this.focusedScale);
        sb.append(", unfocusedAlpha=");
        sb.append(this.unfocusedAlpha);
        sb.append(", focusGutterDp=");
        return Animation.m(sb, this.focusGutterDp, ")");
    }
}
