/*
 * Draws sprites and bitmap-font text onto an Android Canvas from a packed little-endian sprite
 * description. load fetches the raw resource, and loadSprite parses modules (rectangles in a sheet
 * image), frames (lists of placed modules) and animations (lists of placed frames), then decodes
 * the sheet from the next resource id into bitmaps. Drawing goes animation frame, then frame, then
 * placed module, then drawModule and drawRegion; each level adds its offsets and XORs in its flip
 * bits. Text maps each character to an entry of frame 0 through the sorted charCodes table. The
 * text methods share static state: subStart/subEnd pick a substring, measureText leaves
 * textWidth/textHeight, and wrapText fills lineBreaks for drawWrappedText.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

class BitmapFont {
	String resourceName;
	/**
	 * Raw bytes of the last fetched resource; loadBitmaps clears them through releaseRawData as
	 * soon as each image is decoded.
	 */
	byte[] pixelData;
	public int[] resourceIds;
	/**
	 * Indexed [image][0]; drawModule reads bitmaps[activePalette][0], so the active palette number
	 * picks the sheet image.
	 */
	Bitmap bitmaps[][];
	int lineCount;
	byte[] auxData;
	int lastIndex;
	int offsetY;
	int bitmapHeight;
	int bitmapWidth;
	/**
	 * Filled by wrapText: slot 0 holds the line count, then line k has its end index at 2k + 1 and
	 * its pixel width at 2k + 2.
	 */
	short lineBreaks[];
	int baseFrame;
	int offsetX;
	int imageCount;
	int[][] palettes;
	int[][] remapTables;
	short[] animFrameCount;
	int scaledHeight;
	int scaledWidth;
	short animStartIndex[];
	/**
	 * Five shorts per animation frame: [0] frame index low bits, [2] x, [3] y, [4] flags;
	 * loadSprite never writes slot 1.
	 */
	short animFrameData[];
	short frameModuleCount[];
	short moduleHeight[];
	short moduleWidth[];
	short[] frameModuleStart;
	/**
	 * Four bytes per frame; getFrameAnchorX and getFrameAnchorY read slots 2 and 3.
	 */
	short[] frameOffsets;
	/**
	 * Four shorts per placed module; entry c of frame 0 also describes glyph c, which the text
	 * methods read as moduleData[c * 4].
	 */
	short[] moduleData;
	int[] imageOffsets;
	int numModules;
	byte defaultMap[] = { -1, -1, -1, -1 };
	short[] moduleX;
	short[] moduleY;
	/**
	 * Selects both the bitmap image in drawModule and the palette in getPalettePixels; code 1 in
	 * drawTextAligned text changes it for that call.
	 */
	private int activePalette;
	/**
	 * Extra pixels between text lines; one line step is lineSpacing + moduleHeight[0].
	 */
	private int lineSpacing = 0;
	private int colorOffset;
	boolean hasAlpha;
	public Context context = null;
	/**
	 * Shared scratch buffer for decodeImage; its contents are overwritten by every decode.
	 */
	static int[] decodeBuffer = new int[524288];
	public static final int ALPHA = 32;
	/**
	 * The text methods treat 32 as bottom; their mask 0x2b is HCENTER | VCENTER | RIGHT | BOTTOM,
	 * the bits that shift the origin.
	 */
	public static final int BOTTOM = 32;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	static final int TRUE = 1;
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int ALIGN_NONE = 0;
	public static final int ALIGN_HCENTER_LEFT = 5;
	public static final int ALIGN_CENTER = 3;
	public static final int ALIGN_VCENTER_LEFT = 6;
	public static final int ALIGN_VCENTER = 2;
	static final int OPTION_1 = 0;
	static final int OPTION_2 = 0;
	static final int OPTION_3 = 0;
	static final int OPTION_4 = 0;
	static final int OPTION_5 = 1;
	static final int OPTION_6 = 1;
	static final int OPTION_7 = 1;
	static final int OPTION_8 = 16;
	static final int OPTION_9 = 16;
	static final int OPTION_MASK = 991;
	static final int BIT_0 = 1;
	static final int BIT_1 = 2;
	static final int BIT_2 = 4;
	static final int BIT_8 = 256;
	static final int BIT_10 = 1024;
	static final int BIT_11 = 2048;
	static final int BIT_12 = 4096;
	static final int BIT_16 = 65536;
	static final int BIT_18 = 262144;
	static final int BIT_19 = 524288;
	static final int BIT_24 = 16777216;
	static final int BIT_25 = 33554432;
	static final int BIT_26 = 67108864;
	static final int BIT_27 = 134217728;
	static final int BIT_28 = 268435456;
	static final int BIT_29 = 536870912;
	public static final int TRANSFORM_MASK = 7;
	public static final int MODE_1 = 1;
	public static final int MODE_4 = 4;
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_4 = 4;
	public static final int FLAG_8 = 8;
	public static final int FLAG_16 = 16;
	public static final int FLAGS_MASK = 30;
	public static final int DECODE_BUFFER_SIZE = 524288;
	static final int SETTING_1 = 0;
	static final int SETTING_2 = 0;
	static final int SETTING_3 = 0;
	static final int SETTING_4 = 1;
	static final int SETTING_5 = 1;
	static final int SETTING_6 = 0;
	static final int SETTING_7 = 1;
	static final int SETTING_8 = 0;
	static final int SETTING_9 = 1;
	static final int SETTING_10 = 1;
	static final int SETTING_11 = 0;
	static final int SETTING_12 = 0;
	static final int SETTING_13 = 0;
	static final int SETTING_VALUE_2 = 2;
	static final int SETTING_VALUE_16 = 16;
	static final int SETTING_VALUE_32 = 32;
	static final int SIGNATURE_1 = 65793;
	static final int SIGNATURE_2 = android.R.attr.cacheColorHint;
	static final int SIGNATURE_3 = android.R.attr.cacheColorHint;
	static final int SIGNATURE_4 = 65795;
	static final int SIGNATURE_5 = 50397441;
	static final int FORMAT_8888 = -30584;
	static final int FORMAT_4444 = 17476;
	static final int FORMAT_5515 = 21781;
	static final int FORMAT_6505 = 25861;
	static final int FORMAT_0200 = 512;
	static final int FORMAT_0400 = 1024;
	static final int FORMAT_1600 = 5632;
	static final int FORMAT_5602 = 22018;
	static final int FORMAT_64F0 = 25840;
	static final int FORMAT_27F1 = 10225;
	static final int FORMAT_56F2 = 22258;
	static final int FLIP_X = 1;
	static final int FLIP_Y = 2;
	static final int TRANSFORM_BIT_4 = 4;
	static final int FLIP_XY = 3;
	static final int TRANSFORM_BIT_16 = 16;
	static final int TRANSFORM_BIT_32 = 32;
	static final int FRAME_BIT_16 = 16;
	static final int INDEX_HIGH_BITS = 192;
	static final int INDEX_MASK = 1023;
	static final int INDEX_HIGH_MASK = 768;
	public static final int MINUS_ONE = -1;
	public static final int MINUS_TWO = -2;
	public static final int MINUS_THREE = -3;
	public static final int KEY_19 = 19;
	public static final int KEY_9 = 9;
	public static final int KEY_6 = 6;
	public static final int KEY_22 = 22;
	public static final int KEY_128 = 128;
	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	public static final int STATE_2 = 2;
	public static final int STATE_3 = 3;
	public static final int STATE_MAX = 3;
	public static final int STATE_4 = 4;
	public static final int STATE_5 = 5;
	public static final int STATE_20 = 20;
	public static final int LEVEL_0 = 0;
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;
	/**
	 * Null until initCrcTable runs; crc32 needs it.
	 */
	public static int[] crcTable;
	/**
	 * The reflected CRC-32 polynomial 0xEDB88320, written as a signed int.
	 */
	public static final int CRC32_POLY = -306674912;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public int resourceId;
	public int currentFrame;
	/**
	 * Results of the last measureText call, shared by every instance.
	 */
	static int textWidth;
	static int textHeight;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	/**
	 * Used by drawRegion only while clipEnabled is false; setClip fills them.
	 */
	public static int clipX;
	public static int clipY;
	public static int clipRight;
	public static int clipBottom;
	static Rect clipRectTmp = new Rect();
	static Rect boundsRect = new Rect();
	static Matrix mMatrix = new Matrix();
	/**
	 * Extra pixels added after every glyph and space.
	 */
	static int charSpacing = 1;
	/**
	 * When true, drawRegion clips each module to its own destination rectangle rather than to the
	 * setClip rectangle.
	 */
	public static boolean clipEnabled = true;
	public static int pendingState = 0;
	/**
	 * Converts module flip bits (1 = horizontal, 2 = vertical) to drawRegion's numbering, where 2
	 * is horizontal; for example 1 maps to 2.
	 */
	static final int[] flipTable = { 0, 2, 1, 3, 5, 7, 4, 6 };
	/**
	 * Caps the upper index GetModuleByChar searches.
	 */
	static int charTableMax = 205;
	/**
	 * Must stay sorted ascending for the binary search; a code's position is its glyph entry, e.g.
	 * 'A' (65) is entry 27.
	 */
	static int[] charCodes = { 32, 33, 34, 35, 36, 37, 40, 41, 42, 45, 46, 47,
			48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 60, 61, 62, 63, 64, 65, 66,
			67, 68, 69, 70, 71, 72, 73, 75, 76, 77, 78, 79, 80, 81, 82, 83,
			84, 85, 86, 87, 88, 89, 90, 92, 95, 97, 101, 103, 105, 109, 110,
			114, 115, 116, 44032, 44036, 44172, 44192, 44204, 44208, 44228,
			44277, 44284, 44480, 44536, 44552, 44592, 44620, 45124, 45224,
			45348, 45367, 45716, 45768, 45785, 45796, 45824, 45936, 46020,
			46041, 46104, 46112, 46120, 46300, 46321, 46384, 46972, 47016,
			47112, 47140, 47196, 47197, 47308, 47448, 47484, 47532, 47560,
			47732, 47784, 47803, 48156, 48376, 48512, 48708, 48712, 49324,
			49345, 49352, 49373, 49436, 49440, 49444, 49457, 49464, 49496,
			49548, 49549, 49552, 49569, 49688, 49828, 49845, 49884, 49888,
			49892, 50500, 50504, 50506, 50520, 50612, 50632, 50640, 50672,
			50696, 50724, 50741, 50836, 50857, 50868, 50892, 50896, 51004,
			51008, 51012, 51025, 51032, 51060, 51064, 51068, 51076, 51077,
			51080, 51088, 51089, 51104, 51109, 51116, 51201, 51204, 51333,
			51396, 51452, 51473, 51648, 51652, 52286, 52488, 52572, 52628,
			52712, 52768, 52824, 52852, 53080, 53356, 53468, 53469, 53552,
			53584, 53685, 53944, 54028, 54036, 54532, 54540, 54596, 54616,
			54633, 54644, 54664, 54665, 54788, 54868, 54869, 54876, 55092 };
	/**
	 * A value of -1 means the whole string to measureText and drawTextAligned; drawTextLine reads
	 * both values as given.
	 */
	static int subStart = -1;
	static int subEnd = -1;

	/**
	 * The context is used to fetch raw resources in load and loadBitmaps.
	 */
	public BitmapFont(Context context) {
		this.context = context;
	}

	/**
	 * Mirrors a packed width × height pixel buffer in place; bit 1 of flags reverses each row, bit
	 * 2 each column, and both give a half turn.
	 */
	static void FlipRGBBuffer(int[] rgb, int width, int height, int flags) {
		int halfWidth = width / 2;
		int halfHeight = height / 2;
		// mirror horizontally
		if ((flags & 1) != 0) {
			for (int y = 0; y < height; y++) {
				// Only half of each row is visited because each swap moves two pixels; with an odd
				// width the middle column stays put.
				for (int x = 0; x < halfWidth; x++) {
					int tmp = rgb[y * width + x];
					rgb[y * width + x] = rgb[y * width + width - 1 - x];
					rgb[y * width + width - 1 - x] = tmp;
				}
			}
		}
		// mirror vertically
		if ((flags & 2) != 0) {
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < halfHeight; y++) {
					int tmp = rgb[y * width + x];
					rgb[y * width + x] = rgb[(height - 1 - y) * width + x];
					rgb[(height - 1 - y) * width + x] = tmp;
				}
			}
		}
	}

	/**
	 * Rebuilds image 0 so that every pixel that is not fully transparent gets the given alpha
	 * while keeping its RGB; alpha is expected in 0 to 255.
	 */
	void applyAlpha(int alpha) {
		int width = bitmaps[0][0].getWidth();
		int height = bitmaps[0][0].getHeight();

		int[] pixels = new int[width * height];
		bitmaps[0][0].getPixels(pixels, 0, width, 0, 0, width, height);

		for (int i = 0; i < pixels.length; i++) {
			// Pixels with alpha 0 are kept as they are, so cut-out areas stay invisible.
			if (((pixels[i] >> 24) & 0xFF) == 0) {
				continue;
			}
			// Each channel is isolated by shifting it to the top byte and back; e.g. 0x80FF0000
			// with alpha 64 becomes 0x40FF0000.
			pixels[i] = (alpha << 24)
					+ ((((pixels[i] << 8) >> 24) & 0xFF) << 16)
					+ ((((pixels[i] << 16) >> 24) & 0xFF) << 8)
					+ (((pixels[i] << 24) >> 24) & 0xFF);
		}

		int[] colors = pixels;

		// ARGB_4444 stores 4 bits per channel, so colours lose precision in the new bitmap.
		bitmaps[0][0] = Bitmap.createBitmap(colors, width,
				height, Bitmap.Config.ARGB_4444);
	}

	/**
	 * A negative mode returns the palette itself and 0 returns null; mode 4 builds a grey copy,
	 * and any other mode gives a new all-zero palette of the same length.
	 */
	static int[] GenPalette(int mode, int[] palette) {
		if (mode < 0)
			return palette;
		if (mode == 0)
			return null;

		int newPalette[] = new int[palette.length];
		switch (mode) {
		case 4:
			for (int i = 0; i < palette.length; i++) {
				int temp = (palette[i] & 0xFF000000);
				int temp2 = (palette[i] & 0x00FF0000) >> 16;
				int temp3 = ((palette[i] & 0x0000FF00) >> 8);
				// Grey is the average of the three channels with alpha kept; e.g. 0xFF306090 gives
				// (48 + 96 + 144) / 3 = 96, so 0xFF606060.
				int temp4 = ((palette[i] & 0x000000FF) + temp2 + temp3) / 3;
				int temp5 = temp4;
				temp5 &= 0x000000FF;
				temp = temp | (temp5 << 16) | (temp5 << 8) | temp5;
				newPalette[i] = temp;
			}
			break;
		default:
			break;
		}

		return newPalette;
	}

	// binary search in charCodes; returns 0 when the character is not found
	static int GetModuleByChar(int c) {
		int third;
		int min = 0;
		// The upper bound is the smaller of charTableMax and the last index, so codes listed past
		// charTableMax are never found.
		int max = Math.min(charTableMax, charCodes.length - 1);

		while (min <= max) {
			// Example: looking up '?' (63) ends at entry 25.
			third = (min + max) / 2;

			if (charCodes[third] == c) {
				return third;
			}
			if (charCodes[third] < c) {
				min = third + 1;

			} else {
				max = third - 1;

			}
		}
		// Entry 0 is the space, so an unknown character gets the space glyph.
		return 0;
	}

	/**
	 * Sets the static substring that measureText and the text drawers use; it must be set before
	 * drawTextLine, which draws nothing when both are -1.
	 */
	static void SetSubString(int sub_start, int sub_end) {
		subStart = sub_start;
		subEnd = sub_end;
	}

	/**
	 * Updates a reflected CRC-32 over len bytes from off; pass 0 to start, or the previous result
	 * to continue over more data. initCrcTable must run first.
	 */
	public static int crc32(byte data[], int off, int len, int crc) {
		int crc32 = ~crc;
		while (len != 0) {
			crc32 = (crc32 >>> 8) ^ crcTable[(data[off] ^ crc32) & 0xff];
			len--;
			off++;
		}
		return ~crc32;
	}

	// DRAW
	public static void drawImage(Canvas g, Bitmap img, int x, int y, int anc,
			Paint paint) {
		// The bitmap's top-left corner goes at (x, y).
		g.drawBitmap(img, x, y, paint);
	}

	/**
	 * Draws a packed ARGB block, rows width apart, after cropping it to the canvas clip bounds by
	 * copying the visible rows and columns into new arrays.
	 */
	public static void drawRGB(Canvas g, int[] rgb, int offset, int stride, int x, int y,
			int width, int height, boolean processAlpha, Paint paint) {
		int px = x;
		int py = y;
		int pwidth = width;
		int pheight = height;
		int resultLeft = 0;
		int resultTop = 0;
		int resultPWidth = 0;
		int resultPHeight = 0;
		int resultStride = width;

		Rect r = g.getClipBounds();

		resultLeft = r.left;
		resultTop = r.top;
		resultPWidth = r.width();
		resultPHeight = r.height();

		// Prevent draw operation outside of clip bound of the graphic object
		if (px < resultLeft + resultPWidth && py <= resultTop + resultPHeight) {
			if ((px < resultLeft) && (py >= resultTop)) {
				if (px + width < resultLeft) {
					return;
				}
				px = resultLeft;
				// Left overhang example: clip left 10, x 4, width 20 gives 14 visible columns,
				// copied from column 6 of each row.
				resultStride = width - (resultLeft - x);
				int[] temp = new int[resultStride * height];
				for (int i = 0; i < height; i++) {
					System.arraycopy(rgb,
							(resultLeft - x + i * width), temp, i
									* resultStride, resultStride);
				}
				rgb = temp;
			} else if ((px >= resultLeft) && (py < resultTop)) {
				if (py + pheight < resultTop) {
					return;
				}
				// Top overhang: the visible rows, from row (clip top - y), are copied into a new
				// buffer.
				py = resultTop;
				pheight -= (resultTop - y);
				int[] temp = new int[width * pheight];
				System.arraycopy(rgb, (resultTop - y) * width, temp, 0, width * pheight);
				rgb = temp;
			} else if ((px < resultLeft) && (py < resultTop)) {
				if (px + width < resultLeft || py + pheight < resultTop) {
					return;
				}
				px = resultLeft;
				resultStride = width - (resultLeft - x);
				pheight -= (resultTop - y);
				int[] temp = new int[resultStride * pheight];
				for (int i = 0; i < pheight; i++) {
					System.arraycopy(rgb,
							(resultLeft - x + (i + (resultTop - y)) * width),
							temp, i * resultStride, resultStride);
				}
				rgb = temp;
				py = resultTop;
			}

			// Right trim example: clip right 100, px 90, 14 columns gives a visible width of 10.
			if (px + resultStride > resultLeft + resultPWidth) {
				pwidth = resultStride
						- ((px + resultStride) - (resultLeft + resultPWidth));
			}
			else {
				pwidth = resultStride;
			}

			if (py + pheight > resultTop + resultPHeight) {
				pheight -= py + pheight - (resultTop + resultPHeight);
			}

			int[] trueRGB = new int[pwidth * pheight];
			for (int i = 0; i < pheight; i++) {
				System.arraycopy(rgb, i * resultStride, trueRGB, i
						* pwidth, pwidth);
			}

			try {
				// offset is rounded down to a whole row and that many rows are dropped from the
				// count; e.g. width 10, offset 25 starts at index 20 and draws two rows fewer.
				if (offset < trueRGB.length) {
					g.drawBitmap(trueRGB, offset - offset % pwidth,
							pwidth, px, py, pwidth, pheight - offset / pwidth,
							true, paint);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void drawRegion(Canvas g, Bitmap src, int x_src, int y_src,
			int width, int height, int flip, int x_dest, int y_dest, int anchor,
			Paint paint) {
		// The save covers the clip and the flip scale, and restore undoes both before returning.
		g.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG);
		// Clip REPLACE sets the clip outright, discarding any clip the caller set on the canvas.
		if (!clipEnabled)
			g.clipRect(clipX, clipY, clipRight, clipBottom, Region.Op.REPLACE);
		else
			g.clipRect(x_dest, y_dest, x_dest + width, y_dest + height,
					Region.Op.REPLACE);
		// flip 2 mirrors horizontally, 1 vertically and 3 both, around the module's centre.
		if (flip == 1 || flip == 2 || flip == 3)
			g.scale(flip == 1 ? 1 : -1, flip == 2 ? 1 : -1, x_dest + width / 2f,
					y_dest + height / 2f);
		// The whole sheet is shifted so that (x_src, y_src) lands at (x_dest, y_dest); the clip
		// keeps only the module's rectangle.
		g.drawBitmap(src, x_dest - x_src, y_dest - y_src, paint);
		g.restore();
	}

	/**
	 * Builds the 256-entry table for reflected CRC-32: each byte value is shifted right eight
	 * times, XOR-ing in the polynomial whenever a 1 bit drops out.
	 */
	public static void initCrcTable() {
		int crc;
		int table[] = new int[256];

		for (int i = 0; i < 256; i++) {
			crc = i;
			for (int j = 8; j > 0; j--) {
				if ((crc & 1) == 1)
					crc = (crc >>> 1) ^ CRC32_POLY;
				else
					crc >>>= 1;
			}
			table[i] = crc;
		}
		crcTable = table;
	}

	/**
	 * Stores the rectangle as right/bottom edges; e.g. (10, 20, 100, 50) gives right 110, bottom
	 * 70.
	 */
	public static void setClip(int clip_x, int clip_y, int clip_w, int clip_h) {
		clipX = clip_x;
		clipY = clip_y;
		clipRight = clip_x + clip_w;
		clipBottom = clip_y + clip_h;
	}

	/**
	 * Gives drawRegion's numbering directly (h alone is 2), unlike module flags, where bit 1 is
	 * horizontal.
	 */
	public static int trans(boolean h, boolean v) {
		return (h) ? ((v) ? 3 : 2) : ((v) ? 1 : 0);
	}

	/**
	 * Get the local offset X of an animation frame
	 * 
	 * @param anim
	 *            ID of the animation
	 * @param frame
	 *            index of the frame within the animation
	 * @return the local offset X
	 */
	public int getFrameOffsetX(int anim, int frame) {
		// Each animation frame takes five shorts, and slot 2 is its x offset.
		int offset = (animStartIndex[anim] + frame) * 5;
		return this.animFrameData[offset + 2];
	}

	/**
	 * Draws one line of text through drawModuleAt using frame 0 glyph entries, within subStart to
	 * subEnd; always returns 1.
	 */
	int drawTextLine(Canvas g, String str, int x, int y, int align, int tog,
			Paint paint) {
		measureText(str);
		// measureText fills textWidth/textHeight for the same substring, so right or centre
		// alignment moves x by all or half of the width.
		if ((align & 0x2b) != 0) {
			if ((align & 8) != 0)
				x -= textWidth;
			else if ((align & 1) != 0)
				x -= textWidth >> 1;
			if ((align & 0x20) != 0)
				y -= textHeight;
			else if ((align & 2) != 0)
				y -= textHeight >> 1;
		}
		int x_curr = x;
		int this_start = BitmapFont.subStart;
		int this_end = BitmapFont.subEnd;
		for (int i = this_start; i < this_end; i++) {
			int c = str.charAt(i);
			// Control codes and the backslash draw nothing; only space and newline move the pen.
			if ((c <= 32) || (c == 92)) {
				switch (c) {
				case 32: // ' '
					// A space at the very start of the range adds no width.
					if (i > this_start) {
						x_curr += moduleWidth[0] + getModuleOffsetX(0, 0)
								+ charSpacing;
					}
					break;

				case 10: // '\n'
					y += lineSpacing + moduleHeight[0];
					x_curr = x;
					break;
				}
				continue;
			}
			int index = GetModuleByChar(c);
			// GetModuleByChar gives 0 for unknown codes, so '?' is only used when the found entry
			// is past frame 0's glyph count.
			if (index >= getFrameModuleCount(0))
				index = GetModuleByChar(63);
			int mOffset = index * 4;
			short mIndex = moduleData[mOffset];
			if (mIndex >= numModules) {
				GLDebug.debugMessage(0, "ASprite_A5 Load",
						"Character module not available: c = " + index
								+ "  m = " + mIndex);
				index = 0;
			}
			drawModuleAt(g, 0, index, x_curr, y, 0, 0, 0, paint);
			// Advance = glyph width - its x offset + entry 0's x offset + charSpacing; e.g. 10 - 1
			// + 0 + 1 = 10.
			x_curr += moduleWidth[index] - moduleData[mOffset + 1]
					+ moduleData[1] + charSpacing;
		}

		return 1;
	}

	/**
	 * Decodes the sheet images from resourceIds into bitmaps; texSetNum -1 loads every image,
	 * otherwise images moduleNumFrom up to texSetNum - 1.
	 */
	void loadBitmaps(int moduleNumFrom, int tempPalette, int moduleNumTo,
			int texSetNum) {
		if (numModules == 0)
			return;
		int frameFrom = 0;
		int frameTo;

		if (bitmaps == null)
			bitmaps = new Bitmap[imageCount][];

		if (texSetNum == -1) {
			frameTo = imageCount;
		} else {
			frameTo = texSetNum;
			frameFrom = moduleNumFrom;
		}
		moduleNumTo = moduleNumTo == -1 ? numModules - 1 : moduleNumTo;

		try {
			for (int i = frameFrom; i < frameTo; i++) {
				if (bitmaps[i] == null) {
					bitmaps[i] = new Bitmap[1];
				}
				// Each image is a separate raw resource decoded by BitmapFactory, so any format it
				// reads works.
				pixelData = GLResLoader.getRawResource(resourceIds[i], context);
				bitmaps[i][0] = BitmapFactory.decodeByteArray(pixelData, 0,
						pixelData.length);
				bitmaps[i][0].prepareToDraw();
				// The raw bytes are dropped straight after decoding, so pixelData is null once
				// loading ends.
				releaseRawData();
			}
		} catch (Exception e) {
			// An exception stops the loop; images after the failing one are left unloaded.
			e.printStackTrace();
		}

	}

	/**
	 * Copies Bitmap references between image slots from pairs of little-endian 16-bit indices
	 * (destination, source); the data length must be a multiple of 4.
	 */
	void copyTileData(int dstBitmapIndex, int srcBitmapIndex, byte[] data) {
		int pos = 0;
		while (pos < data.length) {
			int x0 = (data[pos++] & 255) + ((data[pos++] & 255) << 8);
			int x1 = (data[pos++] & 255) + ((data[pos++] & 255) << 8);

			// Both slots then share one Bitmap object; e.g. bytes 01 00 03 00 set slot 1 to source
			// slot 3.
			bitmaps[dstBitmapIndex][x0] = bitmaps[srcBitmapIndex][x1];
		}
	}

	/**
	 * Keeps a module remap table per image; remapTables must already have a slot for bitmapIndex.
	 */
	void setPaletteMap(int bitmapIndex, byte data[]) {
		// The first call creates an identity table (module i maps to i), so null data just ensures
		// that table exists.
		if (remapTables[bitmapIndex] == null) {
			remapTables[bitmapIndex] = new int[numModules];
			for (int i = 0; i < numModules; i++)
				remapTables[bitmapIndex][i] = i;

		}
		if (data == null)
			return;
		int pos = 0;
		while (pos < data.length) {
			int src = (data[pos++] & 255) + ((data[pos++] & 255) << 8);
			int dst = (data[pos++] & 255) + ((data[pos++] & 255) << 8);
			// Pairs are little-endian 16-bit (source module, target module); e.g. 02 00 07 00 maps
			// module 2 to 7.
			remapTables[bitmapIndex][src] = dst;
		}
	}

	public void drawFrame(Canvas g, int anim, int frame, int x, int y, int flip,
			int cX, int cY, Paint paint) {
		// Draws one animation frame with the default map.
		drawFrameMapped(g, anim, frame, x, y, flip, cX, cY, defaultMap, paint);
	}

	/**
	 * Looks up the frame entry of animation anim and draws the frame it names, moved by the
	 * entry's offset and combining its flip flags with the caller's.
	 */
	public void drawFrameMapped(Canvas g, int anim, int frame, int x, int y,
			int flip, int cX, int cY, byte[] remap, Paint paint) {

		int offset;
		int aoffset;

		if (animFrameCount != null) {
			int c;
			// Frames past the end are clamped to the last one, so a running counter holds the
			// final pose.
			if (frame >= animFrameCount[anim])
				c = animFrameCount[anim] - 1;
			else
				c = frame;
			aoffset = animStartIndex[anim] + c;
			int frameIndex = -1;
			int drawX = 0;
			int centerX = 0;
			int centerY = 0;
			int drawY = 0;

			offset = aoffset * 5;

			// entry layout: [0] index, [2] x, [3] y, [4] flags and high index bits
			frameIndex = animFrameData[offset];
			// Flag bits 0xC0 give frame index bits 8 and 9; e.g. slot 0 of 5 with flags 0x40 gives
			// 5 | 0x100 = 261.
			frameIndex |= (animFrameData[offset + 4] & 0xC0) << 2;

			// When mirrored, the offset is added rather than subtracted, so it mirrors about the
			// anchor.
			if ((flip & 1) != 0)
				centerX = cX + animFrameData[offset + 2];
			else
				centerX = cX - animFrameData[offset + 2];

			if ((flip & 2) != 0)
				centerY = cY + animFrameData[offset + 3];
			else
				centerY = cY - animFrameData[offset + 3];

			drawX = x - centerX;
			drawY = y - centerY;

			// Only the flags' low bits affect drawing further down.
			drawAnimationMapped(g, frameIndex, drawX, drawY, (flip ^ animFrameData[offset + 4]),
					centerX, centerY, remap, true, paint);
		}
	}

	public void drawAnimation(Canvas g, int anim, int x, int y, int flip,
			int cX, int cY, Paint paint) {
		drawAnimationMapped(g, anim, x, y, flip, cX, cY, defaultMap, true,
				paint);
	}

	/**
	 * Draws every placed module of frame anim in list order, so later entries cover earlier ones.
	 */
	void drawAnimationMapped(Canvas g, int anim, int x, int y, int flip,
			int cX, int cY, byte[] remap, boolean eliminate, Paint paint) {
		// Clears bit 0x80 of the palette number before drawing.
		activePalette &= 0xFFFFFF7F;

		int frameStartModule = frameModuleCount[anim];

		for (int i = 0; i < frameStartModule; i++) {
			drawModuleMapped(g, anim, i, x, y, flip, cX, cY, remap, paint);
		}
	}

	public void drawFlipped(Canvas g, int x, int y, boolean h, boolean v,
			int m, int texPage, Paint paint) {
		// Converts h and v to module flip bits (h is 1, v is 2) and draws frame m at (x, y) with
		// no anchor.
		drawAnimation(g, m, x, y, (h ? 1 : 0) | (v ? 2 : 0), 0, 0, paint);
	}

	/**
	 * Draws module m of the active image at (x, y).
	 */
	void drawModule(Canvas g, int m, int x, int y, int flip, byte[] remap,
			Paint paint) {
		short dw = moduleWidth[m];
		short dh = moduleHeight[m];
		// Modules with zero or negative size draw nothing.
		if (dw <= 0 || dh <= 0)
			return;

		int tex = 0;
		drawRegion(g, bitmaps[activePalette][tex], moduleX[m], moduleY[m], dw,
				dh, flipTable[flip & 0x07], x, y, 0, paint);
	}

	public void drawModuleDefault(Canvas g, int m, int x, int y, int flip,
			Paint paint) {
		drawModule(g, m, x, y, flip, defaultMap, paint);
	}

	// draws lines prepared by wrapText, starting at startLine
	public void drawWrappedText(Canvas g, String str, int x, int y,
			int startLine, int maxLines, int align, int tog, Paint paint) {
		// Needs lineBreaks from wrapText on the same string; -1 for maxLines draws every line from
		// startLine on.
		int numLines = lineBreaks[0];
		short lineHeight = moduleHeight[0];
		if (startLine < numLines) {
			subStart = -1;
			subEnd = -1;
			if (maxLines != -1)
				numLines = maxLines;
			else
				numLines -= startLine;
			int stepY = getLineSpacing() + lineHeight;
			// Bottom alignment lifts the block by its full height; vertical centre lifts it by
			// half, without the last gap; e.g. height 12, spacing 6, 3 lines gives y - (54 - 6) /
			// 2 = y - 24.
			int startY = (align & 0x20) != 0 ? y - stepY * numLines
					: (align & 2) != 0 ? y - (stepY * numLines - getLineSpacing() >> 1)
							: y;
			int endLine = startLine + numLines;
			int row = 0;
			while (startLine < endLine) {
				// A line starts where the previous one ended; indices are masked to 12 bits, so up
				// to 4095.
				subStart = startLine > 0 ? lineBreaks[(startLine - 1) * 2 + 1] & 0xfff
						: 0;
				subEnd = lineBreaks[startLine * 2 + 1] & 0xfff;
				// A line that ended on a newline starts with that newline, which is skipped.
				if (subStart < str.length() && str.charAt(subStart) == '\n')
					subStart++;
				int lineY = startY + row * stepY;
				int lineX;
				// Horizontal alignment uses the stored line width, and drawTextLine then gets
				// align 0 so it does not shift the line again.
				if ((align & 0x2b) != 0) {
					if ((align & 8) != 0)
						lineX = x - lineBreaks[(startLine + 1) * 2];
					else if ((align & 1) != 0)
						lineX = x - (lineBreaks[(startLine + 1) * 2] >> 1);
					else
						lineX = x;
				} else {
					lineX = x;
				}
				// subStart and subEnd are left set to the last line drawn.
				drawTextLine(g, str, lineX, lineY, 0, tog, paint);
				startLine++;
				row++;
			}
		}
	}

	/**
	 * Draws text with optional alignment inside the substring; codes 1 and 2 each take the next
	 * character as an argument.
	 */
	void drawTextAligned(Canvas g, String str, int x, int y, int align,
			Paint paint) {
		int c;
		// Raises the pen by entry 0's y offset.
		y -= moduleData[2];

		if ((align & 0x2b) != 0) {
			measureText(str);

			if ((align & 8) != 0)
				x -= textWidth;
			else if ((align & 1) != 0)
				x -= textWidth >> 1;

			if ((align & 0x20) != 0)
				y -= textHeight;
			else if ((align & 2) != 0)
				y -= textHeight >> 1;
		}

		int savePal = activePalette;

		int x_curr = x;
		int this_start = (subStart >= 0) ? subStart : 0;
		int this_end = (subEnd >= 0) ? subEnd : str.length();
		for (int i = this_start; i < this_end; i++) {
			if ((c = str.charAt(i)) == 32) {
				x_curr += moduleWidth[0] + moduleData[1] + charSpacing;
			} else if (c == 10) {
				y += lineSpacing + moduleHeight[0];
				x_curr = x;
			} else if (c == 1) {
				// Code 1 sets the palette to the next character's code; the value is used until
				// the call ends.
				activePalette = str.charAt(++i);
			} else {
				if (c == 2) {
					// Code 2 uses the next character's code as the glyph entry itself, with no
					// table lookup.
					c = str.charAt(++i);
				} else {
					c = GetModuleByChar(c);
				}
				if (c >= getFrameModuleCount(0)) {
					GLDebug.debugMessage(0, "ASprite_A5 Load",
							"Character not available: c = " + c);
					c = 0;
				}
				int mOffset = c * 4;
				short mIndex = moduleData[mOffset];
				if (mIndex >= numModules) {
					GLDebug.debugMessage(0, "ASprite_A5 Load",
							"Character module not available: c = " + c
									+ "  m = " + mIndex);
					c = 0;
				}
				drawModuleAt(g, 0, c, x_curr, y, 0, 0, 0, paint);
				x_curr += moduleWidth[c] - moduleData[mOffset + 1]
						+ moduleData[1] + charSpacing;
			}
		}
		// The palette in use before the call is set back, so code 1 lasts only for this call.
		activePalette = savePal;

	}

	// lineBreaks[0] receives the line count, followed by (end index, width) pairs
	public void wrapText(String str, int bufferSize, int maxWidth) {
		// Each line takes two slots after slot 0, so bufferSize must be at least 2 * lines + 1 or
		// a store throws; three slots are always kept, for an empty or one-line short text. Widths
		// are kept as shorts.
		lineBreaks = new short[Math.max(bufferSize, 3)];
		int strLen = str.length();
		short totalWidth = 0;
		short pos = 0;
		short widthSinceBreak = 0;
		boolean breakAllowed = false;
		// totalLines is the next free slot, starting at 1; each finished line takes two slots.
		short totalLines = 1;
		int c = 0;

		for (int i = 0; i < strLen; i++) {
			c = str.charAt(i);

			switch (c) {
			case 1:
				totalWidth += charSpacing;
				break;
			case 32: // ' '
				// pos marks the last space seen, where the next break may go.
				totalWidth = (short) (moduleWidth[0] + getModuleOffsetX(0, 0)
						+ charSpacing + totalWidth);
				pos = (short) i;
				if (totalWidth > maxWidth) {
					// When a space overflows, the trailing spaces' widths are taken off the line
					// and the break moves past the whole run of spaces.
					for (int v = pos; (v >= 0) && (str.charAt(v) == ' '); v--) {
						totalWidth -= moduleWidth[0] + getModuleOffsetX(0, 0)
								+ charSpacing;
					}

					int u;
					for (u = pos; (u < strLen) && (str.charAt(u) == ' '); u = (short) (u + 1)) {
					}
					pos = (short) (u - 1);

					// The end index points at the first non-space character, which starts the next
					// line.
					lineBreaks[totalLines++] = (short) (pos + 1);

					lineBreaks[totalLines++] = totalWidth;

					totalWidth = 0;
					widthSinceBreak = 0;
					i = pos;
					breakAllowed = false;
				} else {
					breakAllowed = true;
					widthSinceBreak = 0;
				}

				break;
			case 10: // '\n'
				// A newline always ends the line; its index is the end, so the next line starts
				// with it.
				lineBreaks[totalLines++] = (short) i;

				lineBreaks[totalLines++] = totalWidth;

				totalWidth = 0;
				widthSinceBreak = 0;

				break;
			case 94: // '^'
				// '^' forces a break after itself, with its own width counted in the line.
				int m = GetModuleByChar(c);

				int moduleNum = moduleData[m * 4];
				int charSize = moduleWidth[m] - getModuleOffsetX(0, m)
						+ getModuleOffsetX(0, 0) + charSpacing;
				lineBreaks[totalLines++] = (short) (i + 1);

				lineBreaks[totalLines++] = (short) (charSize + totalWidth);

				totalWidth = 0;
				widthSinceBreak = 0;

				break;
			default:
				if (c < 32)
					break;
				// Characters above 255 allow a break before themselves, so text without spaces can
				// still wrap.
				if (c > 255) {
					breakAllowed = true;
					pos = (short) (i - 1);
					widthSinceBreak = 0;
				}

				int m2 = GetModuleByChar(c);
				if (m2 >= getFrameModuleCount(0)) {
					GLDebug.debugMessage(0, "ASprite_A5 WrapText",
							"Character module not available: c = " + m2);
					m2 = 0;
				}

				int moduleNum2 = moduleData[m2 * 4];
				if (moduleNum2 >= numModules) {
					GLDebug.debugMessage(0, "ASprite_A5 Load",
							"Character module not available: c = " + m2
									+ "  m = " + moduleNum2);
					m2 = 0;
				}

				int charSize2 = moduleWidth[m2] - getModuleOffsetX(0, m2)
						+ getModuleOffsetX(0, 0) + charSpacing;

				widthSinceBreak += charSize2;

				totalWidth += charSize2;

				if ((totalWidth > maxWidth) && (breakAllowed)) {
					for (int o = pos; (o >= 0) && (o == pos); o--) {
						totalWidth -= moduleWidth[0] + getModuleOffsetX(0, 0)
								+ charSpacing;
					}

					lineBreaks[totalLines++] = (short) (pos + 1);

					lineBreaks[totalLines++] = (short) (totalWidth - widthSinceBreak);

					totalWidth = 0;
					breakAllowed = false;
					// The loop resumes after the break point, so the characters after it are
					// measured again on the new line; the example ends as [2, 3, 16, 5, 16].
					i = pos;
				}

				break;
			}
		}

		if (totalWidth > 0) {
			lineBreaks[totalLines++] = (short) strLen;

			lineBreaks[totalLines++] = totalWidth;
		}
		// Each line adds two to totalLines, which starts at 1, so the shift gives the count; an
		// empty string gives 0.
		lineBreaks[0] = (short) (totalLines >> 1);
	}

	/**
	 * Parses the sprite tables starting at start, with every multi-byte value little-endian, then
	 * loads the sheet image.
	 */
	void loadSprite(byte data[], int start) {
		try {
			int pos = start;

			// Header: a 2-byte size and a 4-byte image data offset.
			int fileSize = (data[pos++] & 0xFF)
					+ ((data[pos++] & 0xFF) << 8);
			int imageDataOffset = (data[pos++] & 0xFF)
					+ ((data[pos++] & 0xFF) << 8) + ((data[pos++] & 0xFF) << 16)
					+ ((data[pos++] & 0xFF) << 24);

			// Modules: a 2-byte count, then x, y, width and height as 2 bytes each; a zero count
			// leaves any earlier arrays in place.
			numModules = (data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8);

			if (numModules > 0) {
				moduleX = new short[numModules];
				moduleY = new short[numModules];
				moduleWidth = new short[numModules];
				moduleHeight = new short[numModules];
			}

			for (int i = 0; i < numModules; i++) {
				moduleX[i] = (short) ((data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8));
				moduleY[i] = (short) ((data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8));
				moduleWidth[i] = (short) ((data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8));
				moduleHeight[i] = (short) ((data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8));
			}

			// Placed modules: a 2-byte count, then 6 bytes each: module, x, y, flags.
			int moduleDataSize = (data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8);
			if (moduleDataSize > 0) {
				moduleData = new short[moduleDataSize << 2];// * 4
				for (int i = 0; i < moduleData.length; i += 4) {
					moduleData[i + 0] = (short) (data[pos++] & 0xFF);
					moduleData[i + 1] = (short) ((data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8));
					moduleData[i + 2] = (short) ((data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8));
					moduleData[i + 3] = (short) (data[pos++] & 0xFF);
				}
			}

			// Frames: a 2-byte count, then a 2-byte module count and a 2-byte start per frame,
			// followed by 4 single bytes per frame.
			int numFrames = (data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8);
			if (numFrames > 0) {
				frameModuleCount = new short[numFrames];
				frameModuleStart = new short[numFrames];
				for (int i = 0; i < numFrames; i++) {
					frameModuleCount[i] = (short) ((data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8));
					frameModuleStart[i] = (short) ((data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8));
				}

				frameOffsets = new short[numFrames << 2];
				for (int i = 0; i < frameOffsets.length; i++) {
					frameOffsets[i] = (short) (data[pos++] & 0xFF);
				}
			}

			// Animation frames: a 2-byte count, then 7 bytes each: frame, x, y, flags.
			int numAnimFrames = (data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8);
			if (numAnimFrames > 0) {
				animFrameData = new short[numAnimFrames * 5];// * 5
				for (int i = 0; i < animFrameData.length; i += 5) {
					animFrameData[i + 0] = (short) ((data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8));
					animFrameData[i + 2] = (short) ((data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8));
					animFrameData[i + 3] = (short) ((data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8));

					animFrameData[i + 4] = (short) (data[pos++] & 0xFF);
				}
			}

			// Animations: a 2-byte count, then a 2-byte frame count and a 2-byte start each.
			int numAnims = (data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8);
			if (numAnims > 0) {
				animFrameCount = new short[numAnims];
				animStartIndex = new short[numAnims];
				for (int i = 0; i < numAnims; i++) {
					animFrameCount[i] = (short) ((data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8));
					animStartIndex[i] = (short) ((data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8));
				}
			}

			// Without modules the tables stay loaded but no image is read.
			if (numModules <= 0) {
				GLDebug.debugMessage(0, "ASprite_A5 Load",
						"WARNING: sprite with num modules = " + numModules);
				return;
			}

			// One sheet image, always at the resource id after the description.
			imageCount = 1;

			resourceIds = new int[imageCount];
			for (int i = 0; i < imageCount; i++) {
				resourceIds[i] = resourceId + i + 1;
			}
			loadBitmaps(0, 0, -1, -1);
			GLDebug.debugMessage(0, "ASprite_A5 Load", "--- ok");
		} catch (Exception e) {
			GLDebug.debugMessage(0, "ASprite_A5 Load", "Fail decoding palette");
			e.printStackTrace();
		}
	}

	/**
	 * Right and bottom are exclusive; flip does not change the rectangle.
	 */
	public void getModuleBounds(int[] bounds, int m, int x, int y, int flip) {
		bounds[0] = x;
		bounds[1] = y;
		bounds[2] = (moduleWidth[m] + x);
		bounds[3] = (moduleHeight[m] + y);
	}

	/** Width of a frame's bounds, as getAnimBounds gives it. */
	public int getFrameWidth(int frame) {
		int[] bounds = new int[4];
		getAnimBounds(bounds, frame, 0, 0, 0, 0, 0);
		return bounds[2];
	}

	/** Height of a frame's bounds, as getAnimBounds gives it. */
	public int getFrameHeight(int frame) {
		int[] bounds = new int[4];
		getAnimBounds(bounds, frame, 0, 0, 0, 0, 0);
		return bounds[3];
	}

	/**
	 * Unions the module rectangles of frame anim, starting from an empty box at the frame origin,
	 * so the origin is always inside; returns left, top, width and height.
	 */
	public void getAnimBounds(int[] bounds, int anim, int x, int y, int flip,
			int cX, int cY) {
		int width = 0;
		int height = 0;
		int xmin = 0;
		int ymin = 0;
		int frameStartModule = frameModuleCount[anim];

		for (int i = 0; i < frameStartModule; i++) {
			getModuleBoundsAt(bounds, anim, i, x, y, flip, cX, cY);

			// Growing left or up moves the minimum and adds the extra to the size, keeping the far
			// edge in place.
			if (bounds[0] < xmin) {
				width += xmin - bounds[0];
				xmin = bounds[0];
			}

			if (bounds[1] < ymin) {
				height += ymin - bounds[1];
				ymin = bounds[1];
			}

			if (bounds[2] > xmin + width) {
				width = bounds[2] - xmin;
			}

			if (bounds[3] > ymin + height) {
				height = bounds[3] - ymin;
			}
		}

		// The anchor is measured from the box's far edge when mirrored; e.g. modules over x -4 to
		// 10 give left x - 4, or x - 10 with flip bit 1.
		if ((flip & 2) != 0)
			cY = ymin + height + cY;
		else
			cY = cY - ymin;

		if ((flip & 1) != 0)
			cX = xmin + width + cX;
		else
			cX = cX - xmin;

		// bounds is also the scratch array for each module above, so the final values are written
		// last.
		bounds[0] = x - cX;
		bounds[1] = y - cY;
		bounds[2] = width;
		bounds[3] = height;
	}

	/**
	 * Like getAnimBounds for the frame named by an animation frame entry, including the index's
	 * high bits.
	 */
	public void getFrameBounds(int[] bounds, int anim, int frame, int x, int y,
			int flip, int cX, int cY) {
		int aoffset = animStartIndex[anim] + frame;
		aoffset *= 5;

		int index = animFrameData[aoffset];
		index |= (animFrameData[aoffset + 4] & 0xC0) << 2;

		// Flip bit 32 makes the entry's offset move the anchor; without it the offset is ignored.
		if ((flip & 32) != 0) {
			if ((flip & 1) != 0)
				cX = cX + animFrameData[aoffset + 2];
			else
				cX = cX - animFrameData[aoffset + 2];

			if ((flip & 2) != 0)
				cY = cY + animFrameData[aoffset + 3];
			else
				cY = cY - animFrameData[aoffset + 3];
		}
		getAnimBounds(bounds, index, x, y, flip ^ animFrameData[aoffset + 4], cX,
				cY);
	}

	/**
	 * Nearest-neighbour resampling of raw pixel bytes, scaling both sides by x_factor / y_factor;
	 * the output must fit the 5000-entry array.
	 */
	public int[] getScaledPixels(int moduleNum, int x_factor, int y_factor) {
		int[] pixels = new int[5000];
		if (pixelData == null || imageOffsets == null) {
			return null;
		}
		int mn = moduleNum << 1;
		short dw = moduleWidth[mn];
		short dh = moduleHeight[mn];

		// Example: width 10 with factors 3 and 2 gives 15; output column 7 reads source column 7 *
		// 10 / 15 = 4.
		scaledWidth = x_factor * dw / y_factor;
		scaledHeight = x_factor * dh / y_factor;

		byte[] data = pixelData;

		int loc = imageOffsets[moduleNum];
		for (int y = 0; y < scaledHeight; y++) {
			int srcIdx = y * dh / scaledHeight * dw;
			int destIdx = scaledWidth * y;
			for (int x = 0; x < scaledWidth; x++) {
				int x_scale = x * dw / scaledWidth;

				pixels[x + destIdx] = data[x_scale + loc + srcIdx];
			}
		}

		return pixels;
	}

	/**
	 * Expands run-length palette indices from pixelData into colours for a module-sized image.
	 */
	int[] decodeImage(int imageNum, int pixelCount, int[] palette) {
		if (pixelData == null || imageOffsets == null) {
			return null;
		}
		int srcWidth = moduleWidth[imageNum];
		int srcHeight = moduleHeight[imageNum];
		byte[] srcData = pixelData;

		// The shared buffer grows for images above its size.
		if (srcWidth * srcHeight > decodeBuffer.length) {
			decodeBuffer = new int[srcWidth * srcHeight];
		}
		if (srcWidth * srcHeight > decodeBuffer.length) {
			GLDebug.debugMessage(
					0,
					"ASprite_A5 DecodeImage",
					"ERROR: sizeX x sizeY > temp.length (" + srcWidth + " x "
							+ srcHeight + " = " + (srcWidth * srcHeight)
							+ " > " + decodeBuffer.length + ") !!!");
			return null;
		}

		int destCount = srcWidth * srcHeight;

		int[] dest = decodeBuffer;
		if (palette == null) {
			return null;
		}
		// run-length encoded: a count above 127 means a run of literal
		// indices, otherwise the next index repeats count times
		int sIdx = 0;
		int dIdx = 0;
		// Example: 0x83 a b c gives three literal pixels, and 0x04 d gives four pixels of colour
		// d.
		while (dIdx < destCount) {
			int pixel = srcData[(sIdx++)] & 0xFF;
			if (pixel > 127) {
				pixel -= 128;
				while (pixel-- > 0) {
					dest[(dIdx++)] = palette[(srcData[(sIdx++)] & 0xFF)];
				}
			} else {
				int color = palette[(srcData[(sIdx++)] & 0xFF)];
				while (pixel-- > 0) {
					dest[(dIdx++)] = color;
				}
			}
		}
		// A grown buffer is replaced by a default-size one for later calls; the returned array is
		// the one just filled.
		if (decodeBuffer.length > 524288) {
			decodeBuffer = new int[524288];
		}

		// The result is the shared buffer, so it must be used before the next decode.
		return dest;
	}

	/**
	 * Reads the x offset of placed entry m in frame, slot 1 of its four shorts.
	 */
	public int getModuleOffsetX(int frame, int m) {
		return moduleData[((frameModuleStart[frame] + m) << 2) + 1];
	}

	/**
	 * Draws frame `frame` of animation m with no anchor offset.
	 */
	public void drawModuleSimple(Canvas g, int m, int frame, int x, int y,
			int flip, int texPage, Paint paint) {
		drawFrame(g, m, frame, x, y, flip, 0, 0, paint);
	}

	/**
	 * Draws placed entry `frame` of frame m: the entry gives the module, its offset from (x, y)
	 * and flags that are combined with the caller's flip.
	 */
	void drawModuleMapped(Canvas g, int m, int frame, int x, int y, int flip,
			int cX, int cY, byte[] remap, Paint paint) {
		int dx = 0;
		int dy = 0;
		int offset = 0;

		offset = (frameModuleStart[m] + frame);

		offset <<= 2;
		int module = -1;
		int modFlip = 0;

		// entry layout: [0] module, [1] x, [2] y, [3] flags and high module bits
		modFlip = moduleData[offset + 3];
		module = moduleData[offset];
		// Flag bits 0xC0 give module index bits 8 and 9, as for frame indices.
		module |= (modFlip & 0xC0) << 2;

		// Mirroring negates the offset and then subtracts the module size; e.g. offset 3, width
		// 10, x 100 gives 87 to 97, the mirror of 103 to 113.
		if ((flip & 1) != 0)
			dx = x - moduleData[offset + 1];
		else
			dx = x + moduleData[offset + 1];

		if ((flip & 2) != 0)
			dy = y - moduleData[offset + 2];
		else
			dy = y + moduleData[offset + 2];

		if ((flip & 1) != 0)
			dx = dx - moduleWidth[module];
		if ((flip & 2) != 0)
			dy = dy - moduleHeight[module];
		// The entry's own flips are XOR-ed in, so a flipped entry inside a flipped frame is drawn
		// unflipped.
		flip ^= modFlip & 0xF;

		drawModule(g, module, dx, dy, flip, remap, paint);
	}

	public void drawModuleAt(Canvas g, int m, int frame, int x, int y,
			int flip, int cX, int cY, Paint paint) {
		drawModuleMapped(g, m, frame, x, y, flip, cX, cY, defaultMap, paint);
	}

	/**
	 * Splits text at newlines and draws each line through drawTextAligned; at most 99 newlines fit
	 * the position array.
	 */
	void drawTextMultiline(Canvas g, String str, int x, int y, int align,
			Paint paint) {
		int i;
		int n = str.length();

		int[] pos = new int[100];
		int numPos = 0;

		for (i = 0; i < n; i++)
			if (str.charAt(i) == '\n')
				pos[(numPos++)] = i;
		pos[(numPos++)] = n;

		int stepY = lineSpacing + moduleHeight[0];
		// Bottom alignment lifts the block so the last line sits at y; e.g. 3 lines with a step of
		// 18 lift it by 36.
		if ((align & 0x20) != 0)
			y -= stepY * (numPos - 1);
		else if ((align & 2) != 0)
			y -= stepY * (numPos - 1) >> 1;

		for (i = 0; i < numPos; i++) {
			subStart = ((i > 0) ? pos[(i - 1)] + 1 : 0);

			subEnd = pos[i];

			drawTextAligned(g, str, x, y + i * stepY, align, paint);
		}
		// The substring is reset to the whole string for later calls.
		subEnd = subStart = -1;
	}

	/**
	 * Gives left, top, right and bottom of placed entry `frame` of frame m, relative to the frame
	 * origin.
	 */
	public void getModuleBoundsAt(int[] bounds, int m, int frame, int x, int y,
			int flip, int cX, int cY) {
		bounds[0] = getModuleOffsetX(m, frame);
		bounds[1] = getModuleOffsetY(m, frame);
		bounds[2] = bounds[0] + getGlyphWidth(m, frame);
		bounds[3] = bounds[1] + getGlyphHeight(m, frame);
	}

	/**
	 * Frees every table and recycles all bitmaps; the font must be loaded again before drawing.
	 * bitmaps must exist whenever imageCount is above zero.
	 */
	public void release() {
		moduleWidth = null;
		moduleHeight = null;
		numModules = 0;
		frameModuleCount = null;
		frameModuleStart = null;
		frameOffsets = null;
		moduleData = null;

		animFrameCount = null;
		animStartIndex = null;
		animFrameData = null;

		if (palettes != null) {
			for (int i = 0; i < palettes.length; i++)
				palettes[i] = null;

			palettes = null;
		}
		colorOffset = 0;

		pixelData = null;
		imageOffsets = null;

		for (int i = 0; i < imageCount; i++) {
			if (bitmaps[i] != null) {
				for (int j = 0; j < bitmaps[i].length; j++) {
					if (bitmaps[i][j] != null) {
						bitmaps[i][j].recycle();
						bitmaps[i][j] = null;
					}
				}
			}
		}
		bitmaps = null;

		remapTables = null;
	}

	/**
	 * Drops the raw resource bytes once they have been decoded.
	 */
	void releaseRawData() {
		pixelData = null;
		imageOffsets = null;
	}

	int getColorOffset() {
		return colorOffset;
	}

	int getActivePalette() {
		return activePalette;
	}

	int getLineSpacing() {
		return lineSpacing;
	}

	/**
	 * Sets spacing to half the height of module 0; e.g. 12 gives 6.
	 */
	void initLineSpacing() {
		lineSpacing = moduleHeight[0] >> 1;
	}

	public int getModuleOffsetY(int frame, int m) {
		return moduleData[((frameModuleStart[frame] + m) << 2) + 2];
	}

	/**
	 * Finds the module of placed entry m in frame and returns its width.
	 */
	public int getGlyphWidth(int frame, int m) {
		int index = 0;
		index = (frameModuleStart[frame] + m) << 2;
		index = moduleData[index];

		return moduleWidth[index];
	}

	public int getGlyphHeight(int frame, int m) {
		int index = 0;
		index = (frameModuleStart[frame] + m) << 2;
		index = moduleData[index];

		return moduleHeight[index];
	}

	/**
	 * Returns slot 0 of the animation frame entry, without the two high bits that drawFrameMapped
	 * adds from the flags slot.
	 */
	public int getFrameModule(int m, int frame) {
		return animFrameData[(animStartIndex[m] + frame) * 5];
	}

	/**
	 * Decodes an image with the palette of the active palette number.
	 */
	int[] getPalettePixels(int imageNum, int pixelCount) {
		return decodeImage(imageNum, pixelCount, palettes[activePalette]);
	}

	public void load(int resId) {
		try {
			// Set before parsing, since loadSprite reads the image from resourceId + 1.
			resourceId = resId;
			loadSprite(GLResLoader.getRawResource(resourceId, context), 0);
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("....................................................LOAD ERROR......................................................");
		}
	}

	void setColorOffset(int color) {
		colorOffset = color;
	}

	public int getAnimFrameCount(int id) {
		return animFrameCount[id];
	}

	public int getFrameModuleCount(int id) {
		return frameModuleCount[id];
	}

	public int getModuleWidth(int id) {
		return moduleWidth[id];
	}

	public int getModuleHeight(int id) {
		return moduleHeight[id];
	}

	/**
	 * Slot 2 of the frame's four bytes.
	 */
	public int getFrameAnchorX(int id) {
		return frameOffsets[(id * 4 + 2)];
	}

	public int getFrameAnchorY(int id) {
		return frameOffsets[(id * 4 + 3)];
	}

	/**
	 * Maps one index byte per pixel, with no run-length coding, for bitmapWidth × bitmapHeight
	 * pixels through the given palette.
	 */
	int[] getPalettePixels(int paletteNum) {
		int i = 0;

		int w = bitmapWidth, h = bitmapHeight;

		byte[] pixels = pixelData;

		int countColor = w * h;

		int[] result = new int[countColor];

		int[] palette = palettes[paletteNum];
		if (palette == null) {
			return null;
		}
		int sIdx = 0;

		while (i < countColor) {
			result[(i++)] = palette[(pixels[(sIdx++)] & 0xFF)];
		}

		return result;
	}

	void setActivePalette(int pal) {
		activePalette = pal;
	}

	void setLineSpacing(int spacing) {
		lineSpacing = spacing;
	}

	/**
	 * Sets textWidth to the widest line and textHeight to the block height for the current
	 * substring, with the same advances the drawers use.
	 */
	void measureText(String str) {
		// Resets the width and starts the height at one line.
		textHeight = (textWidth = 0) + moduleHeight[0];
		int width = 0;

		int x = 0;
		int c = 0;
		int i = 0;

		int this_start = (subStart >= 0) ? subStart : 0;
		int this_end = (subEnd >= 0) ? subEnd : str.length();
		for (i = this_start; i < this_end; i++) {
			if ((c = str.charAt(i)) == 32) {
				x += moduleWidth[0] + moduleData[1] + charSpacing;
			} else if (c == 10) {
				if (x > width)
					width = x;
				textHeight += lineSpacing + moduleHeight[0];
				x = 0;
			} else if (c == 1) {
				i++;
			} else {
				if (c == 2) {
					c = str.charAt(++i);
				} else {
					c = GetModuleByChar(c);
				}
				if (c >= getFrameModuleCount(0)) {
					GLDebug.debugMessage(0, "ASprite_A5 Load",
							"Character not available: c = " + c);
					c = 0;
				}
				int mOffset = c * 4;
				int mIndex = moduleData[mOffset];
				if (mIndex >= numModules) {
					GLDebug.debugMessage(0, "ASprite_A5 Load",
							"Character module not available: c = " + c
									+ "  m = " + mIndex);
					c = 0;
				}
				// Example: "ab" with glyphs 8 wide, zero offsets and charSpacing 1 gives 18; a
				// newline then adds lineSpacing + height, e.g. 12 + 18 = 30.
				x += moduleWidth[c] - moduleData[mOffset + 1] + moduleData[1]
						+ charSpacing;
			}
		}

		if (x > width) {
			width = x;
		}
		// Entry 0's x offset, added after every glyph, is taken off once for a non-empty line.
		if (width > 0) {
			width -= moduleData[1];
		}
		textWidth = width;
	}
}
