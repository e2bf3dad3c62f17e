/*
 * Holds polygon drawing settings as plain fields with getters and setters, plus a derived
 * resolvedMode that only setFaceMode and setBackMode recompute. SHARED is a single static instance
 * that any caller can change.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class PolygonMode
{
  public static final int MODE_DEFAULT = 160;
  public static final int MODE_INVERTED = 161;
  public static final int MODE_NONE = 162;
  public static final int MODE_ALT = 164;
  public static final int SHADE_FLAT = 165;
  public static final int BACK_DEFAULT = 168;
  public static final int BACK_ALT = 169;
  public static PolygonMode SHARED = new PolygonMode();
  public int faceMode = 160;
  public int backMode = 168;
  public int fillMode = 165;
  public boolean lit = false;
  public boolean textured = false;
  public boolean culled = false;
  /**
   * Stays 0 until one of those two setters runs, even though the default modes would resolve to 2.
   */
  public int resolvedMode = 0;

  /**
   * Face 162 gives 0; otherwise back 169 gives 1 and any other back gives 2, and face 161 swaps
   * those by 3 - n, e.g. face 161 with back 168 gives 1.
   */
  private void updateResolvedMode()
  {
    if (this.faceMode == 162) {
      this.resolvedMode = 0;
    } else {
      if (this.backMode == 169) this.resolvedMode = 1; else {
        this.resolvedMode = 2;
      }
      if (this.faceMode == 161)
        this.resolvedMode = (3 - this.resolvedMode);
    }
  }

  public void setFaceMode(int faceMode)
  {
    this.faceMode = faceMode;
    updateResolvedMode();
  }

  public void setFillMode(int fillMode) {
    this.fillMode = fillMode;
  }

  public void setBackMode(int backMode) {
    this.backMode = backMode;
    updateResolvedMode();
  }

  public void setCulled(boolean culled)
  {
    this.culled = culled;
  }

  public int getFaceMode() {
    return this.faceMode;
  }

  public int getFillMode() {
    return this.fillMode;
  }

  public int getBackMode() {
    return this.backMode;
  }

  public boolean isTextured() {
    return this.textured;
  }

  public boolean isCulled() {
    return this.culled;
  }

  public boolean isLit() {
    return this.lit;
  }

  public void setTextured(boolean textured) {
    this.textured = textured;
  }

  public void setLit(boolean lit) {
    this.lit = lit;
  }
}
