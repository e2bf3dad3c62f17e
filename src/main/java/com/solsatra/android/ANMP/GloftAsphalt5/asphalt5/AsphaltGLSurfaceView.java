/*
 * Owns the single static cGame, created with the app's resources and assets and a 480x320 graphics
 * setup in the constructor, and turns window focus into game pause and resume. On focus gain it
 * waits while Asphalt3.contextLost is true, sets Asphalt3.focusState and resumes. On focus loss it
 * pauses. startGame links MenuButton to the game, and freeResources releases all textures and
 * buffers.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.Context;
import android.opengl.GLSurfaceView;

class AsphaltGLSurfaceView extends GLSurfaceView {
    public static cGame game = null;

    private void init() {
        getHolder().setType(2);
        ResourceManager.SetResources(getContext().getResources());
        ResourceManager.SetAssets(getContext().getAssets());
        Graphics.InitGraphics(480, 320);
        // Each construction replaces the shared static game with a new, initialized one.
        game = new cGame();
        game.initGame();
    }

    AsphaltGLSurfaceView(Context context) {
        super(context);
        init();
    }

    public void freeResources() {
        TextureManager.FreeAllTextures();
        BufferManager.FreeAllBuffers();
    }

    public void stopGame() {
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
    }

    public void resumeGame() {
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        // showNotify runs after the one-second wait, then the visibility 4 applied during the wait
        // loop is replaced with 0.
        game.showNotify();
        setVisibility(0);
    }

    /**
     * Called by ConnectivityReceiver on a network change. The Java game uses no network, so there
     * is nothing to do.
     */
    public void onConnectivityChanged() {
    }

    public void pauseGame() {
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        // The static interrupted flag is set before hideNotify.
        cGame.interrupted = true;
        game.hideNotify();
    }

    public void startGame() {
        MenuButton.game = game;
        game.startGame();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        System.out.println("Focus " + hasFocus);
        if (hasFocus) {
            // Polls every 25 ms and ends only when Asphalt3.contextLost becomes false; until then
            // the calling thread is blocked, and the view is set to visibility 4 on each pass.
            while (Asphalt3.contextLost) {
                try {
                    Thread.sleep(25);
                } catch (Exception e) {
                }
                System.out.println("onWindowFocusChanged context lost");
                setVisibility(4);
            }
            // Focus state 3 is recorded before the game resumes.
            Asphalt3.focusState = 3;
            resumeGame();
            return;
        }
        pauseGame();
    }
}
