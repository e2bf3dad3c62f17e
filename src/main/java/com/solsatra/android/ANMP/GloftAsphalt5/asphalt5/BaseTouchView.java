/*
 * Abstract type whose subclasses handle a MotionEvent and return a boolean result.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.MotionEvent;

public abstract class BaseTouchView
{

  public abstract boolean onTouchEvent(MotionEvent motionEvent);
}
