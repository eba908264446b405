/*
 * Immutable pair of integer width and height in dp with value equality: two sizes are equal
 * exactly when both numbers match.
 */
package com.calmerix.nova.ui;

import androidx.compose.animation.core.r8.Animation;

public final class NovaPortraitPosterSize {
    public final int heightDp;
    public final int widthDp;

    /**
     * Arguments come width first, though the fields are declared height first.
     */
    public NovaPortraitPosterSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    @Override // java.lang.Object
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NovaPortraitPosterSize)) {
            return false;
        }
        NovaPortraitPosterSize size = (NovaPortraitPosterSize) o;
        if (this.widthDp != size.widthDp) {
            return false;
        }
        return this.heightDp == size.heightDp;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Width is weighted by 31 so swapped sizes differ: 120 by 180 hashes to 3900, 180 by 120
        // to 5700.
        return (this.widthDp * 31) + this.heightDp;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("NovaPortraitPosterSize(widthDp=");
        sb.append(this.widthDp);
        sb.append(", heightDp=");
        return Animation.m(sb, this.heightDp, ")");
    }
}
