package com.calmerix.nova

import android.content.SharedPreferences
import android.opengl.GLSurfaceView
import android.os.Build

import androidx.core.view.MenuHostHelper

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class PcViewGlRenderer(private val glPrefs: MenuHostHelper, private val view: PcView) : GLSurfaceView.Renderer {
    override fun onDrawFrame(gl: GL10) = Unit

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) = Unit

    /**
     * This runs on the GL thread. The renderer and build fingerprint are saved together with a
     * synchronous commit.
     */
    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        glPrefs.mMenuProviders = gl.glGetString(GL10.GL_RENDERER)
        glPrefs.mProviderToLifecycleContainers = Build.FINGERPRINT
        (glPrefs.mOnInvalidateMenuCallback as SharedPreferences).edit()
            .putString("Renderer", glPrefs.mMenuProviders as String)
            .putString("Fingerprint", glPrefs.mProviderToLifecycleContainers as String)
            .commit()

        LimeLog.logger.info("Fetched GL Renderer: ${glPrefs.mMenuProviders as String}")
        // UI work must not run here, so the follow-up task is posted to the main thread.
        view.runOnUiThread(PcViewUiTask(10, view))
    }
}
