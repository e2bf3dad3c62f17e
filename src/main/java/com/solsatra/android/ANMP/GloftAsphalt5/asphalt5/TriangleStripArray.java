/*
 * Expands triangle strips into separate triangles, three indices each. They are built in a static
 * short array shared by every instance, which holds up to 4096 triangles, and passed to
 * CGlobal.Array2Buffer for shortBuffer. Initialize must run before either constructor, and each
 * construction rewrites the array from index 0.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class TriangleStripArray extends IndexBuffer
{
	private static final int MAX_INDEX_COUNT = 12288;

	private static short[] indexBuffer;

	/**
	 * Strips use consecutive vertices from stripStart; a strip of length n gives n - 2 triangles,
	 * so lengths {4, 3} give 9 indices. A strip of 4 starting at 0 yields (0, 1, 2) and then (2,
	 * 1, 3).
	 */
	public TriangleStripArray(int stripStart, int[] stripLengths) 
	{
		indexCount = 0;

		for (int i = 0; i < stripLengths.length; i++)
		{
			indexCount += (stripLengths[i] - 2) * 3;
		}

		int idx = 0;

		for (int j = 0; j < stripLengths.length; j++) 
		{
			for (int i = 0; i < stripLengths[j] - 2; i++) 
			{
				// odd triangles are flipped to keep a consistent winding
				if ((i & 1) != 0) 
				{
					indexBuffer[idx++] = (short) (stripStart + i + 1);
					indexBuffer[idx++] = (short) (stripStart + i + 0);
					indexBuffer[idx++] = (short) (stripStart + i + 2);
				}
				else
				{
					indexBuffer[idx++] = (short) (stripStart + i + 0);
					indexBuffer[idx++] = (short) (stripStart + i + 1);
					indexBuffer[idx++] = (short) (stripStart + i + 2);
				}
			}

			stripStart += stripLengths[j];
		}

		shortBuffer = CGlobal.Array2Buffer(indexBuffer, 0, indexCount);
	}

	/**
	 * Same expansion, but vertex numbers are read from indices, with ap stepping past each strip's
	 * entries.
	 */
	public TriangleStripArray(int[] indices, int[] stripLengths) 
	{
		indexCount = 0;

		for (int p = 0; p < stripLengths.length; p++) 
		{
			indexCount += (stripLengths[p] - 2) * 3;
		}

		int idx = 0;
		int ap = 0;

		for (int j = 0; j < stripLengths.length; j++) 
		{
			for (int i = 0; i < stripLengths[j] - 2; i++) 
			{
				if ((i & 1) != 0) 
				{
					indexBuffer[idx++] = (short) indices[ap + i + 1];
					indexBuffer[idx++] = (short) indices[ap + i + 0];
					indexBuffer[idx++] = (short) indices[ap + i + 2];
				} 
				else 
				{
					indexBuffer[idx++] = (short) indices[ap + i + 0];
					indexBuffer[idx++] = (short) indices[ap + i + 1];
					indexBuffer[idx++] = (short) indices[ap + i + 2];
				}
			}

			ap += stripLengths[j];
		}

		shortBuffer = CGlobal.Array2Buffer(indexBuffer, 0, indexCount);
	}

	public static void Initialize()
	{
		indexBuffer = new short[MAX_INDEX_COUNT];
	}
}
