package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.MotionEvent;

public class TouchManager_multi extends TouchManager  {
	public boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getAction();
		int code = action & MotionEvent.ACTION_MASK;
		//number of active pointers
		int index = event.getPointerCount();
		//pointer index carried by the action
		int id = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		// DOWN, MOVE and UP carry no pointer index bits, so the raw action compares directly;
		// POINTER_DOWN and POINTER_UP need the masked code.
		if (action == MotionEvent.ACTION_DOWN) {
			Asphalt5.nativeTouchPressed((int) event.getX(0), (int) event.getY(0), 0);
		}

		if (code == MotionEvent.ACTION_POINTER_DOWN) {
			Asphalt5.nativeTouchPressed((int) event.getX(id), (int) event.getY(id), event.getPointerId(id));
		}

		if(action == MotionEvent.ACTION_MOVE){
			for(int i = 0;i<index;i++){
				id = event.getPointerId(i);
				Asphalt5.nativeTouchMoved((int) event.getX(i), (int) event.getY(i), id);
			}

		}

		if (code == MotionEvent.ACTION_POINTER_UP) {
			Asphalt5.nativeTouchReleased((int) event.getX(id), (int) event.getY(id), event.getPointerId(id));
		}

		// UP, or a cancelled gesture, releases every pointer still in the event.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			for(int i = 0;i < index;i++){
				id = event.getPointerId(i);
				Asphalt5.nativeTouchReleased((int) event.getX(i), (int) event.getY(i), id);
			}
		}

		// Returning true keeps the later events of the gesture coming to this view.
		return true;
	}
}
