/*
 * Translates Android touch events into native press, move and release calls that carry integer
 * pixel coordinates and pointer ids.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.MotionEvent;

public class MultiTouchView extends BaseTouchView {

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    final int action = event.getAction();
	    final int actionCode = action & MotionEvent.ACTION_MASK;
	    final int pointerCount = event.getPointerCount();
	    // Pointer-down and pointer-up events keep the pointer's index in bits 8 to 15. For
	    // example, a second finger at index 1 gives action 0x0105, so actionCode is 5
	    // (ACTION_POINTER_DOWN) and actionIndex is 1.
	    final int actionIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	    int i;
	    int x, y;
	    // DOWN, MOVE, UP and CANCEL are compared unmasked, and they match because these actions
	    // carry no index bits. The first finger is always passed to native code as id 0.
	    if(action==MotionEvent.ACTION_DOWN) {
	            x = (int) event.getX(0);
	            y = (int) event.getY(0);
	            Asphalt5.nativeTouchPressed(x, y, 0);
	    }
	    if(actionCode==MotionEvent.ACTION_POINTER_DOWN) {
	            x = (int) event.getX(actionIndex);
	            y = (int) event.getY(actionIndex);
	            Asphalt5.nativeTouchPressed(x, y, event.getPointerId(actionIndex));
	    }
	    if(action==MotionEvent.ACTION_MOVE) {
	            // A move reports every pointer in the event, including pointers that did not
	            // change.
	            for(i = 0; i<pointerCount; ++i) {
	                    final int pId = event.getPointerId(i);
	                    x = (int) event.getX(i);
	                    y = (int) event.getY(i);
	                    Asphalt5.nativeTouchMoved(x, y, pId);
	            }
	    }
	    if(actionCode==MotionEvent.ACTION_POINTER_UP) {
	            x = (int) event.getX(actionIndex);
	            y = (int) event.getY(actionIndex);
	            Asphalt5.nativeTouchReleased(x, y, event.getPointerId(actionIndex));
	    }
	    if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
	            // On the final UP or a cancel, every pointer still in the event is released.
	            for(i = 0; i<pointerCount; ++i) {
	                    final int pId = event.getPointerId(i);
	                    x = (int) event.getX(i);
	                    y = (int) event.getY(i);
	                    Asphalt5.nativeTouchReleased(x, y, pId);
	            }
	    }
	    // Returning true consumes the gesture, so this view keeps receiving the gesture's later
	    // events.
	    return true;
	}
}
