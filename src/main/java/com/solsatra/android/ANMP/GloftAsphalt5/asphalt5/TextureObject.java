/*
 * The constructor registers an Image2D's pixels with TextureManager and keeps the returned id,
 * which callers read through getTextureId. The setImage method releases the old id with
 * TextureManager.Unuse before adding the new image, and unload releases the current id. The
 * constructor and setImage both enable GL_TEXTURE_2D on CGlobal.gl first, so CGlobal.gl must be
 * set before either is called. Blend, environment and wrap settings are only stored here, for
 * callers to read back.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import javax.microedition.khronos.opengles.GL10;

/**
 * Texture whose pixels are uploaded through TextureManager.
 */
public class TextureObject extends Transformable
{
    public static final int BLEND = GL10.GL_BLEND;
    /**
     * BLEND_A to BLEND_C are the plain values 208 to 210, not GL10 constants. By default, srcBlend
     * holds BLEND_C and dstBlend holds BLEND_A.
     */
    public static final int BLEND_A = 208;
    public static final int BLEND_B = 209;
    public static final int BLEND_C = 210;
    public static final int CLAMP_TO_EDGE = GL10.GL_CLAMP_TO_EDGE;
    public static final int REPEAT = GL10.GL_REPEAT;
    public static final int TEXTURE_ENV_DECAL = GL10.GL_DECAL;
    public static final int TEXTURE_ENV_MODULATE = GL10.GL_MODULATE;
    public static final int TEXTURE_ENV_REPLACE = GL10.GL_REPLACE;
    /**
     * Same value as TEXTURE_ENV_REPLACE, so once stored in envMode the two cannot be told apart.
     */
    public static final int TEXTURE_ENV_REPLACE_ALT = GL10.GL_REPLACE;	

    public int envMode = TEXTURE_ENV_MODULATE;
    public int srcBlend = BLEND_C;
    public int dstBlend = BLEND_A;
    public int wrapS = REPEAT;
    public int wrapT = REPEAT;
    /*
     * The below arguments are not used in this implementation:
     */
    public int filter = GL10.GL_NEAREST;

    
    int textureId;

    public TextureObject(Image2D image2d)
    {
        this.transform = null;
        CGlobal.gl.glEnable(GL10.GL_TEXTURE_2D);
        
        this.textureId = TextureManager.Add(image2d.pixels, image2d.width, image2d.height);       
    	
    }
    
    /**
     * The arguments come in destination-then-source order: blend_a goes to dstBlend and blend_b to
     * srcBlend.
     */
    public void setBlend(int blend_a, int blend_b)
    {
    	this.dstBlend = blend_a;
    	this.srcBlend = blend_b;
    }
    
    public void setEnvMode(int envMode)
    {
    	this.envMode = envMode;
    }
    
    public void setImage(Image2D image2d)
    {
    	// A null image leaves the current texture id in place and still registered.
    	if(image2d!=null)
    	{
    		TextureManager.Unuse(textureId);
            CGlobal.gl.glEnable(GL10.GL_TEXTURE_2D);
            
            this.textureId = TextureManager.Add(image2d.pixels, image2d.width, image2d.height);    		
    	}
    }
    
    public void setMipLevel( int nan)
    {
    }
    public void setWrap(int wrapS, int wrapT)
    {
    	this.wrapS = wrapS;
    	this.wrapT = wrapT;
    }
    
    public int getEnvMode()
    {
    	return this.envMode;
    }
    
    public int getMipLevel( )
    {
    	return 0;
    }
    
    public Image2D getImage( )
    {
    	return null;
    }
    
    public int getSrcBlend()
    {
    	return this.srcBlend;
    }
    
    public int getDstBlend()
    {
    	return this.dstBlend;
    }
    
    public int getWrapS()
    {
    	return this.wrapS;
    }
    
    public int getWrapT()
    {
    	return this.wrapT;
    }

    public int getTextureId()
    {
    	return this.textureId;
    }  

	protected void unload( )
	{
		TextureManager.Unuse(textureId);
	}	
}
