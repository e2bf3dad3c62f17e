/*
 * Runs the game's per-frame loop on its own thread against an EGL display, context and window
 * surface. guiLoop, started from run, keeps its EGL handles in the shared view. It blocks while
 * paused, unfocused or without a surface, runs events queued from other threads, then updates the
 * game and swaps buffers. renderLoopEgl is a second loop that keeps its EGL handles in locals
 * instead. Other threads steer it through the synchronized setters, which change the flags and
 * call notify under this object's monitor, and each surface build publishes the size and GL
 * objects into CGlobal and reinitializes the drawing subsystems.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

class RenderThread extends Thread {
    public boolean                   paused;
    final           GLSurfaceView    view;
    /**
     * Starts true so renderLoopEgl builds its surface on the first pass; setSize sets it again and
     * renderLoopEgl clears it when it takes its snapshot.
     */
    private         boolean          sizeChanged;
    private         int              width;
    private         int              height;
    /**
     * Starts false until setHasSurface; clearHasSurface resets it so guiLoop blocks before its
     * next frame.
     */
    private         boolean          hasSurface;
    private         boolean          waitingForSurface;
    /**
     * Starts false, so guiLoop blocks until onWindowFocusChanged(true) arrives.
     */
    private         boolean          hasFocus;
    /**
     * Once set, shouldWait returns false and both loops stop at their next check.
     */
    private         boolean          exitRequested;


    /**
     * The holder argument is not stored; surfaces are later built from view.surfaceHolder.
     */
    RenderThread(GLSurfaceView glSurfaceView, SurfaceHolder holder) {
        this.sizeChanged = true;
        this.exitRequested = false;
        this.width = 0;
        this.height = 0;
        this.view = glSurfaceView;
    }

    /**
     * True when any of paused, unfocused, no surface or waiting for a surface holds, but an exit
     * request overrides them all so a waiting guiLoop wakes and leaves; callers hold the monitor.
     */
    private boolean shouldWait() {
        return (this.paused || !this.hasFocus || !this.hasSurface || this.waitingForSurface) && !this.exitRequested;
    }

    /**
     * Takes the oldest queued event from the view's list, or null when it is empty; queueEvent
     * adds under the same lock, so adds and removes here are serialized.
     */
    private Runnable pollEvent() {
        synchronized (this) {
            Runnable runnable;
            if (this.view.pendingEvents.size() > 0) {
                runnable = (Runnable) this.view.pendingEvents.remove(0);
            } else {
                runnable = null;
            }
            return runnable;
        }
    }

    /**
     * Rebuilds the window surface on the view's display and context: an existing surface is
     * unbound and destroyed first, and the new one is made current before its GL is fetched. Needs
     * initEgl to have filled the view's EGL fields. Unlike renderLoopEgl it does not call
     * Graphics.InitGraphics.
     */
    public GL createSurface(SurfaceHolder holder) {
        if (this.view.eglSurface != null) {
            this.view.egl.eglMakeCurrent(this.view.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            this.view.egl.eglDestroySurface(this.view.eglDisplay, this.view.eglSurface);
        }
        this.view.eglSurface = this.view.egl.eglCreateWindowSurface(this.view.eglDisplay, this.view.eglConfig, holder, null);
        this.view.egl.eglMakeCurrent(this.view.eglDisplay, this.view.eglSurface, this.view.eglSurface, this.view.eglContext);
        GL gl = this.view.eglContext.getGL();
        CGlobal.screenWidth = this.width;
        CGlobal.screenHeight = this.height;
        // These casts throw ClassCastException if the context's GL does not implement GL11 and
        // GL11Ext.
        CGlobal.gl = (GL11) this.view.eglContext.getGL();
        CGlobal.gl11Ext = (GL11Ext) this.view.eglContext.getGL();
        CGlobal.InitOpenGL(this.width, this.height);
        Graphics3D.Initialize();
        TextureManager.Initialize();
        BufferManager.Initialize();
        Painter2D.Initialize();
        return gl;
    }

    /**
     * Self-contained frame loop that keeps display, config, context and surface in locals rather
     * than in the view, runs while the game reports isRunning, and releases everything itself at
     * the end.
     */
    public void renderLoopEgl() {
        int[] version;
        cGame.currentState = -1;
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        version = new int[2];
        egl.eglInitialize(display, version);
        // EGL_DEPTH_SIZE = 16, terminated by EGL_NONE
        int[] configSpec = new int[]{12325, 16, 12344};
        // Only the first matching config is requested and used.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        egl.eglChooseConfig(display, configSpec, configs, 1, numConfigs);
        EGLConfig config = configs[0];
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
        EGLSurface surface = null;

        while (!this.exitRequested && GLSurfaceView.gameInstance.isRunning()) {
            boolean recreateSurface;
            synchronized (this) {
                // Snapshot and clear under the lock, so a setSize arriving mid-frame is seen on
                // the next pass instead of being lost.
                recreateSurface = this.sizeChanged;
                this.sizeChanged = false;
            }
            // The constructor sets sizeChanged, so the first pass always builds a surface before
            // the first swap. Example: after setSize(800, 480) the next pass destroys the old
            // surface and sets CGlobal.screenWidth to 800.
            if (recreateSurface) {
                GLSurfaceView.paused = false;
                if (surface != null) {
                    egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                    egl.eglDestroySurface(display, surface);
                }
                surface = egl.eglCreateWindowSurface(display, config, this.view.surfaceHolder, null);
                egl.eglMakeCurrent(display, surface, surface, context);
                CGlobal.screenWidth = this.width;
                CGlobal.screenHeight = this.height;
                CGlobal.gl = (GL11) context.getGL();
                CGlobal.gl11Ext = (GL11Ext) context.getGL();
                CGlobal.InitOpenGL(this.width, this.height);
                Graphics.InitGraphics(this.width, this.height);
                Graphics3D.Initialize();
                TextureManager.Initialize();
                BufferManager.Initialize();
                Painter2D.Initialize();
            }
            CGlobal.ResetBenchmark();
            long frameStart = System.currentTimeMillis();
            GLSurfaceView.gameInstance.update();
            // A failing swap is ignored so the loop keeps running.
            try {
                egl.eglSwapBuffers(display, surface);
            } catch (Exception e) {
            }
            // 12302 is EGL_CONTEXT_LOST
            if (egl.eglGetError() == 12302) {
                if (GLSurfaceView.surfaceReady) {
                }
            }
            // Elapsed milliseconds for update plus swap.
            CGlobal.floatValue = System.currentTimeMillis() - frameStart;
            CGlobal.LogBenchmark();
        }
        // Unbind before destroying the surface and context, then terminate the display.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
    }

    /**
     * Sets up EGL in the view, then each frame waits while shouldWait holds, recovers from a lost
     * context, rebuilds the surface while surfaceInitCount is positive, runs queued events,
     * updates, swaps and sleeps 10 ms. An InterruptedException from wait propagates to run.
     */
    public void guiLoop() throws InterruptedException {
        this.initEgl();
        // number of frames for which the window surface is (re)created
        int surfaceInitCount = 10;
        while (!this.exitRequested) {
            synchronized (this) {
                if (this.paused) {
                    // Any pass seen while paused resets the count, so after resume createSurface
                    // runs on 20 frames.
                    surfaceInitCount = 20;
                }
                // Checked before waiting so an exit requested while running does not block here.
                if (this.exitRequested) break;
                if (this.shouldWait()) {
                    while (this.shouldWait()) {
                        this.wait();
                    }
                }
            }
            // 12302 is EGL_CONTEXT_LOST
            if (this.view.egl.eglGetError() == 12302) {
                // finish clears eglSurface and initEgl leaves it null, so at least one
                // createSurface call is forced before drawing.
                this.finish();
                this.initEgl();
                surfaceInitCount = Math.max(surfaceInitCount, 1);
            }
            if (surfaceInitCount > 0) {
                this.createSurface(this.view.surfaceHolder);
                surfaceInitCount--;
            }
            Runnable event;
            // pollEvent takes the lock per call, so each event runs outside it; an event that
            // queues another has it run in this same drain.
            while ((event = this.pollEvent()) != null) {
                event.run();
            }
            CGlobal.ResetBenchmark();
            long frameStart = System.currentTimeMillis();
            GLSurfaceView.gameInstance.update();
            try {
                this.view.egl.eglSwapBuffers(this.view.eglDisplay,
                        this.view.eglSurface);
            } catch (Exception e) {
            }
            try {
                // The sleep comes before the time is measured, so floatValue includes it: a 6 ms
                // update and swap logs about 16.
                Thread.sleep(10L);
            } catch (Exception e) {
            }
            CGlobal.floatValue = System.currentTimeMillis() - frameStart;
            CGlobal.LogBenchmark();
        }
        // Release EGL once the loop ends on an exit request.
        this.finish();
    }


    /**
     * Fills the view's display, config and context from the first matching config; eglSurface is
     * set null so finish and createSurface skip destroying a stale handle.
     */
    public void initEgl() {
        int[] version;
        // EGL_DEPTH_SIZE = 16, terminated by EGL_NONE
        int[] configSpec = new int[]{12325, 16, 12344};
        this.view.egl = (EGL10) EGLContext.getEGL();
        this.view.eglDisplay = this.view.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        version = new int[2];
        this.view.egl.eglInitialize(this.view.eglDisplay, version);
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        this.view.egl.eglChooseConfig(this.view.eglDisplay, configSpec, configs, 1, numConfigs);
        this.view.eglConfig = configs[0];
        this.view.eglContext = this.view.egl.eglCreateContext(this.view.eglDisplay, this.view.eglConfig, EGL10.EGL_NO_CONTEXT, null);
        this.view.eglSurface = null;
    }

    /**
     * Marks the surface usable and wakes the thread blocked in guiLoop's wait.
     */
    public void setHasSurface() {
        synchronized (this) {
            this.hasSurface = true;
            this.waitingForSurface = false;
            this.notify();
            return;
        }
    }

    /**
     * Makes shouldWait true so guiLoop blocks at its next check; a frame already running
     * completes.
     */
    public void clearHasSurface() {
        synchronized (this) {
            this.hasSurface = false;
            this.notify();
            return;
        }
    }

    /**
     * Sets the exit flag, notifies to release a waiting guiLoop, then joins. Must be called from
     * another thread, since join on the current thread never returns. If interrupted it logs and
     * returns while the thread may still be running.
     */
    public void requestExitAndWait2() {
        synchronized (this) {
            this.exitRequested = true;
            this.notify();
        }
        try {
            this.join();
        } catch (InterruptedException e) {
            CGlobal.Log("Interruption error on requestExitAndWait()");
        }
    }

    /**
     * Each handle is released only when non-null and then cleared, so repeated calls, as in
     * guiLoop's lost-context path followed by exit, release nothing twice.
     */
    public void finish() {
        if (this.view.eglSurface != null) {
            this.view.egl.eglMakeCurrent(this.view.eglDisplay, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            this.view.egl.eglDestroySurface(this.view.eglDisplay, this.view.eglSurface);
            this.view.eglSurface = null;
        }
        if (this.view.eglContext != null) {
            this.view.egl.eglDestroyContext(this.view.eglDisplay, this.view.eglContext);
            this.view.eglContext = null;
        }
        if (this.view.eglDisplay != null) {
            this.view.egl.eglTerminate(this.view.eglDisplay);
            this.view.eglDisplay = null;
        }
    }

    /**
     * No notify is needed because pausing only makes guiLoop block at its next check; it also sets
     * cGame.pauseRequested.
     */
    public void onPause() {
        synchronized (this) {
            this.paused = true;
            cGame.pauseRequested = true;
            return;
        }
    }

    public void onResume() {
        synchronized (this) {
            this.paused = false;
            this.notify();
            return;
        }
    }

    /**
     * Gaining focus wakes the loop and resumes the game if cGame.isPaused; losing it pauses the
     * game unless already paused. Both view calls run while this monitor is held.
     */
    public void onWindowFocusChanged(boolean focused) {
        synchronized (this) {
            this.hasFocus = focused;
            if (this.hasFocus) {
                this.notify();
                if (cGame.isPaused) {
                    this.view.resumeGame();
                }
            } else if (!cGame.isPaused) {
                this.view.pauseGame();
            }
            return;
        }
    }

    /**
     * The runnable runs on the render thread at the start of a later guiLoop frame, before update,
     * in arrival order.
     */
    public void queueEvent(Runnable runnable) {
        synchronized (this) {
            this.view.pendingEvents.add(runnable);
        }
    }

    @Override
    public void run() {
        try {
            // The permit is taken before guiLoop and returned in finally when guiLoop returns or
            // throws; an interrupt ends the thread.
            GLSurfaceView.surfaceSemaphore.acquire();
            this.guiLoop();
        } catch (InterruptedException e) {
            return;
        } finally {
            GLSurfaceView.surfaceSemaphore.release();
        }

    }

    /**
     * renderLoopEgl picks up the new size through sizeChanged; createSurface reads width and
     * height directly whenever it is called.
     */
    public void setSize(int newWidth, int newHeight) {
        synchronized (this) {
            this.width = newWidth;
            this.height = newHeight;
            this.sizeChanged = true;
            return;
        }
    }
}
