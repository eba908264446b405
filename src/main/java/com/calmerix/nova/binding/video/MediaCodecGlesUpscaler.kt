package com.calmerix.nova.binding.video

import android.content.res.AssetManager
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.view.Surface

/**
 * The GLES upscaler between the decoder and the window: [initialize] sets up GL on the window's
 * surface with the shader pair in the assets (`upscaler/`), and the decoder renders into
 * [inputSurface], an external texture the upscaler draws at the window's size. GL work runs on the
 * thread that initialized it. The first failure is kept in [health]; the route then falls back to
 * decoding straight into the window.
 */
class MediaCodecGlesUpscaler(refreshHz: Int, maximumRefreshHz: Int) {
    /** A shader that would not compile or link. */
    class ShaderFailure(message: String) : Exception(message)

    @JvmField val health = MediaCodecUpscalerHealth(refreshHz, maximumRefreshHz)
    @JvmField val frames = MediaCodecUpscalerFrames()
    @Volatile @JvmField var failureMessage: String? = null
    @Volatile @JvmField var inputSurface: Surface? = null
    private var display = EGL14.EGL_NO_DISPLAY
    private var context = EGL14.EGL_NO_CONTEXT
    private var window = EGL14.EGL_NO_SURFACE
    private var texture: SurfaceTexture? = null
    private var program = 0

    fun initialize(assets: AssetManager, output: Surface) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        check(EGL14.eglInitialize(display, version, 0, version, 1)) { "eglInitialize failed" }
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        val attributes = intArrayOf(EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE)
        check(EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) && count[0] > 0) { "no EGL config" }
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        window = EGL14.eglCreateWindowSurface(display, configs[0], output, intArrayOf(EGL14.EGL_NONE), 0)
        check(EGL14.eglMakeCurrent(display, window, window, context)) { "eglMakeCurrent failed" }
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, assets, "upscaler/upscale.vert"))
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, assets, "upscaler/upscale.frag"))
        GLES20.glLinkProgram(program)
        val linked = IntArray(1).also { GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, it, 0) }
        if (linked[0] == 0) throw ShaderFailure("link: " + GLES20.glGetProgramInfoLog(program))
        val id = IntArray(1).also { GLES20.glGenTextures(1, it, 0) }[0]
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, id)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        texture = SurfaceTexture(id).also { inputSurface = Surface(it) }
    }

    private fun shader(type: Int, assets: AssetManager, path: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, assets.open(path).use { String(it.readBytes()) })
        GLES20.glCompileShader(shader)
        val compiled = IntArray(1).also { GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, it, 0) }
        if (compiled[0] == 0) throw ShaderFailure("$path: " + GLES20.glGetShaderInfoLog(shader))
        return shader
    }

    /** Records why the upscaler gave up; only the first reason and its message are kept. */
    fun fail(reason: MediaCodecUpscalerPolicy.Fallback, message: String?) {
        if (health.fail(reason)) failureMessage = message
    }

    /** Lets go of the window surface so the decoder can render into it; false when it held none. */
    fun releaseWindow(): Boolean {
        if (window == EGL14.EGL_NO_SURFACE) return false
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        val released = EGL14.eglDestroySurface(display, window)
        window = EGL14.EGL_NO_SURFACE
        return released
    }

    /** Frees the input surface and GL; true when GL confirmed the release. */
    fun close(): Boolean {
        releaseWindow()
        inputSurface?.release()
        inputSurface = null
        texture?.release()
        texture = null
        if (display == EGL14.EGL_NO_DISPLAY) return true
        val released = (context == EGL14.EGL_NO_CONTEXT || EGL14.eglDestroyContext(display, context)) && EGL14.eglTerminate(display)
        context = EGL14.EGL_NO_CONTEXT
        display = EGL14.EGL_NO_DISPLAY
        return released
    }
}
