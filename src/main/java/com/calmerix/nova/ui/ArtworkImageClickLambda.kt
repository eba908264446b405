package com.calmerix.nova.ui

import android.widget.ImageView
import com.calmerix.nova.api.PolarisArtworkChoice

/**
 * A fixed artwork choice is bound to the callback, so a click supplies only the ImageView.
 */
class ArtworkImageClickLambda(
    val function: Function2<ImageView, PolarisArtworkChoice, Unit>,
    val state: PolarisArtworkChoice,
    val classId: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> function.invoke(p1 as ImageView, state)
            else -> function.invoke(p1 as ImageView, state)
        }
    }
}
