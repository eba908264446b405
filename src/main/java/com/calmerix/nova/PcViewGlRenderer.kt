/*
 * Renderer for the one-pixel GL surface that the launcher adds when no renderer is stored for the
 * current build. It only records the device's GL renderer and build fingerprint, so later launches
 * on the same build skip this probe.
 */
package com.calmerix.nova

import android.opengl.GLSurfaceView
import android.os.Build

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class PcViewGlRenderer(private val glPrefs: GlPreferences, private val view: PcView) : GLSurfaceView.Renderer {
    override fun onDrawFrame(gl: GL10) = Unit

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) = Unit

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        glPrefs.renderer = gl.glGetString(GL10.GL_RENDERER)
        glPrefs.fingerprint = Build.FINGERPRINT
        // commit() writes synchronously, so the values are stored before the UI-thread task below
        // is posted.
        glPrefs.prefs.edit()
            .putString("Renderer", glPrefs.renderer)
            .putString("Fingerprint", glPrefs.fingerprint)
            .commit()

        LimeLog.logger.info("Fetched GL Renderer: ${glPrefs.renderer}")
        view.runOnUiThread(PcViewExternalSyntheticLambda17(10, view))
    }
}
