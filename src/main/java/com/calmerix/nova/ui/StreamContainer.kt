/*
 * Sizes and hosts the stream's video surface and feeds the soft keyboard's text to the host. The
 * SurfaceView fills this layout, so shrinking the layout in onMeasure letterboxes the video to the
 * ratio that setDesiredAspectRatio stores. Surface callbacks go straight to the SurfaceView's
 * holder. Text the keyboard commits is passed to the hosting Game.
 */
package com.calmerix.nova.ui

import android.content.Context
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.text.InputType
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import com.calmerix.nova.Game

/** Holds the stream's video surface, kept at the stream's aspect ratio inside the window. */
class StreamContainer(context: Context) : FrameLayout(context) {
    val surfaceView = SurfaceView(context)
    /**
     * Zero or below means no ratio is set, and the layout measures as a plain FrameLayout.
     */
    private var aspectRatio = 0.0

    /** The video surface, once the window made it. */
    val surface: Surface?
        get() = surfaceView.holder.surface?.takeIf { it.isValid }

    init {
        // The view must be able to take focus so the soft keyboard can connect to it.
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
        // The side that overflows the ratio shrinks. For example, 2400×1080 at 16:9 gives
        // 1920×1080, and 1080×2400 gives 1080×607.
        if (width > height * aspectRatio) width = (height * aspectRatio).toInt() else height = (width / aspectRatio).toInt()
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    /** Text the soft keyboard commits goes to the host as typed text, in order (Game's commit queue). */
    override fun onCheckIsTextEditor() = true

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        // These flags keep the keyboard from opening its own full-screen editor over the stream.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
        return object : BaseInputConnection(this, false) {
            override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
                (context as? Game)?.queueCommittedText(text.toString())
                return true
            }
        }
    }
}
