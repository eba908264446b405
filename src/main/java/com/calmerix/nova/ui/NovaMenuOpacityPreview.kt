package com.calmerix.nova.ui

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The menu opacity a settings slider shows live while it moves. Each opacity page takes a fresh
 * owner token; only the page that set the preview can clear it.
 */
object NovaMenuOpacityPreview {
    val nextOwner = AtomicLong()
    var activeOwner: Long? = null
    val mutableOpacityPercent = MutableStateFlow<Int?>(null)
    val opacityPercent: StateFlow<Int?> get() = mutableOpacityPercent

    fun clear(owner: Long) = synchronized(this) {
        if (activeOwner == owner) {
            activeOwner = null
            mutableOpacityPercent.value = null
        }
    }
}
