/*
 * Holds a table of rectangles, four ints each, that SetSpots installs and TestTouched searches for
 * a point.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class TouchSpot
{
	// Each spot is four values: left, top, right, bottom
	static final int[][] DEFAULT_SPOTS = { { 0, 120, 120, 480, 200, 120, 320, 480, 120, 0, 200, 360, 120, 360, 200, 480 } };
	public static int spotCount;
	public static int[] spots;

	/**
	 * A negative index clears the table; 0 is the only index DEFAULT_SPOTS has.
	 */
	public static void SetSpots(int index)
	{
		if (0 > index)
		{
			SetSpots((int[])null);
		}
		else
		{
			SetSpots(DEFAULT_SPOTS[index]);
		}
	}

	public static void SetSpots(int[] spots)
	{
		TouchSpot.spots = spots;
		if (TouchSpot.spots != null)
		{
			spotCount = TouchSpot.spots.length >> 2;
		}
		else
		{
			spotCount = 0;
		}
	}

	public static int TestTouched(int x, int y)
	{
		for (int i = 0; i < spotCount; i++)
		{
			int offset = i << 2;
			// Bounds are inclusive and the first match wins, so a point on a shared edge goes to
			// the lower index.
			if ((x >= spots[offset + 0]) && (x <= spots[offset + 2]) && (y >= spots[offset + 1]) && (y <= spots[offset + 3]))
			{
				return i;
			}
		}
		return -1;
	}

}
