/*
 * Lets any thread request a redraw: every message, whatever it holds, invalidates the view on the
 * handler's looper thread.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.os.Handler;
import android.os.Message;

class RedrawHandler extends Handler {

	final MenuView view;
	
	RedrawHandler(MenuView v){
		view=v;
	}

	@Override
    public void handleMessage(Message msg) {
        view.invalidate();
    }
}
