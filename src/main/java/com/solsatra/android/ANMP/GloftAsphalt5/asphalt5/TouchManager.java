package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.MotionEvent;

/**
 * TouchManager_multi forwards every pointer and always returns true.
 */
public abstract class TouchManager {
	public abstract boolean onTouchEvent(MotionEvent event) ;
}
