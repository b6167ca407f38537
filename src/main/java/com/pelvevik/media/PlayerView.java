/*
 * Shows video on an OpenGL ES 2.0 surface whose drawing is done entirely by native code through
 * NativeHelper. The GL thread's surface-created, resize and draw callbacks each make one native
 * call, and frames are drawn only on demand: notifyUpdate requests a render and then tells the
 * PlayerCallback a frame arrived. Key and touch events go to an optional OpListener, and screen
 * dimensions set by the player are stored and passed on to the callback. The nested factory and
 * chooser set up EGL: an ES 2.0 context, and a config with exact color sizes and at least the
 * requested depth and stencil.
 */
package com.pelvevik.media;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.pelvevik.utils.NativeHelper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class PlayerView extends GLSurfaceView implements GLSurfaceView.Renderer,
        IPlayerView {
    /**
     * Shared log tag, also used by the static nested EGL classes.
     */
    private static final String TAG = "HL";
    /**
     * Last values given to setScreenDimension, returned by the getters; they stay 0 until that
     * call and are not updated from onSurfaceChanged.
     */
    private int mScreenW = 0, mScreenH = 0;
    /**
     * Decides in the constructor whether native direct-show mode is enabled and the custom EGL
     * setup is installed.
     */
    private boolean bShowDirect = true;
    private OpListener mListener = null;
    private PlayerCallback mVideoInfo = null;

    /**
     * Drains every pending EGL error, logging each in hex with the prompt, until eglGetError
     * reports EGL_SUCCESS. Calling it before and after context creation separates stale errors
     * from those the creation itself raises.
     */
    private static void checkEglError(String prompt, EGL10 egl) {
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }

    /**
     * Must run before setRenderer, because GLSurfaceView accepts a context factory and config
     * chooser only before a renderer is set. The constructor passes (false, 0, 0), which selects
     * an RGB 5-6-5 config with no alpha and no depth or stencil requirement.
     */
    private void init(boolean translucent, int depth, int stencil) {

        // A translucent surface needs a 32-bit format with alpha.
        if (translucent) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        // Context factory for OpenGL ES 2.0 rendering.
        setEGLContextFactory(new EglContextFactory());

        // Pick an EGLConfig whose color sizes match the surface format exactly.
        setEGLConfigChooser(translucent ? new EglConfigChooser(8, 8, 8, 8, depth, stencil)
                : new EglConfigChooser(5, 6, 5, 0, depth, stencil));
    }

    /**
     * The order matters: EGL setup goes before setRenderer, and setRenderMode only works once a
     * renderer has been set.
     */
    public PlayerView(Context context, PlayerCallback obj) {
        super(context);
        mVideoInfo = obj;

        // The view is its own key and touch listener; onKey and onTouch below forward the events
        // to mListener.
        setOnKeyListener(this);
        setOnTouchListener(this);

        if (bShowDirect) {
            NativeHelper.nativeSetIsShowDirect(true);
            init(false, 0, 0);
        } else
            NativeHelper.nativeSetIsShowDirect(false);

        setRenderer(this);
        // In this mode onDrawFrame runs only after requestRender, which notifyUpdate issues, so
        // without notifyUpdate calls the screen is never redrawn.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Runs on the GL thread once the EGL context exists, so native GL setup can happen here.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        NativeHelper.nativeSurfaceCreate();
    }

    /**
     * Passes the new surface size to native code; mScreenW and mScreenH are left unchanged.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        NativeHelper.onNativeResize(w, h, 0);
    }

    /**
     * Runs on the GL thread for each requested render; the native call draws the current frame
     * into the bound context.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        NativeHelper.nativeRender();
    }

    // Key - Touch
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a listener this returns false, so the event is not consumed and normal view
        // handling continues.
        if (mListener != null)
            return mListener.onTouch(v, event);

        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (mListener != null)
            return mListener.onKey(v, keyCode, event);
        return false;
    }

    @Override
    public void setOpListener(OpListener l) {
        mListener = l;
    }

    /**
     * Records the size and forwards it, along with the format, to the callback; the GL surface
     * itself is not resized.
     */
    @Override
    public void setScreenDimension(int w, int h, int format) {
        mScreenW = w;
        mScreenH = h;

        if (mVideoInfo != null)
            mVideoInfo.onScreenChanged(w, h, format);
    }

    /**
     * requestRender only schedules a draw on the GL thread, so onFrame runs on the caller's thread
     * and may run before the frame is drawn.
     */
    @Override
    public void notifyUpdate() {
        requestRender();

        if (mVideoInfo != null)
            mVideoInfo.onFrame();
    }

    @Override
    public int getScreenW() {
        return mScreenW;
    }

    @Override
    public int getScreenH() {
        return mScreenH;
    }

    /**
     * Creates and destroys the EGL contexts that GLSurfaceView uses for this view.
     */
    private static class EglContextFactory implements
            GLSurfaceView.EGLContextFactory {
        private static int contextClientVersionAttr = 0x3098;

        public EGLContext createContext(EGL10 egl, EGLDisplay display,
                EGLConfig config) {
            Log.w(TAG, "creating OpenGL ES 2.0 context");
            checkEglError("Before eglCreateContext", egl);
            // The pair (contextClientVersionAttr, 2) asks for an ES 2.0 context instead of the
            // default ES 1.x one, and EGL_NONE ends the attribute list.
            int[] attrib_list = { contextClientVersionAttr, 2, EGL10.EGL_NONE };
            EGLContext context = egl.eglCreateContext(display, config,
                    EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("After eglCreateContext", egl);
            return context;
        }

        public void destroyContext(EGL10 egl, EGLDisplay display,
                EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    /**
     * Picks a config in two steps: EGL filters by the loose configSpec, then selectConfig checks
     * the exact sizes given to the constructor.
     */
    private static class EglConfigChooser implements
            GLSurfaceView.EGLConfigChooser {

        private static int EGL_OPENGL_ES2_BIT = 4;
        /**
         * These are minimums: at least 4 bits per color channel and ES 2.0 renderable. They are
         * static and ignore the constructor sizes, so for example a 5-6-5 config passes here and
         * is then checked exactly.
         */
        private static int[] configSpec = new int[] {
                EGL10.EGL_RED_SIZE,
                4,
                EGL10.EGL_GREEN_SIZE,
                4,
                EGL10.EGL_BLUE_SIZE,
                4,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };

        protected int redSize, greenSize, blueSize, alphaSize, depthSize,
                stencilSize;
        /**
         * A one-element scratch array reused by getConfigAttrib; each query overwrites it.
         */
        private int[] attribValue = new int[1];

        public EglConfigChooser(int r, int g, int b, int a, int depth,
                int stencil) {
            redSize = r;
            greenSize = g;
            blueSize = b;
            alphaSize = a;
            depthSize = depth;
            stencilSize = stencil;
        }

        /**
         * The first eglChooseConfig call, with a null array, only counts the matches. When there
         * are none it throws rather than allocating an empty array.
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int configNum[] = { 0 };

            // First, get the number of candidate configurations
            egl.eglChooseConfig(display, configSpec, null, 0, configNum);

            int definedConfigNum = configNum[0];
            if (definedConfigNum <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            // Get all the configurations that match specification
            EGLConfig[] configs = new EGLConfig[definedConfigNum];
            egl.eglChooseConfig(display, configSpec, configs, definedConfigNum,
                    configNum);

            return selectConfig(egl, display, configs);
        }

        /**
         * Returns the first config, in EGL's order, with depth and stencil at least the requested
         * sizes and red, green, blue and alpha exactly equal to them. For a (5,6,5,0,0,0) request,
         * an 8-8-8-8 config is rejected and a 5-6-5-0 config with 16-bit depth is accepted. If
         * nothing matches it returns null.
         */
        public EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
                EGLConfig[] configs) {
            for (EGLConfig config : configs) {
                int d = getConfigAttrib(egl, display, config,
                        EGL10.EGL_DEPTH_SIZE, 0);
                int s = getConfigAttrib(egl, display, config,
                        EGL10.EGL_STENCIL_SIZE, 0);
                if ((d >= depthSize) && (s >= stencilSize)) {
                    int r = getConfigAttrib(egl, display, config,
                            EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config,
                            EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, config,
                            EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config,
                            EGL10.EGL_ALPHA_SIZE, 0);
                    if ((r == redSize) && (g == greenSize) && (b == blueSize)
                            && (a == alphaSize)) {
                        return config;
                    }
                }
            }
            return null;
        }

        private int getConfigAttrib(EGL10 egl, EGLDisplay display,
                EGLConfig config, int attr, int defaultValue) {
            // When a query fails the caller's default of 0 is used, so such a config still passes
            // a depth or stencil check only when 0 was requested.
            if (egl.eglGetConfigAttrib(display, config, attr, attribValue)) {
                return attribValue[0];
            }
            return defaultValue;
        }

        private void logConfigs(EGL10 egl, EGLDisplay display,
                EGLConfig[] configs) {
            int configNum = configs.length;
            Log.w(TAG, String.format("%d configurations", configNum));
            for (int i = 0; i < configNum; i++) {
                Log.w(TAG, String.format("Configuration %d:\n", i));
            }
        }

        private void logConfigAttribs(EGL10 egl, EGLDisplay display,
                EGLConfig config) {
            int[] attributes = { EGL10.EGL_BUFFER_SIZE, EGL10.EGL_ALPHA_SIZE,
                    EGL10.EGL_BLUE_SIZE, EGL10.EGL_GREEN_SIZE,
                    EGL10.EGL_RED_SIZE, EGL10.EGL_DEPTH_SIZE,
                    EGL10.EGL_STENCIL_SIZE, EGL10.EGL_CONFIG_CAVEAT,
                    EGL10.EGL_CONFIG_ID, EGL10.EGL_LEVEL,
                    EGL10.EGL_MAX_PBUFFER_HEIGHT, EGL10.EGL_MAX_PBUFFER_PIXELS,
                    EGL10.EGL_MAX_PBUFFER_WIDTH, EGL10.EGL_NATIVE_RENDERABLE,
                    EGL10.EGL_NATIVE_VISUAL_ID, EGL10.EGL_NATIVE_VISUAL_TYPE,
                    0x3030, // EGL_PRESERVED_RESOURCES
                    EGL10.EGL_SAMPLES, EGL10.EGL_SAMPLE_BUFFERS,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_TRANSPARENT_TYPE,
                    EGL10.EGL_TRANSPARENT_RED_VALUE,
                    EGL10.EGL_TRANSPARENT_GREEN_VALUE,
                    EGL10.EGL_TRANSPARENT_BLUE_VALUE,
                    0x3039, // EGL_BIND_TO_TEXTURE_RGB
                    0x303A, // EGL_BIND_TO_TEXTURE_RGBA
                    0x303B, // EGL_MIN_SWAP_INTERVAL
                    0x303C, // EGL_MAX_SWAP_INTERVAL
                    EGL10.EGL_LUMINANCE_SIZE, EGL10.EGL_ALPHA_MASK_SIZE,
                    EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RENDERABLE_TYPE,
                    0x3042 // EGL_CONFORMANT
            };
            String[] names = { "EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE",
                    "EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE",
                    "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT",
                    "EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT",
                    "EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH",
                    "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID",
                    "EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES",
                    "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE",
                    "EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE",
                    "EGL_TRANSPARENT_GREEN_VALUE",
                    "EGL_TRANSPARENT_BLUE_VALUE", "EGL_BIND_TO_TEXTURE_RGB",
                    "EGL_BIND_TO_TEXTURE_RGBA", "EGL_MIN_SWAP_INTERVAL",
                    "EGL_MAX_SWAP_INTERVAL", "EGL_LUMINANCE_SIZE",
                    "EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE",
                    "EGL_RENDERABLE_TYPE", "EGL_CONFORMANT" };
            int[] value = new int[1];
            for (int i = 0; i < attributes.length; i++) {
                int attribute = attributes[i];
                String name = names[i];
                if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
                    Log.w(TAG, String.format("  %s: %d\n", name, value[0]));
                } else {
                    while (egl.eglGetError() != EGL10.EGL_SUCCESS)
                        ;
                }
            }
        }
    }
}
