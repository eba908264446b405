package com.calmerix.nova.preferences

import com.calmerix.nova.ui.NovaMenuOpacityPreview

/** The preview token of one opacity page: the slider previews through it, leaving clears it. */
class NovaMenuOpacityPreviewOwner {
    var owner: Long? = null

    fun update(percent: Int) {
        val ownerId = owner ?: return
        synchronized(NovaMenuOpacityPreview) {
            NovaMenuOpacityPreview.activeOwner = ownerId
            NovaMenuOpacityPreview.mutableOpacityPercent.value = percent.coerceIn(0, 100)
        }
    }

    fun clear() {
        owner?.let(NovaMenuOpacityPreview::clear)
        owner = null
    }
}
