package com.calmerix.nova.ui

import android.content.Context
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout

/** Holds the stream's video surface, kept at the stream's aspect ratio inside the window. */
class StreamContainer(context: Context) : FrameLayout(context) {
    val surfaceView = SurfaceView(context)
    private var aspectRatio = 0.0

    /** The video surface, once the window made it. */
    val surface: Surface?
        get() = surfaceView.holder.surface?.takeIf { it.isValid }

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun addSurfaceCallback(callback: SurfaceHolder.Callback) = surfaceView.holder.addCallback(callback)

    fun setDesiredAspectRatio(ratio: Double) {
        aspectRatio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio <= 0.0) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        if (width > height * aspectRatio) width = (height * aspectRatio).toInt() else height = (width / aspectRatio).toInt()
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
