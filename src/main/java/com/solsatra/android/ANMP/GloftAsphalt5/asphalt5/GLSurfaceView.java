/*
 * SurfaceView that hosts the game and drives a RenderThread. Construction registers the holder
 * callback, passes resources and assets to ResourceManager, initialises Graphics, creates and
 * initialises the shared static cGame, and starts the thread. Surface creation, size changes,
 * destruction and focus changes are passed on to the thread, and queueEvent hands it runnables.
 * pauseGame and resumeGame pair the game's hide and show notifications with the thread's pause and
 * resume, with one-second sleeps between the steps.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class GLSurfaceView
  extends SurfaceView
  implements SurfaceHolder.Callback
{
  SurfaceHolder surfaceHolder;
  /**
   * Static, so each new view replaces the game used by every other holder of this field.
   */
  public static cGame gameInstance = null;
  public RenderThread renderThread;
  /**
   * Single-permit semaphore shared by all instances.
   */
  static final Semaphore surfaceSemaphore = new Semaphore(1);
  static boolean paused = false;
  static boolean surfaceReady = false;
  EGL10 egl;
  EGLDisplay eglDisplay;
  EGLSurface eglSurface;
  EGLConfig eglConfig;
  EGLContext eglContext;
  private boolean attached;
  ArrayList pendingEvents = new ArrayList();
  
  GLSurfaceView(Context paramContext)
  {
    super(paramContext);
    init();
  }
  
  public GLSurfaceView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    init();
  }
  
  private void init()
  {
    this.surfaceHolder = getHolder();
    this.surfaceHolder.addCallback(this);
    this.surfaceHolder.setType(2);
    
    ResourceManager.SetResources(getContext().getResources());
    ResourceManager.SetAssets(getContext().getAssets());
    
    Graphics.InitGraphics(480, 320);
    
    // The game is initialised before the render thread starts, so the thread never sees an
    // uninitialised game.
    gameInstance = new cGame();
    gameInstance.initialize();
    this.renderThread = new RenderThread(this, this.surfaceHolder);
    this.renderThread.start();
  }
  
  public void freeResources()
  {
    TextureManager.FreeAllTextures();
    
    BufferManager.FreeAllBuffers();
  }
  
  public void waitBriefly()
  {
    try
    {
      Thread.sleep(1000L);
    }
    catch (Exception localException) {}
  }
  
  public void resumeGame()
  {
    // The thread resumes and gets a second to run before the game is told it is shown again.
    this.renderThread.onResume();
    try
    {
      Thread.sleep(1000L);
    }
    catch (Exception localException) {}
    gameInstance.showNotify();
  }
  
  public void pauseGame()
  {
    // The game is told it is hidden before the thread pauses, the reverse of the order in
    // resumeGame.
    gameInstance.hideNotify();
    
    this.renderThread.onPause();
    try
    {
      Thread.sleep(1000L);
    }
    catch (Exception localException) {}
  }
  
  public void initMenu()
  {
    // MenuButton needs the game reference before start runs.
    MenuButton.game = gameInstance;
    gameInstance.start();
  }
  
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
  }
  
  @Override
  public void onWindowFocusChanged(boolean paramBoolean)
  {
    super.onWindowFocusChanged(paramBoolean);
    this.renderThread.onWindowFocusChanged(paramBoolean);
  }
  
  public void queueEvent(Runnable paramRunnable)
  {
    this.renderThread.queueEvent(paramRunnable);
  }
  
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
  {
    // The new width and height are passed to the render thread unchanged.
    this.renderThread.setSize(w, h);
  }
  
  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    this.renderThread.setHasSurface();
  }
  
  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    this.renderThread.clearHasSurface();
  }
}
