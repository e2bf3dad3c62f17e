package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

class ASprite implements LayoutConstants, Effectable, ActionCodes {
    static final int MAX_PALETTES = 16;
    static final int TEMP_BUFFER_SIZE = 24576;
    static final int PIXEL_BUFFER_SIZE = 24576;
    static final int INDEX_BUFFER_SIZE = 24576;
    static final int DECODE_BUFFER_SIZE = 24576;
    static final short SPRITE_VERSION = 991;
    static final int FLAG_BIT_0 = 1;
    static final int FLAG_MODULES_XY_BYTE = 2;
    static final int FLAG_BIT_2 = 4;
    static final int FLAG_MODULES_WH_SHORT = 16;
    static final int FLAG_MODULES_XY_SHORT = 32;
    static final int FLAG_BIT_8 = 256;
    static final short ENCODE_2BPP = 1024;
    static final short ENCODE_4BPP = 5632;
    static final short ENCODE_8BPP = 22018;
    static final short ENCODE_RLE_PACKED = 25840;
    static final short ENCODE_RLE = 10225;
    static final short ENCODE_RLE_RUNS = 22258;
    static final byte FLIP_X = 1;
    static final byte FLIP_Y = 2;
    static final byte ROTATE_90 = 4;
    static final byte FMODULE_IS_FRAME = 16;
    static final byte AFRAME_USE_OFFSET = 32;
    static final byte AFRAME_FLAG_16 = 16;
    static final int MASK_TOP_2_BITS = 192;
    static final int MASK_LOW_10_BITS = 1023;
    static final int MASK_BITS_8_9 = 768;
    static final int VALUE_SHIFT = 2;
    static final byte ALIGN_TOP = 16;
    static final byte ALIGN_BOTTOM = 32;
    static final int LAYOUT_MODE_0 = 0;
    static final int LAYOUT_MODE_1 = 1;
    static final int LAYOUT_MODE_2 = 2;
    static final int LAYOUT_MODE_3 = 3;
    static boolean sizeOverridden;
    static final int FLAG_FMODULES_SHORT = 1024;
    static final int FLAG_BIT_11 = 2048;
    static final int FLAG_BIT_12 = 4096;
    static final int FLAG_BIT_13 = 8192;
    static final int FLAG_BIT_14 = 16384;
    static final int FLAG_BIT_16 = 65536;
    static final int FLAG_BIT_18 = 262144;
    static final int FLAG_BIT_19 = 524288;
    static final int FLAG_INDEXED_PIXELS = 16777216;
    static final int FLAG_BIT_25 = 33554432;
    static final int FLAG_BIT_26 = 67108864;
    static final int FLAG_BIT_27 = 134217728;
    static final int FLAG_BIT_28 = 268435456;
    static final int FLAG_PNG = 536870912;
    static final int FLAG_BIT_30 = 1073741824;
    static final int FLAGS_010101 = 65793;
    static final int FLAGS_01010101 = android.R.attr.cacheColorHint;
    static final int FLAGS_01010101_ALT = android.R.attr.cacheColorHint;
    static final int FLAGS_010103 = 65795;
    static final int FLAGS_03010101 = 50397441;
    static final int FLAGS_20010103 = 536936707;
    static final short PIXEL_FORMAT_8888 = -30584;
    static final short PIXEL_FORMAT_4444 = 17476;
    static final short PIXEL_FORMAT_1555 = 21781;
    static final short PIXEL_FORMAT_0565 = 25861;
    static final short ENCODE_1BPP = 512;
    static int measuredWidth;
    static int measuredHeight;
    static byte[] charMap;
    static final int SPRITE_LIMIT_20 = 20;
    static final int STATE_5 = 5;
    static final int STATE_6 = 6;
    static final int STATE_7 = 7;
    static final int STATE_8 = 8;
    static final int STATE_9 = 9;
    static final int STATE_10 = 10;
    static final int STATE_11 = 11;
    static final int STATE_12 = 12;
    static final int STATE_13 = 13;
    static final int STATE_14 = 14;
    public static int[] crcTable;
    public static final int CRC32_POLY = -306674912;
    static int scratchA;
    static int scratchB;
    static final boolean DEBUG_LOAD = false;
    static final boolean DEBUG_PALETTES = false;
    static final boolean DEBUG_MODULES = false;
    static final boolean DEBUG_FRAMES = false;
    static final boolean DEBUG_ANIMS = false;
    static final boolean DEBUG_TEXT = false;
    static final boolean DEBUG_DRAW = false;
    static final int STATE_0 = 0;
    static final int STATE_1 = 1;
    static final int STATE_2 = 2;
    static final int STATE_3 = 3;
    static final int STATE_4 = 4;
    static int[] rectBuffer = new int[4];
    // maps the flip flags of a module to the transform passed to the painter
    static final int[] transformMap = {0, 2, 1, 3, 5, 7, 4, 6};
    static int[] sharedTable = null;
    static short[] lineBreaks = new short[100];
    static int subStart = -1;
    static int subEnd = -1;
    static int[] lineWidths = new int[20];
    static int[] pixelBuffer = null;
    static int defaultLayout = 0;
    int screenWidth;
    int screenHeight;
    byte[] rawData;
    byte[] frameTable;
    short[] frameMetrics;
    byte[] tileHeader;
    short[] animOffsets;
    byte[] frameTableB;
    int[][] emitters;
    private int cachedIndex;
    int formatFlags;
    int[][] palettes;
    byte[][] maskData;
    byte[] maskBuffer;
    int paletteCount;
    int colorCount;
    private int currentPalette;
    boolean hasAlpha;
    short paletteFormat;
    int indexMask;
    int indexShift;
    byte[] pixelData;
    Image encodedImage;
    int[] frameOffsets;
    Image[][] frameImages;
    int[][][] frameColors;
    Image[] unusedImages;
    int[] unusedA;
    int gameWidth;
    int gameHeight;
    int scaledWidthFactor;
    int scaledHeightFactor;
    boolean scaleEnabled;
    int savedPalette;
    int frameCount;
    short[] frameX;
    short[] frameY;
    short[] frameWidths;
    short[] frameHeights;
    byte[] frameSubCount;
    short[] frameStart;
    int[] unusedB;
    int[] unusedC;
    int[] unusedD;
    int[] unusedE;
    int[] frameXOffsets;
    int[] frameYOffsets;
    int[] frameTextureIndex;
    int[] textureWidths;
    int[] textureHeights;
    public Image[][] textures;
    int[][] textureIds;
    int textureCount;
    int layoutMode = 0;
    private int lineSpacing = 0;
    boolean isRelative = false;
    short[] scaledWidths = null;
    short[] scaledHeights = null;

    // type 4 turns the palette into greyscale
    static int[] GenPalette(int type, int[] palette) {
        int[] result;
        if (type < 0) {
            result = palette;
        } else if (type == 0) {
            result = null;
        } else {
            result = new int[palette.length];
            switch (type) {
                case 4:
                    for (int i = 0; i < palette.length; i++) {
                        int alpha = palette[i] & ~0xffffff;
                        int red = (palette[i] & 0xff0000) >> 16;
                        int green = (palette[i] & 0xff00) >> 8;
                        int grey = (red + (palette[i] & 0xff) + green) / 3 & 0xff;
                        result[i] = alpha | (grey | (grey << 16 | grey << 8));
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    static void SetSubString(int start, int end) {
        ASprite.subStart = start;
        ASprite.subEnd = end;
    }

    static int StringTokenize(byte[] data, int start, int end, char separator, int[] positions) {
        int count = 0;
        positions[0] = start - 1;
        for (; start < end; start++) {
            if (data[start] == separator) {
                count++;
                positions[count] = start;
            }
        }
        int tokens = count + 1;
        positions[tokens] = end;
        return tokens;
    }

    public static int crc32(byte[] data, int offset, int length, int crc) {
        int value = ~crc;
        while (true) {
            int remaining = length - 1;
            if (length == 0) {
                return ~value;
            }
            value = value >>> 8 ^ crcTable[(data[offset] ^ value) & 0xff];
            length = remaining;
            offset++;
        }
    }

    // reads back bytes packed by imgEncodeByteArray; the first four pixels hold the length
    static byte[] imgDecodeToByteArray(Image image) {
        int width = image.getWidth();
        image.getHeight();
        byte[] result = cGame.sharedBuffer;
        int length = -1;
        int row = 0;
        boolean done = false;
        int outPos = 0;
        while (!done) {
            image.getRGB(pixelBuffer, 0, image.getWidth(), 0, row, image.getWidth(), 1);
            row++;
            int pos;
            if (length < 0) {
                int value = ((pixelBuffer[0] & 0xff) >> 4 & 0xf) << 12;
                value += ((pixelBuffer[1] & 0xff) >> 4 & 0xf) << 8;
                value += ((pixelBuffer[2] & 0xff) >> 4 & 0xf) << 4;
                length = value + ((pixelBuffer[3] & 0xff) >> 4 & 0xf);
                pos = 4;
                if (result == null) {
                    result = new byte[length];
                }
            } else {
                pos = 0;
            }
            int next;
            while (true) {
                int high = (pixelBuffer[pos] & ~0) >> 8 & 0xf0;
                int low = (pixelBuffer[pos] & ~0) >> 4 & 0xf;
                pos++;
                next = outPos + 1;
                result[outPos] = (byte) (low | high);
                if (pos >= width || next >= length) {
                    break;
                }
                outPos = next;
            }
            if (next >= length) {
                done = true;
            }
            outPos = next;
        }
        for (int i = 0; i < 10; i++) {}
        return result;
    }

    // stores bytes as pixels of a 128 pixel wide image, prefixed by the length
    static Image imgEncodeByteArray(byte[] data) {
        int length = data.length;
        Image image = Image.createImage(128, (length + 4) / 128 + 1);
        Graphics graphics = image.getGraphics();
        pixelBuffer[0] = (length >> 12 & 0xf) << 4;
        pixelBuffer[1] = (length >> 8 & 0xf) << 4;
        pixelBuffer[2] = (length >> 4 & 0xf) << 4;
        pixelBuffer[3] = (length & 0xf) << 4;
        boolean done = false;
        int pos = 4;
        int inPos = 0;
        int row = 0;
        while (!done) {
            int next;
            while (true) {
                int high = data[inPos] & 0xf0;
                next = inPos + 1;
                int packed = data[inPos] << 4 & 0xf0 | high << 8;
                int nextPos = pos + 1;
                pixelBuffer[pos] = packed & ~0;
                if (nextPos >= 128 || next >= length) {
                    break;
                }
                pos = nextPos;
                inPos = next;
            }
            if (next >= length) {
                done = true;
            }
            graphics.drawRGB(pixelBuffer, 0, 128, 0, row, 128, 1, false);
            row++;
            pos = 0;
            inPos = next;
        }
        return image;
    }

    public static void initCrcTable() {
        crcTable = new int[256];
        for (int i = 0; i < 256; i++) {
            int value = i;
            for (int bit = 8; bit > 0; bit--) {
                if ((value & 1) == 1) {
                    value = value >>> 1 ^ 0xedb88320;
                } else {
                    value >>>= 1;
                }
            }
            crcTable[i] = value;
        }
    }

    private void clearReservedA() {}

    private void clearReservedB() {}

    public void applyFrameTransforms() {
        for (int frame = 0; frame < frameSubCount.length; frame++) {
            int count = frameSubCount[frame] & 0xff;
            for (int module = 0; module < count; module++) {
                int index = frameStart[frame] + module << 2;
                frameMetrics[index + 1] = (short) scaleWidthToGame(frameMetrics[index + 1]);
                frameMetrics[index + 2] = (short) scaleHeightToGame(frameMetrics[index + 2]);
            }
        }
    }

    public void rebuildTransformedFrames() {
        buildScaledSizes();
        applyFrameTransforms();
    }

    // returns the position where the line starting at start has to be broken
    int wrapLine(byte[] text, int start, int maxWidth) {
        int length = text.length;
        int pos = start;
        int width = 0;
        boolean inWord = true;
        int ch = 0;
        int breakPos = start;
        while (width < maxWidth) {
            if (pos < length) {
                ch = text[pos] & 0xff;
            }
            if (pos == length || ch == 10) {
                if (inWord) {
                    subStart = start;
                    subEnd = pos;
                    measureLines(text);
                    subStart = -1;
                    subEnd = -1;
                    width = measuredWidth + width;
                }
                breakPos = width < maxWidth ? pos : breakPos;
                break;
            }
            if (!inWord) {
                if (ch == 32) {
                    width += getFirstFrameWidth();
                    pos++;
                    continue;
                }
                inWord = true;
                start = pos;
                continue;
            }
            if (ch != 32 || pos < length - 1 && (text[pos + 1] == 45 || text[pos + 1] == 33 || text[pos + 1] == 63)) {
                pos++;
                continue;
            }
            subStart = start;
            subEnd = pos;
            measureLines(text);
            subStart = -1;
            subEnd = -1;
            width = measuredWidth + width;
            if (width >= maxWidth) {
                break;
            }
            inWord = false;
            breakPos = pos;
        }
        return breakPos;
    }

    public void advanceFrameOffsets(int frame, int startModule, int endModule) {
        int end = endModule == -1 ? frameSubCount[frame] & 0xff : endModule;
        for (int module = startModule + 1; module < end; module++) {
            int previous = frameStart[frame] + module - 1 << 2;
            int target = (frameStart[frame] + module << 2) + 1;
            short previousX = frameMetrics[previous + 1];
            frameMetrics[target] = (short) (scaledWidths[frameMetrics[previous] & 0xff] + previousX);
        }
    }

    void buildFrameImages(int palette, int flags, int reserved, int sourcePalette) {
        if (frameCount != 0 && textures[palette] == null) {
            int module = 0;
            int lastModule = frameCount - 1;
            if (PLATFORM.useReflections) {
                if (frameColors == null) {
                    frameColors = new int[paletteCount][][];
                }
            } else if (frameImages == null) {
                frameImages = new Image[paletteCount][];
            }
            if ((formatFlags & 0x1000000) != 0) {
                if (PLATFORM.useReflections) {
                    if (frameColors[palette] == null) {
                        frameColors[palette] = new int[frameCount][];
                    }
                } else if (frameImages[palette] == null) {
                    frameImages[palette] = new Image[frameCount];
                }
                if (sourcePalette >= 0) {
                    if (PLATFORM.useReflections) {
                        for (; module <= lastModule; module++) {
                            frameColors[palette][module] = frameColors[sourcePalette][module];
                        }
                    } else {
                        for (; module <= lastModule; module++) {
                            frameImages[palette][module] = frameImages[sourcePalette][module];
                        }
                    }
                } else {
                    int previousPalette = currentPalette;
                    currentPalette = palette;
                    for (; module <= lastModule; module++) {
                        int[] pixels = decodeFrame(module, 0);
                        int width = frameWidths[module] & 0xffff;
                        int height = frameHeights[module] & 0xffff;
                        if (pixels != null) {
                            if (!PLATFORM.useReflections) {
                                boolean transparent = false;
                                int area = width * height;
                                for (int p = 0; p < area; p++) {
                                    if ((pixels[p] & ~0xffffff) != -16777216) {
                                        transparent = true;
                                        break;
                                    }
                                }
                                frameImages[palette][module] = Image.createRGBImage(pixels, width, height, transparent);
                                continue;
                            }
                            frameColors[palette][module] = new int[width * height];
                            System.arraycopy(pixels, 0, frameColors[palette][module], 0, width * height);
                        }
                    }
                    buildTextures(palette);
                    currentPalette = previousPalette;
                }
            }
            if ((formatFlags & 0x20000000) != 0) {
                // patches the palette and transparency chunks of the PNG with this palette and fixes their CRCs
                try {
                    if (frameImages[palette] == null) {
                        frameImages[palette] = new Image[1];
                    }
                    int paletteSize = colorCount * 3 + 4;
                    int alphaSize = colorCount + 4;
                    System.arraycopy(maskBuffer, (paletteSize + alphaSize) * palette, pixelData, 41, paletteSize);
                    int crc = crc32(pixelData, 37, colorCount * 3 + 4, 0);
                    int pos = colorCount * 3 + 41;
                    pixelData[pos++] = (byte) (crc >> 24 & 0xff);
                    pixelData[pos++] = (byte) (crc >> 16 & 0xff);
                    pixelData[pos++] = (byte) (crc >> 8 & 0xff);
                    pixelData[pos] = (byte) (crc & 0xff);
                    System.arraycopy(maskBuffer, (paletteSize + alphaSize) * palette + paletteSize, pixelData, paletteSize + 41 + 8, alphaSize);
                    int alphaStart = colorCount * 3 + 41 + 4 + 4;
                    int alphaCrc = crc32(pixelData, alphaStart, colorCount + 4, 0);
                    pos = alphaStart + 4 + colorCount;
                    pixelData[pos++] = (byte) (alphaCrc >> 24 & 0xff);
                    pixelData[pos++] = (byte) (alphaCrc >> 16 & 0xff);
                    pixelData[pos++] = (byte) (alphaCrc >> 8 & 0xff);
                    pixelData[pos] = (byte) (alphaCrc & 0xff);
                    Image image = Image.createImage(pixelData, 0, pixelData.length);
                    if (PLATFORM.useReflections) {
                        image.getRGB(frameColors[palette][0], 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
                    } else {
                        frameImages[palette][0] = image;
                    }
                } catch (Exception e) {
                    CGlobal.PrintException(e);
                }
            }
        }
    }

    public void setLayoutMode(int mode, boolean relative) {
        setScreenMode(mode, relative, defaultLayout);
    }

    public void setScreenMode(int mode, boolean relative, int layout) {
        sizeOverridden = true;
        scaleEnabled = true;
        isRelative = relative;
        if (layout == 0) {
            if (CGlobal.isWideView) {
                screenWidth = 320;
                screenHeight = 240;
            } else {
                screenWidth = 240;
                screenHeight = 320;
            }
        } else if (layout == 1) {
            screenWidth = 176;
            screenHeight = 220;
        } else if (layout == 3) {
            screenWidth = 280;
            screenHeight = 320;
        } else if (layout == 4) {
            screenWidth = 320;
            screenHeight = 240;
        } else if (layout == 9) {
            screenWidth = 240;
            screenHeight = 320;
        } else if (layout == 5) {
            screenWidth = 400;
            screenHeight = 300;
        } else if (layout == 6) {
            screenWidth = 370;
            screenHeight = 300;
        } else if (layout == 7) {
            screenWidth = 352;
            screenHeight = 316;
        } else if (layout == 8) {
            screenWidth = 291;
            screenHeight = 291;
        } else if (layout == 10) {
            if (CGlobal.isWideView) {
                screenWidth = 480;
                screenHeight = 240;
            } else {
                screenWidth = 240;
                screenHeight = 480;
            }
        } else if (layout == 11) {
            if (CGlobal.isWideView) {
                screenWidth = 480;
                screenHeight = 320;
            } else {
                screenWidth = 352;
                screenHeight = 316;
            }
        } else if (layout == 12) {
            if (CGlobal.isWideView) {
                screenWidth = 420;
                screenHeight = 320;
            } else {
                screenWidth = 352;
                screenHeight = 316;
            }
        } else if (layout == 13) {
            if (CGlobal.isWideView) {
                screenWidth = 480;
                screenHeight = 320;
            } else {
                screenWidth = 240;
                screenHeight = 640;
            }
        } else if (layout == 14) {
            screenWidth = 480;
            screenHeight = 320;
        } else {
            screenWidth = 176;
            screenHeight = 220;
        }
        gameWidth = cGame.canvasWidth;
        gameHeight = cGame.canvasHeight;
        layoutMode = mode;
        if (scaleEnabled) {
            scaledWidthFactor = (cGame.canvasWidth << 12) / screenWidth;
            scaledHeightFactor = (cGame.canvasHeight << 12) / screenHeight;
        }
    }

    void drawFrames(Graphics graphics, int frame, int x, int y, int flags) {
        int count = frameSubCount[frame] & 0xff;
        for (int module = 0; module < count; module++) {
            drawFrame(graphics, frame, module, x, y, flags);
        }
    }

    void drawFrameWithFlags(Graphics graphics, int anim, int animFrame, int x, int y, int flags) {
        int index = (animOffsets[anim] + animFrame) * 5;
        int frame = frameTableB[index] & 0xff;
        int frameX = (flags & 1) != 0 ? x - frameTableB[index + 2] : frameTableB[index + 2] + x;
        int frameY = (flags & 2) != 0 ? y - frameTableB[index + 3] : frameTableB[index + 3] + y;
        drawFrames(graphics, frame, frameX, frameY, flags ^ frameTableB[index + 4] & 0xf);
    }

    void drawString(Graphics graphics, String text, int x, int y, int anchor) {
        try {
            drawBytes(graphics, text.getBytes("ISO8859_1"), x, y, anchor);
        } catch (Exception e) {}
    }

    void drawWrappedString(Graphics graphics, String text, short[] breaks, int firstLine, int x, int y, int maxLines, int anchor) {
        short lineCount = breaks[0];
        int fontHeight = frameHeights[0] & 0xff;
        int lines = maxLines == -1 ? lineCount + 1 : maxLines;
        int lineHeight = getLineSpacing() + fontHeight;
        int top = (anchor & 0x20) != 0 ? y - (lineCount - 1) * lineHeight : (anchor & 2) != 0 ? y - ((lineCount - 1) * lineHeight >> 1) : y;
        savedPalette = currentPalette;
        int line = 0;
        for (; firstLine < lineCount && line <= lines - 1; firstLine++, line++) {
            subStart = firstLine > 0 ? (int) breaks[(firstLine - 1) * 2 + 1] : 0;
            subEnd = breaks[firstLine * 2 + 1];
            if (subStart < text.length() && text.charAt(subStart) == '\n') {
                subStart++;
            }
            int lineY = line * lineHeight + top;
            int lineX;
            if ((anchor & 0x2b) != 0) {
                if ((anchor & 8) != 0) {
                    lineX = x - breaks[(firstLine + 1) * 2];
                } else if ((anchor & 1) != 0) {
                    lineX = x - (breaks[(firstLine + 1) * 2] >> 1);
                } else {
                    lineX = x;
                }
                if ((anchor & 0x20) != 0) {
                    lineY -= frameHeights[1] & 0xff;
                } else if ((anchor & 2) != 0) {
                    lineY -= (frameHeights[1] & 0xff) >> 1;
                }
            } else {
                lineX = x;
            }
            drawString(graphics, text, lineX, lineY, 0);
        }
        subStart = -1;
        subEnd = -1;
        currentPalette = savedPalette;
    }

    // control bytes: 1 selects a palette (0xFF restores it), 2 draws the glyph given by the next byte
    void drawBytes(Graphics graphics, byte[] text, int x, int y, int anchor) {
        measuredWidth = 0;
        int penY = y - frameMetrics[2];
        if ((anchor & 0x2b) != 0) {
            measureLines(text);
            if ((anchor & 0x20) != 0) {
                penY -= measuredHeight;
            } else if ((anchor & 2) != 0) {
                penY -= measuredHeight >> 1;
            }
        }
        int penX;
        int line;
        if ((anchor & 8) != 0) {
            penX = x - lineWidths[0];
            line = 1;
        } else if ((anchor & 1) != 0) {
            penX = x - (lineWidths[0] >> 1);
            line = 1;
        } else {
            line = 0;
            penX = x;
        }
        savedPalette = currentPalette;
        int pos = subStart >= 0 ? subStart : 0;
        int end = subEnd >= 0 ? subEnd : text.length;
        for (; pos < end; pos++) {
            int ch = text[pos] & 0xff;
            int glyph;
            if (ch <= 32) {
                if (ch == 32) {
                    penX = (frameWidths[0] & 0xff) + frameMetrics[1] + penX;
                    continue;
                }
                if (ch == 10) {
                    if ((anchor & 8) != 0) {
                        penX = x - lineWidths[line++];
                    } else if ((anchor & 1) != 0) {
                        penX = x - (lineWidths[line++] >> 1);
                    } else {
                        penX = x;
                    }
                    penY = lineSpacing + (frameHeights[0] & 0xff) + penY;
                    continue;
                }
                if (ch == 1) {
                    pos++;
                    if (text[pos] < paletteCount) {
                        currentPalette = text[pos];
                    }
                    if ((text[pos] & 0xff) == 255) {
                        currentPalette = savedPalette;
                    }
                    continue;
                }
                if (ch != 2) {
                    continue;
                }
                pos++;
                glyph = text[pos];
            } else {
                glyph = charMap[ch] & 0xff;
            }
            int module = frameMetrics[glyph << 2] & 0xff;
            drawFrame(graphics, 0, glyph, penX, penY, 0);
            penX = (frameWidths[module] & 0xff) + frameMetrics[(glyph << 2) + 1] + frameMetrics[1] + penX;
            if (measuredWidth < penX - x) {
                measuredWidth = penX - x;
            }
        }
        if (measuredWidth < penX - x) {
            measuredWidth = penX - x;
        }
        currentPalette = savedPalette;
    }

    void drawBytesWrapped(Graphics graphics, byte[] text, int x, int y, int anchor, int start, int end) {
        int[] breaks = new int[100];
        int lines = StringTokenize(text, start, end, '\n', breaks);
        int lineHeight = lineSpacing + (frameHeights[0] & 0xff);
        int top = (anchor & 0x20) != 0 ? y - (lines - 1) * lineHeight : (anchor & 2) != 0 ? y - ((lines - 1) * lineHeight >> 1) : y;
        for (int line = 0; line < lines; line++) {
            subStart = breaks[line] + 1;
            subEnd = breaks[line + 1];
            drawBytes(graphics, text, x, top + line * lineHeight, anchor);
        }
        measuredHeight = lineHeight * lines;
        subStart = -1;
        subEnd = -1;
    }

    void measureLines(byte[] text) {
        measuredWidth = 0;
        measuredHeight = frameHeights[0] & 0xff;
        int pos = subStart >= 0 ? subStart : 0;
        int end = subEnd >= 0 ? subEnd : text.length;
        lineWidths[0] = 0;
        int line = 0;
        int width = 0;
        for (; pos < end; pos++) {
            int ch = text[pos] & 0xff;
            int glyph;
            if (ch > 32) {
                glyph = charMap[ch] & 0xff;
            } else {
                if (ch == 32) {
                    width += (frameWidths[0] & 0xff) + frameMetrics[1];
                    continue;
                }
                if (ch == 10) {
                    if (width > measuredWidth) {
                        measuredWidth = width;
                    }
                    lineWidths[line++] = width;
                    lineWidths[line] = 0;
                    measuredHeight += lineSpacing + (frameHeights[0] & 0xff);
                    width = 0;
                    continue;
                }
                if (ch == 1) {
                    pos++;
                    continue;
                }
                if (ch != 2) {
                    continue;
                }
                pos++;
                glyph = text[pos];
            }
            int module = frameMetrics[glyph << 2] & 0xff;
            int moduleWidth = frameWidths[module] & 0xff;
            width = frameMetrics[(glyph << 2) + 1] + moduleWidth + frameMetrics[1] + width;
        }
        if (width > measuredWidth) {
            measuredWidth = width;
        }
        lineWidths[line] = width;
        if (measuredWidth > 0) {
            measuredWidth -= frameMetrics[1];
        }
    }

    void loadFromBytes(byte[] data, int offset) {
        try {
            int pos = offset;
            // file format version, not checked
            int versionLow = data[pos++] & 0xff;
            short version = (short) (((data[pos++] & 0xff) << 8) + versionLow);
            int flags = data[pos++] & 0xff;
            flags = ((data[pos++] & 0xff) << 8) + flags;
            flags = flags + ((data[pos++] & 0xff) << 16);
            formatFlags = flags + ((data[pos++] & 0xff) << 24);
            int countLow = data[pos++] & 0xff;
            frameCount = ((data[pos++] & 0xff) << 8) + countLow;
            if (frameCount > 0) {
                if ((formatFlags & 0x22) != 0) {
                    frameX = new short[frameCount];
                    frameY = new short[frameCount];
                }
                frameWidths = new short[frameCount];
                frameHeights = new short[frameCount];
                for (int module = 0; module < frameCount; module++) {
                    if ((formatFlags & 2) != 0) {
                        frameX[module] = (short) data[pos++];
                        frameY[module] = (short) data[pos++];
                    }
                    if ((formatFlags & 0x20) != 0) {
                        frameX[module] = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
                        frameY[module] = (short) (((data[pos + 3] & 0xff) << 8) + (data[pos + 2] & 0xff));
                        pos += 4;
                    }
                    if ((formatFlags & 0x10) != 0) {
                        frameWidths[module] = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
                        frameHeights[module] = (short) (((data[pos + 3] & 0xff) << 8) + (data[pos + 2] & 0xff));
                        pos += 4;
                    } else {
                        frameWidths[module] = (short) (data[pos++] & 0xff);
                        frameHeights[module] = (short) (data[pos++] & 0xff);
                    }
                }
            }
            int metricCount = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
            pos += 2;
            if (metricCount > 0) {
                frameMetrics = new short[metricCount << 2];
                if ((formatFlags & 0x400) != 0) {
                    for (int i = 0; i < metricCount; i++) {
                        frameMetrics[i << 2] = (short) data[pos++];
                        frameMetrics[(i << 2) + 1] = (short) (((data[pos + 1] & 0xff) << 8) + (data[pos] & 0xff));
                        pos += 2;
                        frameMetrics[(i << 2) + 2] = (short) (((data[pos + 1] & 0xff) << 8) + (data[pos] & 0xff));
                        pos += 2;
                        frameMetrics[(i << 2) + 3] = (short) data[pos++];
                    }
                } else {
                    for (int i = 0; i < frameMetrics.length; i++) {
                        frameMetrics[i] = (short) data[pos++];
                    }
                }
            }
            int frameTotal = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
            pos += 2;
            if (frameTotal > 0) {
                frameSubCount = new byte[frameTotal];
                frameStart = new short[frameTotal];
                for (int i = 0; i < frameTotal; i++) {
                    frameSubCount[i] = data[pos];
                    pos += 2;
                    frameStart[i] = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
                    pos += 2;
                }
                // skips the stored frame rectangles
                pos = (frameTotal << 2) + pos;
            }
            int animFrameCount = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
            pos += 2;
            if (animFrameCount > 0) {
                frameTableB = new byte[animFrameCount * 5];
                System.arraycopy(data, pos, frameTableB, 0, frameTableB.length);
                pos = frameTableB.length + pos;
            }
            int animCount = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
            pos += 2;
            if (animCount > 0) {
                tileHeader = new byte[animCount];
                animOffsets = new short[animCount];
                for (int i = 0; i < animCount; i++) {
                    tileHeader[i] = data[pos];
                    pos += 2;
                    animOffsets[i] = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
                    pos += 2;
                }
            }
            if (frameCount > 0) {
                if ((formatFlags & 0x1000000) != 0) {
                    short pixelFormat = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
                    pos += 2;
                    paletteCount = data[pos++] & 0xff;
                    colorCount = data[pos++] & 0xff;
                    if (colorCount == 0) {
                        colorCount = 256;
                    }
                    palettes = new int[16][];
                    for (int palette = 0; palette < paletteCount; palette++) {
                        palettes[palette] = new int[colorCount];
                        if (pixelFormat == PIXEL_FORMAT_8888) {
                            for (int color = 0; color < colorCount; color++) {
                                int value = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
                                value = value + ((data[pos + 2] & 0xff) << 16);
                                value = value + ((data[pos + 3] & 0xff) << 24);
                                pos += 4;
                                if ((value & ~0xffffff) != -16777216) {
                                    hasAlpha = true;
                                }
                                palettes[palette][color] = value;
                            }
                        } else if (pixelFormat == PIXEL_FORMAT_4444) {
                            for (int color = 0; color < colorCount; color++) {
                                int value = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
                                pos += 2;
                                if ((value & 0xf000) != 61440) {
                                    hasAlpha = true;
                                }
                                palettes[palette][color] = value & 0xf | ((value & 0xf000) << 16 | (value & 0xf000) << 12
                                        | (value & 0xf00) << 12 | (value & 0xf00) << 8 | (value & 0xf0) << 8
                                        | (value & 0xf0) << 4 | (value & 0xf) << 4);
                            }
                        } else if (pixelFormat == PIXEL_FORMAT_1555) {
                            for (int color = 0; color < colorCount; color++) {
                                int value = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
                                pos += 2;
                                int alpha;
                                if ((0x8000 & value) != 32768) {
                                    hasAlpha = true;
                                    alpha = 0;
                                } else {
                                    alpha = -16777216;
                                }
                                palettes[palette][color] = (value & 0x1f) << 3 | (alpha | (value & 0x7c00) << 9 | (value & 0x3e0) << 6);
                            }
                        } else if (pixelFormat == PIXEL_FORMAT_0565) {
                            for (int color = 0; color < colorCount; color++) {
                                int value = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
                                pos += 2;
                                int alpha;
                                // magenta marks the transparent color
                                if (value == 63519) {
                                    hasAlpha = true;
                                    alpha = 0;
                                } else {
                                    alpha = -16777216;
                                }
                                palettes[palette][color] = (value & 0x1f) << 3 | (alpha | (0xf800 & value) << 8 | (value & 0x7e0) << 5);
                            }
                        }
                    }
                    paletteFormat = (short) (((data[pos + 1] & 0xff) << 8) + (data[pos] & 0xff));
                    pos += 2;
                    if (paletteFormat == ENCODE_RLE_PACKED) {
                        int maxIndex = colorCount - 1;
                        indexMask = 1;
                        indexShift = 0;
                        while (maxIndex != 0) {
                            maxIndex >>= 1;
                            indexMask <<= 1;
                            indexShift++;
                        }
                        indexMask--;
                    }
                    if (frameCount > 0) {
                        frameOffsets = new int[frameCount];
                        int total = 0;
                        int scan = pos;
                        for (int module = 0; module < frameCount; module++) {
                            int size = (data[scan] & 0xff) + ((data[scan + 1] & 0xff) << 8);
                            frameOffsets[module] = total;
                            total = size + total;
                            scan = scan + 2 + size;
                        }
                        pixelData = new byte[total];
                        for (int module = 0; module < frameCount; module++) {
                            int size = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
                            pos += 2;
                            System.arraycopy(data, pos, pixelData, frameOffsets[module], size);
                            pos = size + pos;
                        }
                    }
                }
                if ((formatFlags & 0x20000000) != 0) {
                    int pngSize = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
                    pos += 2;
                    pixelData = new byte[pngSize];
                    System.arraycopy(data, pos, pixelData, 0, pngSize);
                    pos = pngSize + pos;
                    paletteCount = data[pos++] & 0xff;
                    colorCount = data[pos++] & 0xff;
                    if (colorCount == 0) {
                        colorCount = 256;
                    }
                    int blockSize = colorCount * 3 + 4 + colorCount + 4;
                    maskBuffer = new byte[paletteCount * blockSize];
                    System.arraycopy(data, pos, maskBuffer, 0, paletteCount * blockSize);
                    pos = pos + blockSize * paletteCount;
                }
                textureCount = data[pos++] & 0xff;
                frameTextureIndex = new int[frameCount];
                textureWidths = new int[textureCount];
                textureHeights = new int[textureCount];
                int firstModule = 0;
                for (int texture = 0; texture < textureCount; texture++) {
                    int modules = data[pos] & 0xff | (data[pos + 1] & 0xff) << 8;
                    pos += 2;
                    for (int module = firstModule; module < firstModule + modules; module++) {
                        frameTextureIndex[module] = texture;
                    }
                    firstModule += modules;
                    textureWidths[texture] = (data[pos + 1] & 0xff) << 8 | data[pos] & 0xff;
                    pos += 2;
                    textureHeights[texture] = (data[pos + 1] & 0xff) << 8 | data[pos] & 0xff;
                    pos += 2;
                    textureWidths[texture] = CGlobal.NextPow2(textureWidths[texture]);
                    textureHeights[texture] = CGlobal.NextPow2(textureHeights[texture]);
                }
                textures = new Image[paletteCount][];
                textureIds = new int[paletteCount][];
                frameXOffsets = new int[frameCount];
                frameYOffsets = new int[frameCount];
                for (int module = 0; module < frameCount; module++) {
                    frameXOffsets[module] = data[pos] & 0xff | (data[pos + 1] & 0xff) << 8;
                    pos += 2;
                    frameYOffsets[module] = (data[pos + 1] & 0xff) << 8 | data[pos] & 0xff;
                    pos += 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // decodes a module to RGB or RGBA bytes, optionally halving it in both directions
    void decodeModuleToRgbBytes(byte[] out, int module, boolean withAlpha, boolean downscale) {
        if (pixelData != null && frameOffsets != null) {
            int width = frameWidths[module] & 0xffff;
            int height = frameHeights[module] & 0xffff;
            if (out != null) {
                byte[] source = pixelData;
                int offset = frameOffsets[module];
                int area = width * height;
                int bytesPerPixel;
                if (withAlpha) {
                    bytesPerPixel = 4;
                } else {
                    bytesPerPixel = 3;
                }
                if (area * bytesPerPixel <= 524288) {
                    int[] palette = palettes[currentPalette];
                    if (palette != null) {
                        if (paletteFormat == ENCODE_RLE_PACKED) {
                            int src = offset;
                            int dst = 0;
                            while (dst < area) {
                                int value = source[src++] & 0xff;
                                int color = palette[indexMask & value];
                                for (int count = value >> indexShift; count >= 0; count--) {
                                    int at = dst * bytesPerPixel;
                                    out[at] = (byte) (color >> 16 & 0xff);
                                    out[at + 1] = (byte) (color >> 8 & 0xff);
                                    out[at + 2] = (byte) (color & 0xff);
                                    if (bytesPerPixel == 4) {
                                        out[at + 3] = (byte) (color >> 24 & 0xff);
                                    }
                                    dst++;
                                }
                            }
                        } else if (paletteFormat == ENCODE_RLE) {
                            int src = offset;
                            int dst = 0;
                            while (dst < area) {
                                int value = source[src++] & 0xff;
                                if (value > 127) {
                                    int color = palette[source[src++] & 0xff];
                                    for (int count = value - 128; count > 0; count--) {
                                        int at = dst * bytesPerPixel;
                                        out[at] = (byte) (color >> 16 & 0xff);
                                        out[at + 1] = (byte) (color >> 8 & 0xff);
                                        out[at + 2] = (byte) (color & 0xff);
                                        if (bytesPerPixel == 4) {
                                            out[at + 3] = (byte) (color >> 24 & 0xff);
                                        }
                                        dst++;
                                    }
                                    continue;
                                }
                                int at = dst * bytesPerPixel;
                                out[at] = (byte) (palette[value] >> 16 & 0xff);
                                out[at + 1] = (byte) (palette[value] >> 8 & 0xff);
                                out[at + 2] = (byte) (palette[value] & 0xff);
                                if (bytesPerPixel == 4) {
                                    out[at + 3] = (byte) (palette[value] >> 24 & 0xff);
                                }
                                dst++;
                            }
                        } else if (paletteFormat == ENCODE_RLE_RUNS) {
                            int src = offset;
                            int dst = 0;
                            while (dst < area) {
                                int value = source[src++] & 0xff;
                                if (value > 127) {
                                    for (int count = value - 128; count > 0; count--) {
                                        int color = palette[source[src++] & 0xff];
                                        int at = dst * bytesPerPixel;
                                        out[at] = (byte) (color >> 16 & 0xff);
                                        out[at + 1] = (byte) (color >> 8 & 0xff);
                                        out[at + 2] = (byte) (color & 0xff);
                                        if (bytesPerPixel == 4) {
                                            out[at + 3] = (byte) (color >> 24 & 0xff);
                                        }
                                        dst++;
                                    }
                                    continue;
                                }
                                int color = palette[source[src++] & 0xff];
                                for (int count = value; count > 0; count--) {
                                    int at = dst * bytesPerPixel;
                                    out[at] = (byte) (color >> 16 & 0xff);
                                    out[at + 1] = (byte) (color >> 8 & 0xff);
                                    out[at + 2] = (byte) (color & 0xff);
                                    if (bytesPerPixel == 4) {
                                        out[at + 3] = (byte) (color >> 24 & 0xff);
                                    }
                                    dst++;
                                }
                            }
                        } else if (paletteFormat == ENCODE_4BPP) {
                            int src = offset;
                            for (int dst = 0; dst < area; ) {
                                for (int nibble = 0; nibble < 2; nibble++) {
                                    int at = dst * bytesPerPixel;
                                    int color = palette[source[src] >> 4 - nibble * 4 & 0xf];
                                    out[at] = (byte) (color >> 16 & 0xff);
                                    out[at + 1] = (byte) (color >> 8 & 0xff);
                                    out[at + 2] = (byte) (color & 0xff);
                                    if (bytesPerPixel == 4) {
                                        out[at + 3] = (byte) (color >> 24 & 0xff);
                                    }
                                    dst++;
                                }
                                src++;
                            }
                        } else if (paletteFormat == ENCODE_2BPP) {
                            int src = offset;
                            for (int dst = 0; dst < area; ) {
                                for (int part = 0; part < 4; part++) {
                                    int at = dst * bytesPerPixel;
                                    int color = palette[source[src] >> 6 - part * 2 & 3];
                                    out[at] = (byte) (color >> 16 & 0xff);
                                    out[at + 1] = (byte) (color >> 8 & 0xff);
                                    out[at + 2] = (byte) (color & 0xff);
                                    if (bytesPerPixel == 4) {
                                        out[at + 3] = (byte) (color >> 24 & 0xff);
                                    }
                                    dst++;
                                }
                                src++;
                            }
                        } else if (paletteFormat == ENCODE_8BPP) {
                            int src = offset;
                            int dst = 0;
                            while (dst < area) {
                                int color = palette[source[src++] & 0xff];
                                int at = dst * bytesPerPixel;
                                out[at] = (byte) (color >> 16 & 0xff);
                                out[at + 1] = (byte) (color >> 8 & 0xff);
                                out[at + 2] = (byte) (color & 0xff);
                                if (bytesPerPixel == 4) {
                                    out[at + 3] = (byte) (color >> 24 & 0xff);
                                }
                                dst++;
                            }
                        }
                        int halfWidth = width >> 1;
                        int halfHeight = height >> 1;
                        if (downscale) {
                            int dst = 0;
                            for (int row = 0; row < halfHeight; row++) {
                                for (int col = 0; col < halfWidth; col++) {
                                    int topLeft = row * 2 * bytesPerPixel * width + col * 2 * bytesPerPixel;
                                    int red0 = out[topLeft] & 0xff;
                                    int green0 = out[topLeft + 1] & 0xff;
                                    int blue0 = out[topLeft + 2] & 0xff;
                                    int alpha0 = out[topLeft + 3] & 0xff;
                                    int topRight = topLeft + bytesPerPixel;
                                    int red1 = out[topRight] & 0xff;
                                    int green1 = out[topRight + 1] & 0xff;
                                    int blue1 = out[topRight + 2] & 0xff;
                                    int alpha1 = out[topRight + 3] & 0xff;
                                    int bottomLeft = (row * 2 + 1) * bytesPerPixel * width + col * 2 * bytesPerPixel;
                                    int red2 = out[bottomLeft] & 0xff;
                                    int green2 = out[bottomLeft + 1] & 0xff;
                                    int blue2 = out[bottomLeft + 2] & 0xff;
                                    int alpha2 = out[bottomLeft + 3] & 0xff;
                                    int bottomRight = bottomLeft + bytesPerPixel;
                                    int red3 = out[bottomRight] & 0xff;
                                    int green3 = out[bottomRight + 1] & 0xff;
                                    int blue3 = out[bottomRight + 2] & 0xff;
                                    int alpha = (alpha1 + alpha0 >> 1) + (alpha2 + (out[bottomRight + 3] & 0xff) >> 1) >> 1;
                                    out[dst++] = (byte) ((red0 + red1 >> 1) + (red2 + red3 >> 1) >> 1 & 0xff);
                                    out[dst++] = (byte) ((green0 + green1 >> 1) + (green2 + green3 >> 1) >> 1 & 0xff);
                                    out[dst++] = (byte) ((blue0 + blue1 >> 1) + (blue2 + blue3 >> 1) >> 1 & 0xff);
                                    if (bytesPerPixel == 4) {
                                        out[dst++] = (byte) (alpha & 0xff);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    void getModuleRect(int[] rect, int module, int x, int y, int flags) {
        rect[0] = x;
        rect[1] = y;
        rect[2] = ((layoutMode == 0 ? frameWidths[module] : scaledWidths[module]) & 0xffff) + x;
        rect[3] = ((layoutMode == 0 ? frameHeights[module] : scaledHeights[module]) & 0xffff) + y;
    }

    void getFrameRect(int[] rect, int frame, int x, int y, int flags, int offsetX, int offsetY) {
        int count = frameSubCount[frame] & 0xff;
        int height = 0;
        int width = 0;
        int minY = 0;
        int minX = 0;
        for (int module = 0; module < count; module++) {
            getFrameModuleRect(rect, frame, module, x, y, flags, offsetX, offsetY);
            if (rect[0] < minX) {
                minX = rect[0];
            }
            if (rect[1] < minY) {
                minY = rect[1];
            }
            width = rect[2] > minX + width ? rect[2] - minX : width;
            height = rect[3] > minY + height ? rect[3] - minY : height;
        }
        int shiftY = (flags & 2) != 0 ? minY + height + offsetY : offsetY - minY;
        rect[0] = x - ((flags & 1) != 0 ? minX + width + offsetX : offsetX - minX);
        rect[1] = y - shiftY;
        rect[2] = rect[0] + width;
        rect[3] = rect[1] + height;
    }

    void getAnimFrameRect(int[] rect, int anim, int animFrame, int x, int y, int flags, int offsetX, int offsetY) {
        int index = (animOffsets[anim] + animFrame) * 5;
        int frame = frameTableB[index] & 0xff;
        if ((flags & 0x20) != 0) {
            if ((flags & 1) != 0) {
                offsetX = frameTableB[index + 2] + offsetX;
            } else {
                offsetX -= frameTableB[index + 2];
            }
            if ((flags & 2) != 0) {
                offsetY = frameTableB[index + 3] + offsetY;
            } else {
                offsetY -= frameTableB[index + 3];
            }
        }
        getFrameRect(rect, frame, x, y, flags ^ frameTableB[index + 4] & 0xf, offsetX, offsetY);
    }

    // scales indexed pixels to the given size; in layout mode 2 the rows are drawn in chunks into the graphics
    int[] scaleIndexedImage(byte[] indices, int[] palette, int srcWidth, int srcHeight, int dstWidth, int dstHeight, Graphics graphics) {
        int rowsPerChunk;
        if (layoutMode == 2) {
            rowsPerChunk = pixelBuffer.length / dstWidth;
        } else {
            rowsPerChunk = dstHeight;
        }
        int bufferPos = 0;
        int stepX = (srcWidth << 16) / dstWidth;
        int stepY = (srcHeight << 16) / dstHeight;
        if (sizeOverridden) {
            int chunk = 0;
            for (int row = 0; row < dstHeight; row++) {
                int srcY = row * stepY >> 16;
                int nextY = srcY + 1;
                if (nextY >= srcHeight) {
                    nextY = srcY;
                }
                int fracY = row * stepY - (srcY << 16);
                int line = srcY * srcWidth;
                int nextLine = nextY * srcWidth;
                for (int col = 0; col < dstWidth; col++) {
                    int srcX = col * stepX >> 16;
                    int nextX = srcX + 1;
                    if (nextX >= srcWidth) {
                        nextX = srcX;
                    }
                    int fracX = col * stepX - (srcX << 16);
                    int topLeft = palette[indices[srcX + line] & 0xff];
                    int topRight = palette[indices[nextX + line] & 0xff];
                    int bottomLeft = palette[indices[srcX + nextLine] & 0xff];
                    int bottomRight = palette[indices[nextX + nextLine] & 0xff];
                    int alphaTopLeft = topLeft >> 24 & 0xff;
                    int alphaTopRight = topRight >> 24 & 0xff;
                    int alphaBottomLeft = bottomLeft >> 24 & 0xff;
                    int alphaBottomRight = bottomRight >> 24 & 0xff;
                    if (alphaTopLeft < 255) {
                        topLeft = -16777216;
                    }
                    if (alphaTopRight < 255) {
                        topRight = -16777216;
                    }
                    if (alphaBottomLeft < 255) {
                        bottomLeft = -16777216;
                    }
                    if (alphaBottomRight < 255) {
                        bottomRight = -16777216;
                    }
                    int blueTopLeft = topLeft & 0xff;
                    int greenTopLeft = topLeft >> 8 & 0xff;
                    int redTopLeft = topLeft >> 16 & 0xff;
                    int blueBottomLeft = bottomLeft & 0xff;
                    int greenBottomLeft = bottomLeft >> 8 & 0xff;
                    int redBottomLeft = bottomLeft >> 16 & 0xff;
                    int alphaTop = alphaTopLeft + ((alphaTopRight - alphaTopLeft) * fracX >> 16);
                    int alpha = (alphaTop + ((((alphaBottomRight - alphaBottomLeft) * fracX >> 16) + alphaBottomLeft - alphaTop) * fracY >> 16) & 0xff) > 127 ? 255 : 0;
                    int blueTop = (((topRight & 0xff) - blueTopLeft) * fracX >> 16) + blueTopLeft;
                    int blue = blueTop + (((((bottomRight & 0xff) - blueBottomLeft) * fracX >> 16) + blueBottomLeft - blueTop) * fracY >> 16) & 0xff;
                    int greenTop = (((topRight >> 8 & 0xff) - greenTopLeft) * fracX >> 16) + greenTopLeft;
                    int green = greenTop + (((((bottomRight >> 8 & 0xff) - greenBottomLeft) * fracX >> 16) + greenBottomLeft - greenTop) * fracY >> 16) & 0xff;
                    int redTop = redTopLeft + (((topRight >> 16 & 0xff) - redTopLeft) * fracX >> 16);
                    int red = ((redBottomLeft + (((bottomRight >> 16 & 0xff) - redBottomLeft) * fracX >> 16) - redTop) * fracY >> 16) + redTop & 0xff;
                    pixelBuffer[col + bufferPos] = red << 16 | alpha << 24 | green << 8 | blue;
                }
                bufferPos += dstWidth;
                if (bufferPos >= rowsPerChunk * dstWidth || row == dstHeight - 1) {
                    if (layoutMode == 2) {
                        if (PLATFORM.useReflections) {
                            Graphics.getDirectGraphics(graphics).drawPixels3(pixelBuffer, true, 0, dstWidth, 0, chunk * rowsPerChunk, dstWidth, rowsPerChunk, 0, 255);
                        } else {
                            graphics.drawRGB(pixelBuffer, 0, dstWidth, 0, chunk * rowsPerChunk, dstWidth, rowsPerChunk, true);
                        }
                    }
                    chunk++;
                    bufferPos = 0;
                }
            }
        } else {
            int chunk = 0;
            for (int row = 0; row < dstHeight; row++) {
                int line = (row * stepY >> 16) * srcWidth;
                for (int col = 0; col < dstWidth; col++) {
                    int index = indices[(col * stepX >> 16) + line] & 0xff;
                    pixelBuffer[col + bufferPos] = palette[index];
                }
                bufferPos += dstWidth;
                if (bufferPos >= rowsPerChunk * dstWidth || row == dstHeight - 1) {
                    if (layoutMode == 2) {
                        if (PLATFORM.useReflections) {
                            Graphics.getDirectGraphics(graphics).drawPixels3(pixelBuffer, true, 0, dstWidth, 0, chunk * rowsPerChunk, dstWidth, rowsPerChunk, 0, 255);
                        } else {
                            graphics.drawRGB(pixelBuffer, 0, dstWidth, 0, chunk * rowsPerChunk, dstWidth, rowsPerChunk, true);
                        }
                    }
                    chunk++;
                    bufferPos = 0;
                }
            }
        }
        return layoutMode == 2 ? null : pixelBuffer;
    }

    // fills lineBreaks with pairs of (end position, line width); the first entry is the pair count
    short[] wrapText(String text, int maxWidth, int options) {
        int length = text.length();
        int estimatedLines = (frameWidths[1] & 0xff) * length / maxWidth;
        int newlines = 0;
        for (int i = 0; i < length; i++) {
            if (text.charAt(i) == '\n') {
                newlines++;
            }
        }
        short lineWidth = 0;
        short lastSpace = 0;
        short wordWidth = 0;
        boolean spaceSeen = false;
        short count = 1;
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            if (ch == ' ') {
                lineWidth = (short) ((frameWidths[0] & 0xff) + frameMetrics[1] + lineWidth);
                lastSpace = (short) i;
                if (lineWidth > maxWidth) {
                    int back = lastSpace;
                    while (back >= 0 && text.charAt(back) == ' ') {
                        back--;
                        lineWidth -= (frameWidths[0] & 0xff) + frameMetrics[1];
                    }
                    int forward;
                    for (forward = lastSpace; forward < length && text.charAt(forward) == ' '; forward = (short) (forward + 1)) {}
                    lastSpace = (short) (forward - 1);
                    lineBreaks[count++] = (short) (lastSpace + 1);
                    lineBreaks[count++] = lineWidth;
                    lineWidth = 0;
                    wordWidth = 0;
                    i = lastSpace;
                    spaceSeen = false;
                } else {
                    spaceSeen = true;
                    wordWidth = 0;
                }
            } else if (ch == '\n') {
                lineBreaks[count++] = (short) i;
                lineBreaks[count++] = lineWidth;
                lineWidth = 0;
                wordWidth = 0;
            } else {
                int glyph;
                if (ch < ' ') {
                    if (ch == '\u0001') {
                        i++;
                        continue;
                    }
                    if (ch != '\u0002') {
                        continue;
                    }
                    i++;
                    glyph = text.charAt(i);
                } else {
                    glyph = charMap[ch] & 0xff;
                }
                if (glyph >= getFrameModuleCount(0)) {
                    glyph = 0;
                }
                int module = frameMetrics[glyph << 2] & 0xff;
                if (module >= frameCount) {
                    module = 0;
                    glyph = 0;
                }
                int glyphWidth = (frameWidths[module] & 0xff) + frameMetrics[(glyph << 2) + 1] + frameMetrics[1];
                wordWidth += glyphWidth;
                lineWidth = (short) (glyphWidth + lineWidth);
                if (lineWidth > maxWidth && spaceSeen) {
                    spaceSeen = false;
                    int back = lastSpace;
                    while (back >= 0 && text.charAt(back) == ' ') {
                        back--;
                        lineWidth -= (frameWidths[0] & 0xff) + frameMetrics[1];
                    }
                    lineBreaks[count++] = (short) (lastSpace + 1);
                    lineBreaks[count++] = (short) (lineWidth - wordWidth);
                    lineWidth = 0;
                    i = lastSpace;
                }
            }
        }
        if (lineWidth != 0) {
            lineBreaks[count++] = (short) length;
            lineBreaks[count++] = lineWidth;
        }
        lineBreaks[0] = (short) (count / 2);
        return lineBreaks;
    }

    void drawModule(Graphics graphics, int module, int x, int y, int flags) {
        int width;
        int height;
        if (layoutMode == 0) {
            width = frameWidths[module] & 0xffff;
            height = frameHeights[module] & 0xffff;
        } else {
            width = scaledWidths[module] & 0xffff;
            height = scaledHeights[module] & 0xffff;
        }
        if (width > 0 && height > 0 && !graphics.isClipOutside(x, y, width, height)) {
            Image image = null;
            if (frameImages != null && frameImages[currentPalette] != null) {
                image = frameImages[currentPalette][module];
            }
            if (image == null && graphics.isDefaultSurface) {
                buildFrameImages(currentPalette, 0, -1, -1);
                image = frameImages[currentPalette][module];
            }
            if (image == null) {
                int[] pixels = decodeFrame(module, flags);
                if (pixels != null) {
                    int srcX = 0;
                    int srcY = 0;
                    int drawWidth;
                    if (x < 0) {
                        drawWidth = width + x;
                        srcX = -x;
                        x = 0;
                    } else {
                        drawWidth = width;
                    }
                    int drawY;
                    if (y < 0) {
                        drawY = 0;
                        height += y;
                        srcY = -y;
                    } else {
                        drawY = y;
                    }
                    if (drawWidth > 0 && height > 0) {
                        graphics.drawRGB(pixels, srcY * width + srcX, width, x, drawY, drawWidth, height, true);
                    }
                }
            } else {
                int texture = frameTextureIndex[module];
                if (graphics.isDefaultSurface) {
                    Painter2D.SetImage(textureIds[currentPalette][texture]);
                    if (layoutMode == 0) {
                        Painter2D.SetDrawing(graphics, frameXOffsets[module], frameYOffsets[module], width, height, textureWidths[texture], textureHeights[texture], x, y, transformMap[flags & 7]);
                    } else {
                        Painter2D.SetDrawing(graphics, frameXOffsets[module], frameYOffsets[module], frameWidths[module] & 0xffff, frameHeights[module] & 0xffff, textureWidths[texture], textureHeights[texture], x,
                                y, width, height, transformMap[flags & 7]);
                    }
                    Painter2D.Draw(transformMap[flags & 7]);
                } else {
                    CGlobal.Log(new StringBuilder().append("Paint to offscreen at ").append(x).append(" ").append(y)
                            .toString());
                    graphics.drawImageRegion(textures[currentPalette][texture], frameXOffsets[module], frameYOffsets[module], frameWidths[module], frameHeights[module], transformMap[flags & 7], x, y, 0);
                }
            }
        }
    }

    void drawFrame(Graphics graphics, int frame, int module, int x, int y, int flags) {
        int index = frameStart[frame] + module << 2;
        short moduleFlags = frameMetrics[index + 3];
        short moduleId = (short) (frameMetrics[index] & 0xff);
        short offsetX = frameMetrics[index + 1];
        short offsetY = frameMetrics[index + 2];
        int drawX;
        int drawY;
        if ((moduleFlags & 0x10) != 0) {
            if ((flags & 1) != 0) {
                drawX = x - offsetX;
            } else {
                drawX = offsetX + x;
            }
            if ((flags & 2) != 0) {
                drawY = y - offsetY;
            } else {
                drawY = offsetY + y;
            }
        } else {
            if ((flags & 1) != 0) {
                if (layoutMode == 0) {
                    drawX = x - (offsetX + (frameWidths[moduleId] & 0xffff));
                } else {
                    drawX = x - (offsetX + (scaledWidths[moduleId] & 0xffff));
                }
            } else {
                drawX = offsetX + x;
            }
            if ((flags & 2) != 0) {
                if (layoutMode == 0) {
                    drawY = y - (offsetY + (frameHeights[moduleId] & 0xffff));
                } else {
                    drawY = y - (offsetY + (scaledHeights[moduleId] & 0xffff));
                }
            } else {
                drawY = offsetY + y;
            }
        }
        // flag 0x10 means the entry refers to another frame instead of a module
        if ((moduleFlags & 0x10) != 0) {
            drawFrames(graphics, moduleId, drawX, drawY, flags ^ moduleFlags & 0xf);
        } else {
            drawModule(graphics, moduleId, drawX, drawY, flags ^ moduleFlags & 0xf);
        }
    }

    void drawBytesMultiline(Graphics graphics, byte[] text, int x, int y, int anchor) {
        drawBytesWrapped(graphics, text, x, y, anchor, 0, text.length);
    }

    void getFrameModuleRect(int[] rect, int frame, int module, int x, int y, int flags, int offsetX, int offsetY) {
        rect[0] = getFrameModuleX(frame, module);
        rect[1] = getFrameModuleY(frame, module);
        rect[2] = rect[0] + getFrameModuleWidth(frame, module);
        rect[3] = rect[1] + getFrameModuleHeight(frame, module);
    }

    byte[] wrapBytes(byte[] text, int maxWidth) {
        int length = text.length;
        byte[] result = new byte[length];
        System.arraycopy(text, 0, result, 0, length);
        int lines = 0;
        for (int pos = 0; pos < length; pos++) {
            pos = wrapLine(text, pos, maxWidth);
            if (pos < length) {
                result[pos] = 10;
                lines++;
            }
        }
        measuredHeight = (lines + 1) * (lineSpacing + (frameHeights[0] & 0xff));
        return result;
    }

    // copies the module images of a palette into texture atlases and registers them
    final void buildTextures(int palette) {
        textures[palette] = new Image[textureCount];
        for (int texture = 0; texture < textureCount; texture++) {
            textures[palette][texture] = Image.createImage(textureWidths[texture], textureHeights[texture]);
        }
        for (int module = 0; module < frameCount; module++) {
            if (frameImages[palette][module] != null) {
                textures[palette][frameTextureIndex[module]].getGraphics().drawImageAt(frameImages[palette][module], frameXOffsets[module], frameYOffsets[module]);
                frameImages[palette][module] = textures[palette][frameTextureIndex[module]];
            }
        }
        textureIds[palette] = new int[textureCount];
        for (int texture = 0; texture < textureCount; texture++) {
            textureIds[palette][texture] = TextureManager.Add(textures[palette][texture].pixels, textures[palette][texture].width, textures[palette][texture].height);
        }
    }

    void drawStringById(Graphics graphics, int id, int x, int y, int anchor) {
        int start;
        if (id == 0) {
            start = 0;
        } else {
            start = cGame.stringOffsets[id - 1] & 0xffff;
        }
        int length = (cGame.stringOffsets[id] & 0xffff) - start - 1;
        if (length != 0) {
            subStart = start;
            subEnd = start + length;
            drawBytes(graphics, cGame.stringData, x, y, anchor);
            subStart = -1;
            subEnd = -1;
        }
    }

    void setPngTransparency(byte[] alphas, int palette) {
        if ((formatFlags & 0x20000000) != 0) {
            if (alphas != null && alphas.length < colorCount) {
                System.out.println("MASK DOESN'T MATCH!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + alphas.length + "\tcolors:" + colorCount);
            } else {
                int paletteSize = colorCount * 3 + 4;
                int alphaSize = colorCount + 4;
                if (palette >= 0) {
                    int start = paletteSize + (alphaSize + paletteSize) * palette;
                    for (int color = 0; color < colorCount; color++) {
                        maskBuffer[start + color] = (byte) (alphas[color] & 0xff);
                    }
                }
            }
        }
    }

    int getAnimLength(int anim) {
        return tileHeader[anim] & 0xff;
    }

    int getAnimFrameTime(int anim, int animFrame) {
        return frameTableB[(animOffsets[anim] + animFrame) * 5 + 1] & 0xff;
    }

    int getFrameModuleCount(int frame) {
        return frameSubCount[frame] & 0xff;
    }

    int getFrameModuleX(int frame, int module) {
        int index = frameStart[frame] + module << 2;
        return frameMetrics[index + 1];
    }

    int getModuleWidth(int module) {
        return (layoutMode == 0 ? frameWidths[module] : scaledWidths[module]) & 0xffff;
    }

    int getFrameModuleY(int frame, int module) {
        int index = frameStart[frame] + module << 2;
        return frameMetrics[index + 2];
    }

    int getModuleHeight(int module) {
        return (layoutMode == 0 ? frameHeights[module] : scaledHeights[module]) & 0xffff;
    }

    int getFrameModuleWidth(int frame, int module) {
        int index = frameStart[frame] + module << 2;
        int moduleId = frameMetrics[index] & 0xff;
        return (layoutMode == 0 ? frameWidths[moduleId] : scaledWidths[moduleId]) & 0xffff;
    }

    int getFrameWidth(int frame) {
        getFrameRect(rectBuffer, frame, 0, 0, 0, 0, 0);
        int width = rectBuffer[2] - rectBuffer[0];
        return width < 0 ? -width : width;
    }

    int getFrameModuleHeight(int frame, int module) {
        int index = frameStart[frame] + module << 2;
        int moduleId = frameMetrics[index] & 0xff;
        return (layoutMode == 0 ? frameHeights[moduleId] : scaledHeights[moduleId]) & 0xffff;
    }

    int getFrameHeight(int frame) {
        getFrameRect(rectBuffer, frame, 0, 0, 0, 0, 0);
        int height = rectBuffer[3] - rectBuffer[1];
        return height < 0 ? -height : height;
    }

    int getAnimFrame(int anim, int animFrame) {
        int index = (animOffsets[anim] + animFrame) * 5;
        return frameTableB[index] & 0xff;
    }

    int getAnimWidth(int anim) {
        int length = getAnimLength(anim);
        int result;
        if (length == 0) {
            result = 0;
        } else {
            int min = 0;
            int max = 0;
            for (int animFrame = 0; animFrame < length; animFrame++) {
                int frame = getAnimFrame(anim, animFrame);
                int modules = frameSubCount[frame] & 0xff;
                for (int module = 0; module < modules; module++) {
                    getFrameModuleRect(rectBuffer, frame, module, 0, 0, 0, 0, 0);
                    min = rectBuffer[0] < min ? rectBuffer[0] : min;
                    max = rectBuffer[2] > max ? rectBuffer[2] : max;
                }
            }
            result = max - min < 0 ? -(max - min) : max - min;
        }
        return result;
    }

    // decodes a module with the current palette into the shared pixel buffer
    int[] decodeFrame(int module, int flags) {
        int[] result;
        if (pixelData != null && frameOffsets != null) {
            int width = frameWidths[module] & 0xffff;
            int height = frameHeights[module] & 0xffff;
            byte[] source = pixelData;
            int offset = frameOffsets[module];
            int area = width * height;
            int[] out = pixelBuffer;
            int[] palette = palettes[currentPalette];
            if (palette == null) {
                result = null;
            } else {
                if (paletteFormat == ENCODE_RLE_PACKED) {
                    int src = offset;
                    int dst = 0;
                    while (dst < area) {
                        int value = source[src++] & 0xff;
                        int color = palette[indexMask & value];
                        for (int count = value >> indexShift; count >= 0; count--) {
                            out[dst++] = color;
                        }
                    }
                } else if (paletteFormat == ENCODE_RLE) {
                    int src = offset;
                    int dst = 0;
                    while (dst < area) {
                        int value = source[src++] & 0xff;
                        if (value > 127) {
                            int color = palette[source[src++] & 0xff];
                            for (int count = value - 128; count > 0; count--) {
                                out[dst++] = color;
                            }
                            continue;
                        }
                        out[dst++] = palette[value];
                    }
                } else if (paletteFormat == ENCODE_RLE_RUNS) {
                    int src = offset;
                    int dst = 0;
                    while (dst < area) {
                        int value = source[src++] & 0xff;
                        if (value > 127) {
                            for (int count = value - 128; count > 0; count--) {
                                out[dst] = palette[source[src] & 0xff];
                                int sameColor = palette[source[src] & 0xff];
                                dst++;
                                src++;
                            }
                            continue;
                        }
                        int color = palette[source[src++] & 0xff];
                        for (int count = value; count > 0; count--) {
                            out[dst++] = color;
                        }
                    }
                } else if (paletteFormat == ENCODE_4BPP) {
                    int src = offset;
                    int dst = 0;
                    while (dst < area) {
                        out[dst++] = palette[source[src] >> 4 & 0xf];
                        out[dst++] = palette[source[src] & 0xf];
                        src++;
                    }
                } else if (paletteFormat == ENCODE_2BPP) {
                    int src = offset;
                    int dst = 0;
                    while (dst < area) {
                        out[dst++] = palette[source[src] >> 6 & 3];
                        out[dst++] = palette[source[src] >> 4 & 3];
                        out[dst++] = palette[source[src] >> 2 & 3];
                        out[dst++] = palette[source[src] & 3];
                        src++;
                    }
                } else if (paletteFormat == ENCODE_1BPP) {
                    int src = offset;
                    int dst = 0;
                    while (dst < area) {
                        out[dst++] = palette[source[src] >> 7 & 1];
                        out[dst++] = palette[source[src] >> 6 & 1];
                        out[dst++] = palette[source[src] >> 5 & 1];
                        out[dst++] = palette[source[src] >> 4 & 1];
                        out[dst++] = palette[source[src] >> 3 & 1];
                        out[dst++] = palette[source[src] >> 2 & 1];
                        out[dst++] = palette[source[src] >> 1 & 1];
                        out[dst++] = palette[source[src] & 1];
                        src++;
                    }
                } else if (paletteFormat == ENCODE_8BPP) {
                    int src = offset;
                    int dst = 0;
                    while (dst < area) {
                        out[dst] = palette[source[src] & 0xff];
                        dst++;
                        src++;
                    }
                }
                result = out;
            }
        } else {
            result = null;
        }
        return result;
    }

    int getAnimHeight(int anim) {
        int length = getAnimLength(anim);
        int result;
        if (length == 0) {
            result = 0;
        } else {
            int min = 0;
            int max = 0;
            for (int animFrame = 0; animFrame < length; animFrame++) {
                int frame = getAnimFrame(anim, animFrame);
                int modules = frameSubCount[frame] & 0xff;
                for (int module = 0; module < modules; module++) {
                    getFrameModuleRect(rectBuffer, frame, module, 0, 0, 0, 0, 0);
                    min = rectBuffer[1] < min ? rectBuffer[1] : min;
                    max = rectBuffer[3] > max ? rectBuffer[3] : max;
                }
            }
            result = max - min < 0 ? -(max - min) : max - min;
        }
        return result;
    }

    void encodePixelData() {
        encodedImage = imgEncodeByteArray(pixelData);
        pixelData = null;
    }

    void setPaletteAlpha(int palette, int alpha) {
        int value = alpha & 0xff;
        for (int color = 0; color < palettes[palette].length; color++) {
            if ((palettes[palette][color] & ~0xffffff) != 0) {
                palettes[palette][color] = value << 24 | palettes[palette][color] & 0xffffff;
            }
        }
    }

    void decodePixelData() {
        pixelData = imgDecodeToByteArray(encodedImage);
    }

    void setLineSpacing(int spacing) {
        lineSpacing = spacing;
    }

    // decodes a module to palette indices and scales it to its scaled size
    int[] decodeModuleScaled(int module, int flags) {
        int[] result;
        if (pixelData != null && frameOffsets != null) {
            int width = frameWidths[module] & 0xffff;
            int height = frameHeights[module] & 0xffff;
            byte[] source = pixelData;
            int offset = frameOffsets[module];
            int area = width * height;
            byte[] indices = cGame.sharedBuffer;
            int[] palette = palettes[currentPalette];
            if (palette == null) {
                result = null;
            } else {
                byte[] decoded;
                if (paletteFormat == ENCODE_RLE_PACKED) {
                    int src = offset;
                    int dst = 0;
                    while (dst < area) {
                        int value = source[src++] & 0xff;
                        int color = palette[indexMask & value];
                        int index = indexMask & value;
                        for (int count = value >> indexShift; count >= 0; count--) {
                            indices[dst++] = (byte) index;
                        }
                    }
                    decoded = indices;
                } else if (paletteFormat == ENCODE_RLE) {
                    int src = offset;
                    int dst = 0;
                    while (dst < area) {
                        int value = source[src++] & 0xff;
                        if (value > 127) {
                            int index = source[src++] & 0xff;
                            int color = palette[index];
                            for (int count = value - 128; count > 0; count--) {
                                indices[dst++] = (byte) index;
                            }
                            continue;
                        }
                        indices[dst++] = (byte) value;
                    }
                    decoded = indices;
                } else if (paletteFormat != ENCODE_RLE_RUNS) {
                    if (paletteFormat != ENCODE_8BPP) {
                        return null;
                    }
                    System.arraycopy(source, offset, indices, 0, area);
                    decoded = indices;
                } else {
                    int src = offset;
                    int dst = 0;
                    while (dst < area) {
                        int value = source[src++] & 0xff;
                        if (value > 127) {
                            for (int count = value - 128; count > 0; count--) {
                                indices[dst] = source[src];
                                int color = palette[source[src] & 0xff];
                                dst++;
                                src++;
                            }
                            continue;
                        }
                        int color = palette[source[src++] & 0xff];
                        for (int count = value; count > 0; count--) {
                            indices[dst++] = source[src - 1];
                        }
                    }
                    decoded = indices;
                }
                Graphics graphics = layoutMode == 2 ? frameImages[currentPalette][module].getGraphics() : null;
                result = scaleIndexedImage(decoded, palette, width, height, scaledWidths[module], scaledHeights[module], graphics);
            }
        } else {
            result = null;
        }
        return result;
    }

    void freeCache() {
        pixelData = null;
        frameOffsets = null;
        encodedImage = null;
        palettes = (int[][]) null;
    }

    void measureStringById(int id) {
        SetSubString(id == 0 ? 0 : cGame.stringOffsets[id - 1] & 0xffff, cGame.stringOffsets[id] & 0xffff);
        measureLines(cGame.stringData);
        SetSubString(-1, -1);
    }

    void setPngPaletteColor(int palette, int color) {
        if ((formatFlags & 0x20000000) != 0) {
            byte red = (byte) (color >> 16 & 0xff);
            byte green = (byte) (color >> 8 & 0xff);
            byte blue = (byte) (color & 0xff);
            int paletteSize = colorCount * 3 + 4;
            int alphaSize = colorCount + 4;
            if (palette >= 0) {
                int start = (paletteSize + alphaSize) * palette;
                for (int index = 0; index < colorCount; index++) {
                    maskBuffer[index * 3 + start] = (byte) (red & 0xff);
                    maskBuffer[index * 3 + start + 1] = (byte) (green & 0xff);
                    maskBuffer[index * 3 + start + 2] = (byte) (blue & 0xff);
                }
            }
        }
    }

    void remakeTextures() {
        for (int palette = 0; palette < paletteCount; palette++) {
            if (textures[palette] != null) {
                for (int texture = 0; texture < textureCount; texture++) {
                    TextureManager.RemakeTex(textures[palette][texture].pixels, textures[palette][texture].width, textures[palette][texture].height, textureIds[palette][texture]);
                }
            }
        }
    }

    void setCurrentPalette(int palette) {
        if (palette < paletteCount) {
            this.currentPalette = palette;
        }
    }

    int getModuleCount() {
        return frameWidths.length;
    }

    public int scaleWidthRounded(int value) {
        int result;
        if (scaleEnabled && scaledHeightFactor > scaledWidthFactor) {
            result = scaledHeightFactor * value + 2048 >> 12;
        } else {
            result = (gameWidth * value << 12) / screenWidth + 2048 >> 12;
        }
        if (result == 0) {
            if (value < 0) {
                result = -1;
            } else if (value > 0) {
                result = 1;
            }
        }
        return result;
    }

    int getFrameCount() {
        return frameSubCount.length;
    }

    public int scaleHeightRounded(int value) {
        int result;
        if (scaleEnabled && scaledWidthFactor > scaledHeightFactor) {
            result = scaledWidthFactor * value + 2048 >> 12;
        } else {
            result = (gameHeight * value << 12) / screenHeight + 2048 >> 12;
        }
        if (result == 0) {
            if (value < 0) {
                result = -1;
            } else if (value > 0) {
                result = 1;
            }
        }
        return result;
    }

    int getMaxModuleArea() {
        int max = 0;
        for (int module = 0; module < frameWidths.length; module++) {
            int area = frameWidths[module] * frameHeights[module];
            if (max < area) {
                max = area;
            }
        }
        return max;
    }

    public int scaleWidthToGame(int value) {
        int result;
        if (scaleEnabled && scaledHeightFactor > scaledWidthFactor) {
            result = scaledHeightFactor * value + 2048 >> 12;
        } else {
            result = gameWidth * value / screenWidth;
        }
        if (result == 0) {
            if (value < 0) {
                result = -1;
            } else if (value > 0) {
                result = 1;
            }
        }
        return result;
    }

    public int scaleHeightToGame(int value) {
        int result;
        if (scaleEnabled && scaledWidthFactor > scaledHeightFactor) {
            result = scaledWidthFactor * value + 2048 >> 12;
        } else {
            result = gameHeight * value / screenHeight;
        }
        if (result == 0) {
            if (value < 0) {
                result = -1;
            } else if (value > 0) {
                result = 1;
            }
        }
        return result;
    }

    int getLineSpacing() {
        return lineSpacing;
    }

    void setDefaultLineSpacing() {
        lineSpacing = (frameHeights[0] & 0xff) >> 1;
    }

    int getFontHeight() {
        return frameHeights[0] & 0xff;
    }

    void unload() {
        if (textureIds != null) {
            for (int palette = 0; palette < paletteCount; palette++) {
                if (textureIds[palette] != null) {
                    for (int texture = 0; texture < textureCount; texture++) {
                        TextureManager.Unuse(textureIds[palette][texture]);
                        textureIds[palette][texture] = -1;
                    }
                }
            }
        }
        textureIds = (int[][]) null;
        frameX = null;
        frameY = null;
        frameWidths = null;
        frameHeights = null;
        frameSubCount = null;
        frameStart = null;
        rawData = null;
        frameTable = null;
        frameMetrics = null;
        tileHeader = null;
        animOffsets = null;
        frameTableB = null;
        if (emitters != null) {
            for (int i = 0; i < emitters.length; i++) {
                emitters[i] = null;
            }
        }
        if (palettes != null) {
            for (int i = 0; i < palettes.length; i++) {
                palettes[i] = null;
            }
        }
        if (maskData != null) {
            for (int i = 0; i < maskData.length; i++) {
                maskData[i] = null;
            }
        }
        maskBuffer = null;
        pixelData = null;
        frameOffsets = null;
        encodedImage = null;
        if (frameImages != null) {
            for (int i = 0; i < frameImages.length; i++) {
                frameImages[i] = null;
            }
        }
        if (PLATFORM.useReflections) {
            frameColors = (int[][][]) null;
        }
        unusedImages = null;
        unusedA = null;
        unusedB = null;
        unusedC = null;
        unusedD = null;
        unusedE = null;
    }

    int getFirstFrameWidth() {
        return frameWidths[0] & 0xff;
    }

    int getSpaceWidth() {
        return (frameWidths[0] & 0xff) + frameMetrics[1];
    }

    int getCurrentPalette() {
        return currentPalette;
    }

    public void buildScaledSizes() {
        scaledWidths = new short[frameWidths.length];
        scaledHeights = new short[frameHeights.length];
        for (int module = 0; module < frameWidths.length; module++) {
            scaledWidths[module] = (short) scaleWidthRounded(frameWidths[module] & 0xffff);
            scaledHeights[module] = (short) scaleHeightRounded(frameHeights[module] & 0xffff);
        }
    }
}
