/*
 * Draws into either a software pixel image or, for the single shared screen context, through
 * Painter2D calls. InitGraphics creates a screen-sized Image and the shared defaultGraphics once.
 * Each drawing method then branches on isDefaultSurface: screen draws go to Painter2D, while
 * off-screen draws do their own clipping and pixel writes. Image draws first turn the anchor into
 * a top-left corner. clipTo or intersectClip then trims that rectangle and leaves the result in
 * the srcX, srcY, dstX, dstY, dstWidth and dstHeight fields, which the caller reads right
 * afterwards.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class Graphics
{
	public static final int MAX_CHANNEL = 255;

	/**
	 * Red, green and blue sit in the top three bytes and alpha in the lowest byte, as setColor
	 * builds it; the pixel paths write this value straight into surface.pixels.
	 */
	public int color;
	/**
	 * Half-open clip edges: columns clipLeft to clipRight-1 and rows clipTop to clipBottom-1 are
	 * drawable.
	 */
	public int clipLeft;
	public int clipTop;
	public int clipRight;
	public int clipBottom;
	public int translateX;
	public int translateY;
	
	public Image surface;

	/**
	 * Scratch results of the last clipTo or intersectClip call. srcX and srcY are the source
	 * offset after trimming the left and top, and the dst fields are the trimmed destination;
	 * intersectClip sets only the dst fields.
	 */
	public int srcX;
	public int srcY;
	public int dstX;
	public int dstY;
	public int dstWidth;
	public int dstHeight;
	private int pendingHeight;

	// static properties
	
	public static final int DOTTED =  1;
	public static final int SOLID =  0;
	
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;
	
	/**
	 * True only for defaultGraphics; it sends drawing to Painter2D, and drawRGB and drawImageAt
	 * then do nothing.
	 */
	public boolean isDefaultSurface = false;
	
	public static int screenWidth;
	public static int screenHeight;
	
	private static Image defaultImage		= null;
	public static Graphics defaultGraphics	= null;
	
	/**
	 * The null check on defaultImage makes every call after the first a no-op, so a later call
	 * with another window size keeps the first screenWidth and screenHeight.
	 */
	public static void InitGraphics( int windowWidth, int windowHeight )
	{		
		if( defaultImage == null )		
		{			
			screenWidth = windowWidth;
			screenHeight = windowHeight;
			
			defaultImage	= Image.createImage( screenWidth, screenHeight );
			defaultImage.clearPixels();
			defaultGraphics = new Graphics( defaultImage );
			defaultGraphics.isDefaultSurface = true;
		}
		
	}

	/**
	 * The clip starts as the whole surface and the color as opaque white, with all four bytes set.
	 */
	public Graphics(Image surface)
	{
		this.surface = surface;

		clipLeft = 0;
		clipTop = 0;
		clipRight = this.surface.width;
		clipBottom = this.surface.height;
		color = 0xffffffff;

		translateX = 0;
		translateY = 0;
	}

	
	public Graphics()
	{
		isDefaultSurface = false;
	}

	
	
	
	public static void Clear2D()
	{
	}
	
	
	
	
	public static void Paint2D()
	{
	}
	
	
	
	
	/**
	 * Subtracts the full image width for RIGHT and half of it for HCENTER; the flags are tested
	 * separately. With width 40 and x 100, HCENTER gives 80, RIGHT gives 60, and RIGHT|HCENTER
	 * gives 40.
	 */
	private int alignX(Image image, int x, int anchor)
	{
		 if ((anchor & RIGHT) != 0)
			 x -= image.width;
		 
		 if ((anchor & HCENTER) != 0)
			 x -= image.width >> 1;
		 
		 return x;
	}
	
	
	
	/**
	 * BOTTOM subtracts the height and VCENTER half of it, with >> 1 rounding down (height 25
	 * shifts by 12); TOP and BASELINE leave y unchanged.
	 */
	private int alignY(Image image, int y, int anchor)
	{
		 if ((anchor & BOTTOM) != 0)
			 y -= image.height;
		 
		 if ((anchor & VCENTER) != 0)
			y -= image.height >> 1;
		 
		 return y;
	}


	
	
	/**
	 * Null until InitGraphics has run.
	 */
	public static Graphics getDefault() 
	{
		return defaultGraphics;
	}
	
	
	
	public static Graphics getDirectGraphics(Graphics g) 
	{
		return g;
	}
	
	
	
	/**
	 * Fixed value; no font is consulted.
	 */
	public static int getFontHeight() 
	{
		return 0xC;
	}

	
	
	



	public void drawImage2(Image img, int x, int y, int w, int h)
	{
		CGlobal.Log( "NO IMPLEMENTATION: Graphics::drawImage( Image, int, int, int, int )");
	}





	
	
	
	
	/**
	 * The anchor is resolved against the source region's width and height, not the whole image's.
	 * On the screen context the image needs a texture (textureId >= 0), otherwise the call only
	 * logs.
	 */
	public void drawImageRegion(Image image, int x, int y, int width, int height, int transform, int dx, int dy, int anchor) 
	{
		
		// Region (x, y, width, height) anchored HCENTER|VCENTER at (100, 50) with size 32x16
		// starts at (84, 42).
		int ax = dx - ((anchor & RIGHT) != 0 ? width : 0) - ((anchor & HCENTER) != 0 ? width >> 1 : 0);
		int ay = dy - ((anchor & BOTTOM) != 0 ? height : 0) - ((anchor & VCENTER) != 0 ? height >> 1 : 0);
		
		if( isDefaultSurface )
		{
			if( image.textureId < 0 )
			{
				CGlobal.Log( "Draw untexturized image on openGL ES surface.");
			}
			else
			{
			
				// draw directly on opengl
				Painter2D.SetImage( image.textureId, image.hasTranslucency ? 0x40 : 0x44 );
				
				if( Painter2D.SetDrawing( this, x, y, width, height, image.width, image.height, ax, ay, transform ) )
					Painter2D.Draw( transform );
			}	
		}
		else
		{			
			// Seeded before clipTo, which adds the columns and rows it trims from the left and
			// top.
			srcX = x;
			srcY = y;
			

						
			if( clipTo( ax, ay, width, height, transform ) )
			{
				image.setClip(srcX, srcY, dstWidth, dstHeight);
				
				if( transform != 0 )
					image.blendOntoTransformed(surface, dstX, dstY, transform );
				else
					image.blendOnto(surface, dstX, dstY);
				
			}
			
		}
	}



	
	public void drawPixels4(byte[] rgb, byte[] transparency, int offset, int stride, int x, int y, int width, int height, int manipulation, int format) 
	{
		CGlobal.Log( "NO IMPLEMENTATION: Graphics::drawPixels()");
	}
	
	
	
	public void drawPixels3(int[] rgb, boolean transparency, int offset, int stride, int x, int y, int width, int height, int manipulation, int format) 
	{
		CGlobal.Log( "NO IMPLEMENTATION: Graphics::drawPixels()");
	}
	
	
	
	public void drawPixels2(short[] rgb, boolean transparency, int offset, int stride, int x, int y, int width, int height, int manipulation, int format)
	{
		CGlobal.Log( "NO IMPLEMENTATION: Graphics::drawPixels()");
	}
	
	
	
	public void drawImageAnchored(Image image, int x, int y, int anchor )
	{
		int ax = alignX(image, x, anchor);
		int ay = alignY(image, y, anchor);
		
		if( isDefaultSurface )
		{
			if( image.textureId < 0 )
			{
				CGlobal.Log( "Draw untexturized image on openGL ES surface.");
			}
			else
			{
			
				// draw directly on opengl
	
				Painter2D.SetImage( image.textureId, image.hasTranslucency ? 0x40 : 0x44 );
				if( Painter2D.SetDrawing( this, 0, 0, image.width, image.height, image.width, image.height, ax, ay, 0 ) )
					Painter2D.Draw();
				
			}
		}
		else
		{
			srcX = 0;
			srcY = 0;
			
			if (clipTo(ax, ay, image.width, image.height, 0x0))
			{
				image.setClip(srcX, srcY, dstWidth, dstHeight);
				image.blendOnto(surface, dstX, dstY);
			}
		}
	}
	
	
	
	/**
	 * The caller must set srcX and srcY first. Returns false only for a negative trimmed size; a
	 * zero-size result still returns true. Example: with clip 0..320, clx -10 and clw 50 become
	 * clx 0 and clw 40, and srcX grows by 10.
	 */
	public boolean clipTo( int clx, int cly, int clw, int clh, int transform  )
	{
		
		
		// transforms from 4 upwards swap width and height
		if( transform >= 4 )
		{
			int temp = clw;
			clw = clh;
			clh = pendingHeight = temp;
		}
		


		if (clx < clipLeft)
		{
			
			clw -= clipLeft - clx;
			srcX += clipLeft - clx;
			clx = clipLeft;
		}

		if (cly < clipTop)
		{
			clh -= clipTop - cly;
			srcY += clipTop - cly;
			cly = clipTop;
		}

		// Right and bottom overruns shrink only the size; the source offset stays, because the cut
		// part lies at the end of the region.
		if (clx + clw > clipRight)
			clw = clipRight - clx;

		if (cly + clh > clipBottom)
			clh = clipBottom - cly;

		if (clw < 0 || clh < 0)
			return false;

		dstX = clx;
		dstY = cly;
		
		// Swapped back so dstWidth and dstHeight follow the image's own orientation, which is what
		// image.setClip receives.
		if( transform >= 4 )
		{
			dstWidth = clh;
			dstHeight = clw;
		}
		else
		{
			dstWidth = clw;
			dstHeight = clh;
		}
				
		return true;
	}
	
	
	
	
	public void clipRect(int i, int j, int k, int l)
	{
		CGlobal.Log( "NO IMPLEMENTATION: Graphics:clipRect()");
	}


	
	public void copyArea(int i, int j, int k, int i1, int j1, int k1, int l1)
	{
		CGlobal.Log( "NO IMPLEMENTATION: Graphics:copyArea()");		
	}

	
	
	public void drawArc(int i, int j, int k, int i1, int j1, int k1)
	{
		CGlobal.Log( "NO IMPLEMENTATION: Graphics:drawArc()");
	}


	
	
	public void drawChar(char c, int i, int j, int k)
	{
		CGlobal.Log( "NO IMPLEMENTATION: Graphics:drawChar()");
	}


	
	
	
	public void drawChars(char ac[], int i, int j, int k, int l, int i1)
	{
		CGlobal.Log( "NO IMPLEMENTATION: Graphics:drawChars()");
	}


	
	
	

	
	
	/**
	 * On off-screen images this is Bresenham's algorithm, indexing width*y + x directly, so both
	 * endpoints must lie inside the surface.
	 */
	public void drawLine(int x1, int y1, int x2, int y2)
	{
		if( isDefaultSurface )
		{
			Painter2D.DrawLine( x1, y1, x2, y2, this.color );
		}
		else
		{		
			// A zero lowest byte, which is alpha in setColor's layout, draws nothing.
			if ((color & 0xff) != 0)
			{
				int dx = x2 - x1;
				int dy = y2 - y1;
	
				if (dx < 0)
					dx = -dx;
	
				if (dy < 0)
					dy = -dy;
	
				int stepX = 1;
				if (x2 < x1)
					stepX = -1;
	
				int stepY = 1;
				if (y2 < y1)
					stepY = -1;
	
				int index;
	
				// mostly horizontal lines
	
				if (dx > dy)
				{
					index = surface.width*y1 + x1;
					surface.pixels[index] = color;
	
	
					int incrE = dy<<1;
	
					int rest = dy<<1;
					rest -= dx;
	
					int dx_dec  = (dy-dx) << 1;
	
					for (int k = 0; k < dx; k++)
					{
						if ( rest >= 0)
						{
							rest += dx_dec ;
							y1 += stepY;
						}
						else
							rest += incrE;
	
						x1 += stepX;
						index = surface.width*y1 + x1;
						surface.pixels[index] = color;
	
					}
					
				}
				
				else
				{
	
					// mostly vertical lines
					index = surface.width*y1 + x1;
					// Mirror of the branch above with the axes exchanged. dx == dy also lands
					// here: dx_dec is 0, rest stays >= 0, and x steps every time, giving a
					// diagonal.
					surface.pixels[index] = color;
	
					int incrE = dx<<1;
	
					int rest = dx<<1;
					rest -= dy;
	
					int dx_dec  = (dx-dy) << 1;
	
					for (int k = 0; k < dy; k++)
					{
						if ( rest >= 0)
						{
							x1 += stepX;
							rest += dx_dec;
	
						}
						else
							rest += incrE;
	
						y1 += stepY;
						index = surface.width*y1 + x1;
						surface.pixels[index] = color;
					}
	
				}



			}

		}

	}

	
	

	

	/**
	 * The source offset skips what the clip trimmed. With scanlength 100, x -5 and y -2 against a
	 * clip at (0, 0), it skips 5 + 2*100 = 205 entries.
	 */
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) 
	{
		if( !isDefaultSurface )
		{
			if (intersectClip(x, y, width, height))
				surface.drawPixels(rgbData, offset + (dstX - x) + (dstY - y) * scanlength, scanlength, dstX, dstY, dstWidth, dstHeight, processAlpha);
		}
	}


	
	
	/**
	 * A 10x5 rectangle is drawn as four lines covering columns x..x+9 and rows y..y+4.
	 */
	public void drawRect( int x, int y, int w, int h) 
	{
	
		if( isDefaultSurface )
		{
			
			int x2 = x + w - 1;
			int y2 = y + h - 1;
			
			Painter2D.DrawLine( x, y, x2, y, color );
			Painter2D.DrawLine( x2, y, x2, y2, color );
			Painter2D.DrawLine( x, y, x, y2, color );
			Painter2D.DrawLine( x, y2, x2, y2, color );
		}
		else
		{
			CGlobal.Log( "NO IMPLEMENTATION - Graphics::drawRect() -> not a default graphics object.");
		}

	}
	
	
	
	
	public void drawRoundRect(int i, int j, int k, int i1, int j1, int k1)
	{
		CGlobal.Log( "NO IMPLEMENTATION - Graphics::drawRoundRect()");
	}


	
	
	public void drawString( String s, int i, int j, int k)
	{
		CGlobal.Log( "NO IMPLEMENTATION - Graphics::drawString()");
	}


	
	
	public void drawSubstring( String s, int i, int j, int k, int l, int i1)
	{
		CGlobal.Log( "NO IMPLEMENTATION - Graphics::drawSubString()");
	}


	
	
	/**
	 * Copies the whole image with copyTo rather than blending.
	 */
	public void drawImageAt(Image image, int x, int y)
	{
		if( !isDefaultSurface )
		{

			srcX = 0;
			srcY = 0;
			
			if (clipTo(x, y, image.width, image.height, 0))
			{
				image.setClip(srcX, srcY, dstWidth, dstHeight);
				image.copyTo(surface, dstX, dstY);
			}
		}
		
	}




	
	
	/**
	 * Same trimming as clipTo without transforms or source offsets; drawRGB derives its offset
	 * from dstX - x and dstY - y.
	 */
	public boolean intersectClip(int x, int y, int w, int h)
	{
		if (x < clipLeft)
		{
			w -= clipLeft - x;
			x = clipLeft;
		}
		if (y < clipTop)
		{
			h -= clipTop - y;
			y = clipTop;
		}
		if (x + w > clipRight)
			w = clipRight - x;
		if (y + h > clipBottom)
			h = clipBottom - y;
		if (w < 0 || h < 0)
			return false;
		
		dstX = x;
		dstY = y;
		dstWidth = w;
		dstHeight = h;
		return true;
	}


	

	
	
	
	public void fillArc(int i, int j, int k, int i1, int j1, int k1)
	{
		CGlobal.Log( "NO IMPLEMENTATION - Graphics::fillArc()");
	}


	
	
	
	
	/**
	 * Off-screen, every pixel of the clipped rectangle is overwritten with color row by row from
	 * index dstX + width*row, with no blending.
	 */
	public void fillRect(int x, int y, int w, int h)
	{
		
		if( isDefaultSurface )
		{
			Painter2D.FillRect(this, x, y, w, h, color, 0x44);
		}
		else
		{
			if (intersectClip(x, y, w, h))
			{
				int i = 0xff - ((color >>> 0) & 0xff);
				int row = dstY;
				int endRow = dstY + dstHeight;
	
				for (; row < endRow; row++)
				{
					int index = dstX + surface.width * row;
					int column = dstX;
					int endColumn = dstX + dstWidth;
	
					for (; column < endColumn; column++)
					{
						surface.pixels[index] = color;
						index++;
					}
	
				}
	
			}
		}
	}


    
	
	public void fillRoundRect(int i, int j, int k, int i1, int j1, int k1)
	{
		CGlobal.Log( "NO IMPLEMENTATION - Graphics::drawRoundRect()");
	}


	
	
	public void fillTriangle(int i, int j, int k, int i1, int j1, int k1)
	{
		CGlobal.Log( "NO IMPLEMENTATION - Graphics::fillTriangle()");
	}


	
	
	/**
	 * The left and top tests use <, so a rectangle whose x + width equals clipLeft is not reported
	 * as outside.
	 */
	public final boolean isClipOutside(int x, int y, int width, int height)
	{	
		return (x + width < clipLeft || y + height < clipTop) || x >= clipRight || y >= clipBottom;
	}
	

	
	public int getBlueComponent() 
	{
		CGlobal.Log( "NO IMPLEMENTATION - Graphics::getBlueComponent()");
		return -1;
	}


	
	public int getClipHeight() 
	{
		return clipBottom - clipTop;
	}


	
	public int getClipWidth() 
	{
		return clipRight - clipLeft;
	}


	
	public int getClipX() 
	{
		return clipLeft;
	}


	
	public int getClipY() 
	{
		return clipTop;
	}


	
	public int getColor() 
	{
		return color;
	}


	
	public int getDisplayColor(int c)
	{
		CGlobal.Log( "NO IMPLEMENTATION - Graphics::getDisplayColor()");
		return -1;
	}


	
	
	public int getGrayScale() 
	{
		CGlobal.Log( "NO IMPLEMENTATION - Graphics::getGrayScale()");
		return -1;
	}


	
	public int getGreenComponent()
	{
		CGlobal.Log( "NO IMPLEMENTATION - Graphics::getGreenComponent()");
		return -1;
	}


	
	public int getRedComponent()
	{
		CGlobal.Log( "NO IMPLEMENTATION - Graphics::getRedComponent()");
		return -1;
	}

	
	public int getStrokeStyle() 
	{
		CGlobal.Log( "NO IMPLEMENTATION - Graphics::getStrokeStyle()");
		return -1;
	}


	
	public int getTranslateX() 
	{
		return translateX;
	}


	
	public int getTranslateY() 
	{
		return translateY;
	}
	

	
	/**
	 * Stores the value unchanged, so it must already have alpha in the lowest byte.
	 */
	public void setARGBColor(int color)
	{
		this.color = color;
	}
	
	
	
	
	
	
	/**
	 * Negative origins shrink the size by their overhang, and overruns past the surface are cut. A
	 * negative result resets the clip to the whole surface, while a zero size is kept. On 240x320,
	 * (-20, 10, 100, 400) becomes left 0, top 10, right 80, bottom 320.
	 */
	public void setClip(int clx, int cly, int clw, int clh) 
	{
		if( clx < 0 )
		{
			clw += clx;
			clx = 0;
		}

		
		if( cly < 0 )
		{
			clh += cly;
			cly = 0;
		}

		if (clx + clw > surface.width)
			clw = surface.width - clx;

		if (cly + clh > surface.height)
			clh = surface.height - cly;

		if (clw < 0 || clh < 0)
		{
			clw = surface.width;
			clh = surface.height;
			clx = cly = 0;
		}

		clipLeft = clx;
		clipTop = cly;
		clipRight = clx + clw;
		clipBottom = cly + clh;
		
	}


	
	
	
	/**
	 * 0x336699 becomes 0x336699ff; bits above the 24th are shifted out.
	 */
	public void setColor(int rgb)
	{
		color = ( (rgb << 8) |  0xff );
	}


	
	
	/**
	 * (255, 128, 0) gives 0xff8000ff; values above MAX_CHANNEL spill into the neighbouring
	 * channel.
	 */
	public void setColor(int red, int green, int blue)
	{
		color = ( red << 24) | 0xff | (green << 16) | (blue << 8);
	}
	
	

	
	
	public void setGrayScale(int i)
	{
		CGlobal.Log( "NO IMPLEMENTATION - Graphics::setGrayScale()");
	}



	
	
	public void setStrokeStyle(int i)
	{
		CGlobal.Log( "NO IMPLEMENTATION - Graphics::setStrokeStyle()");
	}



	
	
	/**
	 * Replaces the stored offsets rather than adding to them.
	 */
	public void translate(int x, int y) 
	{
		translateX = x;
		translateY = y;	
	}
}
