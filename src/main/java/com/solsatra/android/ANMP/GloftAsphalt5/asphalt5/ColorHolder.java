/*
 * Stores four int colors addressed by slots 0 to 3; a new holder reads 0 in every slot, and the
 * level and active accessors keep no state.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class ColorHolder {
	public static final int SLOT_0 = 0;
	public static final int SLOT_1 = 1;
	public static final int SLOT_2 = 2;
	public static final int SLOT_3 = 3;
	
	private int[] colors;
	
	public ColorHolder(){
		this.colors = new int[4];
	}
	
	/**
	 * A slot outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	public void setColorAt(int slot, int color){
		this.colors[slot] = color;
	}
	
	public int getColor(int slot){
		return this.colors[slot];
	}
	
	public float getLevel(){
		return 0;
	}
	
	public void setActive(boolean active){}
	
	public boolean isActive(){
		return false;
	}
	
	public void setLevel(float level){}
	
}
