package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import javax.microedition.khronos.opengles.GL11;

public class Texture2D extends Transformable {
	public static final int FUNC_ADD = 0x0104; // GL_ADD
	public static final int FUNC_BLEND = 0xbe2; // GL_BLEND
	public static final int FUNC_DECAL = 0x2101; // GL_DECAL
	public static final int FUNC_MODULATE = 0x2100; // GL_MODULATE
	public static final int FUNC_REPLACE = 0x1e01; // GL_REPLACE

	public static final int FILTER_BASE_LEVEL = 0xd0;
	public static final int FILTER_LINEAR = 0xd1;
	public static final int FILTER_NEAREST = 0xd2;

	public static final int WRAP_CLAMP = 0x812f; // GL_CLAMP_TO_EDGE
	public static final int WRAP_REPEAT = 0x2901; // GL_REPEAT

	public int m_iBlendingFunc = FUNC_MODULATE;
	public int m_iFilteringFunc = FILTER_NEAREST;
	public int m_iFilteringLevel = FILTER_BASE_LEVEL;
	public int m_iWrapS = WRAP_REPEAT;
	public int m_iWrapT = WRAP_REPEAT;
	public int m_glFiltering = GL11.GL_NEAREST;
	int m_iTextureID;

	/**
	 * Needs CGlobal.gl, which is set when the GL surface is created, so construct only after the
	 * surface exists.
	 */
	public Texture2D(Image2D image) {
		super();
		// Starts with no texture transform; setTransform or setTranslation creates one on first
		// use.
		transform = null;

		CGlobal.gl.glEnable(GL11.GL_TEXTURE_2D);

		m_iTextureID = TextureManager.Add(image.pixels, image.width,
				image.height);
	}

	/**
	 * Releases the id through TextureManager; m_iTextureID keeps its old value.
	 */
	protected void unload() {
		TextureManager.Unuse(m_iTextureID);
	}

	public int getBlendColor() {
		return 0;
	}

	public int getBlending() {
		return m_iBlendingFunc;
	}

	public Image2D getImage() {
		return null;
	}

	public int getImageFilter() {
		return m_iFilteringFunc;
	}

	public int getLevelFilter() {
		return m_iFilteringLevel;
	}

	public int getWrappingS() {
		return m_iWrapS;
	}

	public int getWrappingT() {
		return m_iWrapT;
	}

	public void setBlendColor(int RGB) {
	}

	/**
	 * These setters only record values; no GL state changes here.
	 */
	public void setBlending(int func) {

		m_iBlendingFunc = func;

	}

	public void setFiltering(int levelFilter, int imageFilter) {

		m_iFilteringLevel = levelFilter;
		m_iFilteringFunc = imageFilter;

	}

	public void setImage(Image2D image) {
		// A null image keeps the current texture; otherwise the old id is released before the new
		// one is added.
		if (image != null) {
			// Release current texture
			TextureManager.Unuse(m_iTextureID);
			// Create the texture
			CGlobal.gl.glEnable(GL11.GL_TEXTURE_2D);

			m_iTextureID = TextureManager.Add(image.pixels, image.width,
					image.height);

		}
	}

	public void setWrapping(int wrapS, int wrapT) {
		m_iWrapS = wrapS;
		m_iWrapT = wrapT;
	}

	public int getTextureID() {
		return m_iTextureID;
	}
}
