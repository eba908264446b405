/*
 * Registers the shared layout listener and its scroll relay on the root's view tree observer when
 * the view attaches, and unregisters them on detach. The observer it registered with is kept in
 * the shared reference, so removal uses that same observer.
 */
package com.calmerix.nova.ui

import android.view.View
import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref

class NovaCameraViewAvoidanceInstallListener(
    private val observer: Ref.ObjectRef<ViewTreeObserver?>,
    private val root: View,
    private val listener: NovaCameraViewAvoidanceLayoutListener,
    private val scrollListener: NovaCameraViewAvoidanceScrollListener,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        val viewTreeObserver = root.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(listener)
        viewTreeObserver.addOnScrollChangedListener(scrollListener)
        observer.element = viewTreeObserver
    }

    override fun onViewDetachedFromWindow(view: View) {
        // A dead observer throws on removal, so it is skipped. Clearing the reference afterwards
        // makes a repeated detach do nothing.
        observer.element?.takeIf { it.isAlive }?.let {
            it.removeOnGlobalLayoutListener(listener)
            it.removeOnScrollChangedListener(scrollListener)
        }
        observer.element = null
    }
}
