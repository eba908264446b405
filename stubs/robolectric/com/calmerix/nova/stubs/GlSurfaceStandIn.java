package com.calmerix.nova.stubs;

import android.opengl.GLSurfaceView;
import java.lang.reflect.Proxy;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's GPU under Robolectric (registered in robolectric.properties): Robolectric gives a
 * GLSurfaceView no surface, so its renderer would never run. Here the renderer's surface is created at once on a
 * GL that names its renderer "Robolectric GL stand-in"; no frames are drawn.
 */
@Implements(GLSurfaceView.class)
public class GlSurfaceStandIn extends ShadowSurfaceView {
    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> method.getName().equals("glGetString") ? "Robolectric GL stand-in" : null);
        renderer.onSurfaceCreated(gl, new EGLConfig() {});
    }

    @Implementation
    protected void setRenderMode(int renderMode) {}

    @Implementation
    protected void onPause() {}

    @Implementation
    protected void onResume() {}
}
