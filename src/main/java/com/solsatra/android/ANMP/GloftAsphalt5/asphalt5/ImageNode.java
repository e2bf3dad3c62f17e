package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class ImageNode  extends Node
{
	
    public ImageNode(boolean flag, Image2D image, Appearance appearance) {
    }
    
    public void setImage(Image2D image) {
    }
    
    public Appearance getAppearance() { return null; }
    
    public int getWidth() { return 0; }
	
    public Image2D getImage() { return null; }
	
    public int getHeight() { return 0; }
	
    public int getX() { return 0; }
	
    public int getY() { return 0; }
	
    public boolean isFlipped() { return false; }
    
    public void setAppearance(Appearance appearance) {
    }
    
    public void setRegion(int x, int y, int width, int height) {
    }
    
}
