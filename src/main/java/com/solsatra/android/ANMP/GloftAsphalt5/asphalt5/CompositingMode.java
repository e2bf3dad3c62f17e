/*
 * A plain holder of render state: the blend mode (one of five int constants, 64 to 68, defaulting
 * to REPLACE), an alpha threshold, colour, alpha and depth write flags, a depth test flag, and a
 * polygon offset pair. Setters store their values without validation and getters return them.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class CompositingMode {
    public static final int ALPHA = 64;
    public static final int ALPHA_ADD = 65;
    /**
     * Shared and mutable: a setter called on DEFAULT changes it for every holder of this
     * reference.
     */
    public static CompositingMode DEFAULT = new CompositingMode();
    public static final int MODULATE = 66;
    public static final int MODULATE_X2 = 67;
    public static final int REPLACE = 68;
    public float alphaThreshold = 0.0f;
    public boolean alphaWrite = true;
    public int blendMode = REPLACE;
    public boolean colorWrite = true;
    public boolean depthTest = true;
    public boolean depthWrite = true;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;

    /**
     * Package-private, unlike the other setters; any int is accepted, not only the five mode
     * constants.
     */
    void setBlendMode(int mode) {
        this.blendMode = mode;
    }

    public void setColorWrite(boolean enable) {
        this.colorWrite = enable;
    }

    /**
     * factor is stored as offsetX and units as offsetY; the getters return them under those X and
     * Y names.
     */
    public void setOffset(float factor, float units) {
        this.offsetX = factor;
        this.offsetY = units;
    }

    public void setDepthWrite(boolean enable) {
        this.depthWrite = enable;
    }

    public float getAlphaThreshold() {
        return this.alphaThreshold;
    }

    public int getBlendMode() {
        return this.blendMode;
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public boolean isAlphaWrite() {
        return this.alphaWrite;
    }

    public boolean isDepthTest() {
        return this.depthTest;
    }

    public boolean isColorWrite() {
        return this.colorWrite;
    }

    public boolean isDepthWrite() {
        return this.depthWrite;
    }

    public void setAlphaThreshold(float alphaThreshold) {
        this.alphaThreshold = alphaThreshold;
    }

    public void setAlphaWrite(boolean alphaWrite) {
        this.alphaWrite = alphaWrite;
    }

    public void setDepthTest(boolean depthTest) {
        this.depthTest = depthTest;
    }
}
