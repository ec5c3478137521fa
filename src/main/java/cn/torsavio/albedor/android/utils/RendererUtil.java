package cn.torsavio.albedor.android.utils;

import android.opengl.GLSurfaceView;

import com.tencent.mmkv.MMKV;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer that only records the GPU renderer name; surface resize and frame drawing are left
 * empty.
 */
public class RendererUtil implements GLSurfaceView.Renderer {
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread once a context exists, since glGetString needs a current context.
        MMKV.defaultMMKV().encode("gpu_type", gl.glGetString(GL10.GL_RENDERER));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }
}
