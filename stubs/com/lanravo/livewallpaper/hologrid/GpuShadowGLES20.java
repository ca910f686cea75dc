package com.lanravo.livewallpaper.hologrid;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for the GPU, which Robolectric doesn't have: every shader compiles and every program
 * links. All other GL calls stay Robolectric's no-ops. Registered in robolectric.properties.
 */
@Implements(GLES20.class)
public class GpuShadowGLES20 extends ShadowGLES20 {

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // Always reports a successful compile, unlike GLES20, which reports the real result. Any
        // other pname writes nothing.
        if (pname == GLES20.GL_COMPILE_STATUS) params.put(params.position(), GLES20.GL_TRUE);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        if (pname == GLES20.GL_LINK_STATUS) params.put(params.position(), GLES20.GL_TRUE);
    }
}
