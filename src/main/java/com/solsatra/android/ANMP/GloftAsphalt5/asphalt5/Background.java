/*
 * Keeps no state. Each getter returns a fixed value (null, 0 or false) and each setter ignores its
 * arguments, so callers always see an invisible, non-looping background of size 0 with no image.
 * COLOR_MODE_A and COLOR_MODE_B are mutable static ints.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class Background {
    public static int COLOR_MODE_A = 32;
    public static int COLOR_MODE_B = 33;

    public final Image2D getImage() {
        return null;
    }

    public final int getHeight() {
        return 0;
    }

    public final int getWidth() {
        return 0;
    }

    public final boolean isLooping() {
        return false;
    }

    public final boolean isVisible() {
        return false;
    }

    public final int getColor() {
        return 0;
    }

    public final int getOffsetX() {
        return 0;
    }

    public final int getOffsetY() {
        return 0;
    }

    public final int getSourceX() {
        return 0;
    }

    public final int getSourceY() {
        return 0;
    }

    public final void setImage(Image2D img) {
    }

    public final void setSize(int width, int height) {
    }

    public final void setBounds(int x, int y, int width, int height) {
    }

    public final void setVisible(boolean b) {
    }

    public final void setLooping(boolean l) {
    }

    public final void setColor(int color) {
    }
}
