/*
 * Shows a QR scanner inside a themed panel. onCreate applies the theme and inflates the layout. It
 * then paints the panel with a fill layer and a border layer, using colors derived from the
 * opacity preference, pads it for window insets, and starts a CaptureManager that decodes from the
 * barcode view. Later lifecycle callbacks and key presses are forwarded to that manager and view,
 * so both lateinit fields must be set in onCreate before any of them run.
 */
package com.calmerix.nova.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.preference.PreferenceManager
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.calmerix.nova.NovaActivity
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.librarySurfaces
import com.calmerix.nova.ui.compose.novaComposeColors

/**
 * In-app QR scanner that hosts a ZXing [DecoratedBarcodeView] inside a themed panel.
 *
 * The panel uses theme-aware surface colors through the opacity preference, and its corner
 * radius is applied to the top corners only.
 */
class NovaQrScanActivity : NovaActivity() {
    private lateinit var barcodeView: DecoratedBarcodeView
    private lateinit var capture: CaptureManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so any theme it sets is in place when the
        // layout is inflated.
        NovaSpacesCopy.applyTheme(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.nova_qr_scanner)

        val panel = findViewById<View>(R.id.qr_panel)!!

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The stored percent is clamped and scaled to a fraction: 40 gives 0.4, and 150 is clamped
        // to 100, giving 1.0.
        val opacity = NovaMenuPreferences.readOpacityPercent(prefs).coerceIn(0, 100) / 100f
        val colors = novaComposeColors(this)
        val surfaces = librarySurfaces(colors, NovaSpacesCopy.getTheme(this), opacity)
        val fillColor = surfaces.panel.toArgb()
        val borderColor = surfaces.panelBorder.toArgb()
        val radius = resources.getDimension(R.dimen.nova_radius_drawer)
        // Truncated to whole pixels for the stroke width: density 2.75 gives 2, and 0.75 truncates
        // to 0 but is raised to 1.
        val density = resources.displayMetrics.density.toInt().coerceAtLeast(1)

        // The array holds x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the first two corners are rounded.
        val radii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)

        val fill = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = radii
            setColor(fillColor)
        }

        val stroke = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = radii
            setColor(Color.TRANSPARENT)
            setStroke(density, borderColor)
        }

        val layered = LayerDrawable(arrayOf(fill, stroke))
        // Extend the border layer past the side and bottom edges so the outline shows along the top.
        layered.setLayerInset(1, -density, 0, -density, -density)

        panel.background = layered

        // Keep the panel's content clear of the system bars and the display cutout.
        val baseStart = panel.paddingStart
        // The layout's padding is captured once, so repeated inset dispatches add to the same base
        // rather than stacking.
        val baseTop = panel.paddingTop
        val baseEnd = panel.paddingEnd
        val baseBottom = panel.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(panel) { v, windowInsets ->
            val bars = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.displayCutout()
            )
            // Top padding gets no inset, while left, right and bottom grow by the bar and cutout
            // sizes.
            v.setPadding(
                baseStart + bars.left,
                baseTop,
                baseEnd + bars.right,
                baseBottom + bars.bottom
            )
            // The insets are returned unconsumed, so child views still receive them.
            windowInsets
        }
        // Asks for an inset pass so the listener runs even if insets were already dispatched.
        ViewCompat.requestApplyInsets(panel)

        findViewById<View>(R.id.qr_close)!!.setOnClickListener { finish() }

        barcodeView = findViewById(R.id.zxing_barcode_scanner)!!
        capture = CaptureManager(this, barcodeView)
        capture.initializeFromIntent(intent, savedInstanceState)
        capture.decode()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The scanner view gets the first chance at each key, and keys it does not consume fall
        // back to default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
    }

    override fun onResume() {
        super.onResume()
        capture.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }
}
