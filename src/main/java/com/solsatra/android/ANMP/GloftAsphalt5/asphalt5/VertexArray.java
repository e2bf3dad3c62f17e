/*
 * Stores a width-by-height grid of ints in one row-major array and copies whole rows between it
 * and byte or short arrays; row r starts at index width * r.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class VertexArray 
{	
	public int[] pixels;
	public int height;
	public int width;	
	public int format;
	
    public VertexArray(int height, int width, int format) 
    {     
      this.height = height;
      this.width = width;
      this.format = format;
      this.pixels = new int[height*width];
    } 
    
    /**
     * Writes each element to the same index in values, keeping only the low 8 bits (the short
     * overload keeps 16). With width 4, firstRow 2 and rowCount 1 this fills values[8..11], so
     * values needs a length of at least 12.
     */
    public void readPixels(int firstRow, int rowCount, byte[] values)
    {    	
    	int start = width * firstRow;
    	int end = width * rowCount + start;
    	for(int i=start; i<end; values[i] = (byte) pixels[i], i++);
    }

    public void readPixels(int firstRow, int rowCount, short[] values)
    {
    	int start = width * firstRow;
    	int end = width * rowCount + start;
    	for(int i=start; i<end; values[i] = (short) pixels[i], i++);
    }
    
    /**
     * Reads values from index 0 onward, so with width 4, firstRow 2 and rowCount 1, values[0..3]
     * land in pixels[8..11].
     */
    public void writePixels(int firstRow, int rowCount, byte[] values)
    {   	
    	int start = width * firstRow;
    	int end = width * rowCount + start;
    	for(int i=start; i<end; pixels[i] = values[i-start], i++);
    }

    public void writePixels(int firstRow, int rowCount, short[] values)
    {
    	int start = width * firstRow;
    	int end = width * rowCount + start;
    	for(int i=start; i<end; pixels[i] = values[i-start], i++);
    }
    public int getWidth( ) { return width; }
    public int getFormat( )  { return format; }
    public int getHeight( ) { return height; }    
}
