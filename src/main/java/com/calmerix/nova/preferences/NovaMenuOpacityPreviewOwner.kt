package com.calmerix.nova.preferences

import com.calmerix.nova.ShowThemePickerFunction
import com.calmerix.nova.ui.NovaMenuOpacityPreview

/** The preview token of one opacity page: the slider previews through it, leaving clears it. */
class NovaMenuOpacityPreviewOwner {
    var owner: Long? = null

    fun update(percent: Int) {
        ShowThemePickerFunction(1, this, NovaMenuOpacityPreviewOwner::class.java, "update", "update(I)V", 0, 0, 13).invoke(percent)
    }

    fun clear() {
        owner?.let(NovaMenuOpacityPreview::clear)
        owner = null
    }
}
