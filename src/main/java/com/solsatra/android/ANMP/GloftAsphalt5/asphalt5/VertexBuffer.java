/*
 * Converts float vertex data into IntBuffers of 16.16 fixed-point values for positions, texture
 * coordinates and colours. Each is staged in one static scratch array shared by every instance, so
 * Initialize must run first. Each setter replaces its buffer, and a null array clears it.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import java.nio.IntBuffer;

public class VertexBuffer
{
	private static final int MAX_VERTEX_COUNT = 24576;
	private static int[] scratchArray;
	public int vertexCount = 0;
	public int defaultColor = -1;
	public IntBuffer positions;
	public IntBuffer texCoords;
	public IntBuffer colors;

	public static void Initialize()
	{
		scratchArray = new int[MAX_VERTEX_COUNT];
	}

	/**
	 * Reads height * width components, but vertexCount comes from height alone; 1.5 at scale 1
	 * becomes 98304, and the cast truncates toward zero.
	 */
	public void setPositions(VertexArray array, float scale, float[] bias)
	{
		if (array != null)
		{
			int cnt = array.height * array.width;

			// converted to 16.16 fixed point
			for (int i = 0; i < cnt; i++)
			{
				int fxVal = (int) (array.pixels[i] * scale * 65536);
				scratchArray[i] = fxVal;
			}

			vertexCount = array.height;
			positions = CGlobal.Array2Buffer(scratchArray, 0, cnt);
		}
		else
		{
			positions = null;
		}
	}

	public VertexArray getPositions2(float[] scaleBias)
	{
		CGlobal.Log("NO IMPLEMENTATION - VertexBuffer::getPositions()");
		return null;
	}

	/**
	 * Converted the same way as positions, but vertexCount stays as setPositions left it.
	 */
	public void setTexCoords(int interpolation, VertexArray array, float scale, float[] bias)
	{
		if (array != null)
		{
			int cnt = array.height * array.width;

			for (int i = 0; i < cnt; i++)
			{
				int fxVal = (int) (array.pixels[i] * scale * 65536);
				scratchArray[i] = fxVal;
			}

			texCoords = CGlobal.Array2Buffer(scratchArray, 0, cnt);
		}
		else
		{
			texCoords = null;
		}
	}

	public VertexArray getTexCoords2(int index, float[] scaleBias)
	{
		CGlobal.Log("NO IMPLEMENTATION - VertexBuffer::getTexCoords()");
		return null;
	}

	public void setNormals2(VertexArray normals)
	{
		if (normals != null)
		{
			CGlobal.Log("NO IMPLEMENTATION - VertexBuffer::setNormals()");
		}
	}

	public VertexArray getNormals2()
	{
		CGlobal.Log("NO IMPLEMENTATION - VertexBuffer::getNormals()");
		return null;
	}

	public void setDefaultColor(int argbColor)
	{
		defaultColor = argbColor;
	}

	public void setColors(VertexArray array)
	{
		if (array != null)
		{
			int cnt = array.height * array.width;
			int n = 0;

			// byte color components scaled to 16.16 fixed point in [0, 1]
			for (int i = 0; i < cnt; i++)
			{
				// The byte cast and mask keep 0 to 255 as given and wrap -1 to 255; 255 becomes
				// 0x10000 and 128 becomes about 32896.
				int fxVal = (int) ((((byte)array.pixels[i]) & 255) / 255.0f * 0x10000);
				scratchArray[n++] = fxVal;
				// GL ES takes 4 components per colour, so RGB colours get an opaque alpha.
				if (array.width == 3 && i % 3 == 2)
					scratchArray[n++] = 0x10000;
			}

			// n is larger than cnt when alpha is added: two RGB vertices give six inputs and eight
			// outputs.
			colors = CGlobal.Array2Buffer(scratchArray, 0, n);
		}
		else
		{
			colors = null;
		}
	}

	public VertexArray getColors2()
	{
		CGlobal.Log("NO IMPLEMENTATION - VertexBuffer::getColors()");
		return null;
	}

	public int getVertexCount()
	{
		return vertexCount;
	}

	public int getDefaultColor()
	{
		return defaultColor;
	}

}
