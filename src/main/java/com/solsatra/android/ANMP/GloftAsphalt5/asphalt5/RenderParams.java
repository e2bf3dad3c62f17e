/*
 * Offers rendering parameter accessors whose getters return fixed values, 1 for both scales and 0
 * for the rest, while the setters keep no state.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class RenderParams {
	public static final int MODE_PRIMARY = 80;
	public static final int MODE_SECONDARY = 81;
			
	public RenderParams(){
		
	}
	
	public int getColor(){
		return 0;
	}
	
	public float getOffsetX(){
		return 0;
	}
	
	public float getScaleX(){
		return 1;
	}
	
	public float getScaleY(){
		return 1;
	}
	
	public int getMode(){
		return 0;
	}
	
	public void setOffset(float x, float y){}
	
	public void setColor(int color){}
	
	public void setMode(int mode){}
	
	public void setAlpha(float alpha){}
}
