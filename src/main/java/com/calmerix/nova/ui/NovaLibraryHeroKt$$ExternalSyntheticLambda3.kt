package com.calmerix.nova.ui

import android.content.Context
import android.widget.ImageView

/**
 * The optimized build's merged one-argument lambda; [classId] 9 makes the cinematic backdrop's
 * artwork view (NovaLibraryCinematicChromeKt$$ExternalSyntheticLambda0): an image cropped to fill.
 * Other cases are not written.
 */
class `NovaLibraryHeroKt$$ExternalSyntheticLambda3`(private val classId: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = ImageView(value as Context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
}
