/*
 * Holds per-object render state: a layer number, polygon and compositing modes, one texture, a fog
 * color and a material, each with a plain setter and getter. The fields are public, so callers can
 * also write them directly, skipping the setters. The modes start as PolygonMode.SHARED and
 * CompositingMode.DEFAULT, the layer as 0 and the rest as null.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class Appearance
{
	public int layer = 0;

	public PolygonMode polygonMode = PolygonMode.SHARED;
	public CompositingMode compositingMode = CompositingMode.DEFAULT;

	public TextureObject texture = null;

	public ColorHolder fog = null;	
	public RenderParams material = null;

	public Appearance()
	{
		
	}
	
    /**
     * Only one texture is kept: index is ignored, so every index writes the same slot.
     */
    public final void setTexture(int index, TextureObject texture) 
    { 
    	this.texture = texture; 
    	}
    public final void setCompositingMode(CompositingMode mode) 
    { 
    	compositingMode = mode; 
    	}
    public final void setPolygonMode(PolygonMode mode) 
    { 
    	polygonMode = mode; 
    	}
    public final void setFog(ColorHolder color) 
    { 
    	fog = color; 
    	}
    public final void setMaterial(RenderParams material) 
    { 
    	this.material = material; 
    	}    
    
    /**
     * Returns the single stored texture whatever index is passed.
     */
    public final TextureObject getTexture(int index) 
    { 
    	return this.texture; 
    	}

    public final CompositingMode getCompositingMode() 
    { 
    	return compositingMode; 
    	}
    
    public final RenderParams getMaterial() 
    { 
    	return material; 
    	}
    
    public final int getLayer()                	
    { 
    	return layer; 
    	}
    
    public final ColorHolder getFog() 
    { 
    	return fog; 
    	}
    
    public final PolygonMode getPolygonMode()  
    { 
    	return polygonMode; 
    	}

    public final void setLayer(int layer)    
    { 
    	this.layer = layer; 
    	}
	
}
