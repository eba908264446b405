package com.calmerix.nova.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.view.View
import kotlin.random.Random

/**
 * The starry sky behind the launcher and the library: still stars, one of them flashing for a
 * moment (a host came online), an optional north star, and the easter eggs' burst and shower.
 */
class SpaceParticleView(context: Context) : View(context) {
    /** A star at a fraction of the view's width and height; bright ones are drawn larger. */
    class Star(val x: Float, val y: Float, val isBright: Boolean)

    var dense = false
        set(value) { field = value; stars = makeStars() }
    var paintsOpaqueBackground = true
    var stars: List<Star> = makeStars()
    var brightened: Star? = null
    var brightenedAt = 0L
    var brightenedUntil = 0L
    val burstAngles = FloatArray(8)
    var burstStartedAt = 0L
    var burstUntil = 0L
    var showerUntil = 0L
    private var northStar = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    /** Redraws once a timed moment (flash, burst, shower) is over. */
    val redrawWhenAMomentEnds = Runnable { invalidate() }

    fun setNorthStar(shown: Boolean) {
        if (northStar != shown) { northStar = shown; invalidate() }
    }

    private fun makeStars() = List(if (dense) 120 else 60) { Star(Random.nextFloat(), Random.nextFloat(), it % 8 == 0) }

    override fun onDraw(canvas: Canvas) {
        if (paintsOpaqueBackground) canvas.drawColor(Color.BLACK)
        val now = SystemClock.uptimeMillis()
        for (star in stars) {
            val flashing = star === brightened && now < brightenedUntil
            canvas.drawCircle(star.x * width, star.y * height, if (flashing) 6f else if (star.isBright) 2.5f else 1.5f, paint)
        }
        if (northStar) canvas.drawCircle(width * 0.5f, height * 0.1f, 5f, paint)
        if (now < burstUntil) for (angle in burstAngles) {
            val r = (now - burstStartedAt) / 10f
            canvas.drawCircle(width / 2f + r * kotlin.math.cos(angle), height / 2f + r * kotlin.math.sin(angle), 3f, paint)
        }
        if (now < showerUntil) canvas.drawLine(width * 0.8f, 0f, width * 0.6f, height * 0.3f, paint)
    }
}
