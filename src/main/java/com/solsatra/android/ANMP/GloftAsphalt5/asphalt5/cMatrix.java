/*
 * Builds a 3x4 affine transform in fixed point from rotations, scales and translations, and maps
 * points through it. The 3x3 block uses 4096 as 1.0. The translation column m03, m13 and m23 is
 * kept at 16 times the point units, and translate and transformX/Y/Z match that scale by shifting
 * products of 4096-scale entries right by 8. The rotate and scale methods fill the shared static
 * scratchMatrix and right-multiply it into this matrix, so each new step acts in the matrix's
 * local frame, before the existing transform.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

// Fixed-point 3x4 matrix, 4096 == 1.0
public class cMatrix {
    /**
     * Shared by every instance: rotateX/Y/Z and scaleBy overwrite it on each call, so its contents
     * last only for that one call.
     */
    static cMatrix scratchMatrix = new cMatrix();
	public int m20;
	public int m10;
	public int m00;
	public int m21;
	public int m11;
	public int m01;
    public int m22;
    public int m12;
    public int m02;
    public int m23;
    public int m13;
    public int m03;

    cMatrix() {
        setIdentity();
    }

    /**
     * Replaces the whole matrix, translation included. scale is 4096-based, so setScale(4096) gives
     * the identity.
     */
    void setScale(int scale) {
        setDiagonal(scale, scale, scale);
    }
    
    /**
     * scale is 256-based, unlike setScale: scaleBy turns 256 into 4096, so scaleUniform(256) leaves
     * the matrix unchanged.
     */
    void scaleUniform (int scale)
    {
        scaleBy(scale, scale, scale);
    }
    
    /**
     * Replaces all twelve entries, translation included; the cMath.sin and cMath.cos results go
     * straight into entries where 4096 is 1.0.
     */
    void setRotationX(int angle) {
        int sin = cMath.sin(angle);
        int cos = cMath.cos(angle);
        m00 = 4096;
        m10 = 0;
        m20 = 0;
        m01 = 0;
        m11 = cos;
        m21 = sin;
        m02 = 0;
        m12 = -sin;
        m22 = cos;
        m03 = 0;
        m13 = 0;
        m23 = 0;
    }
    
    void setRotationY(int angle) {
        int sin = cMath.sin(angle);
        // The chained assignment stores cos in m00 and keeps it for m22; every other entry,
        // translation included, is overwritten as well.
        int cos = m00 = cMath.cos(angle);
        m10 = 0;
        m20 = -sin;
        m01 = 0;
        m11 = 0x1000;
        m21 = 0;
        m02 = sin;
        m12 = 0;
        m22 = cos;
        m03 = 0;
        m13 = 0;
        m23 = 0;
    }
    
    void setRotationZ(int angle) {
        int sin = cMath.sin(angle);
        int cos = m00 = cMath.cos(angle);
        m10 = sin;
        m20 = 0;
        m01 = -sin;
        m11 = cos;
        m21 = 0;
        m02 = 0;
        m12 = 0;
        m22 = 0x1000;
        m03 = 0;
        m13 = 0;
        m23 = 0;
    }

    void rotateX(int angle) {
        scratchMatrix.setIdentity();
        scratchMatrix.setRotationX(angle);
        // Right-multiplies, so the rotation turns points about this matrix's local axes before the
        // existing transform applies.
        multiply(scratchMatrix);
    }

    void rotateY(int angle) {
        scratchMatrix.setIdentity();
        scratchMatrix.setRotationY(angle);
        multiply(scratchMatrix);
    }

    void rotateZ(int angle) {
        scratchMatrix.setIdentity();
        scratchMatrix.setRotationZ(angle);
        multiply(scratchMatrix);
    }
    
    /**
     * Sets this = this × matrix, reading both as 4x4 with an implied bottom row of 0, 0, 0, 1.
     * Each 3x3 product is shifted right by 12 to stay at 4096 = 1.0. The other matrix's
     * translation is rotated by this 3x3 block and added to this translation.
     */
    void multiply(cMatrix matrix)
    {
        int b00 = matrix.m00;
        int b10 = matrix.m10;
        int b20 = matrix.m20;
        int b01 = matrix.m01;
        int b11 = matrix.m11;
        int b21 = matrix.m21;
        int b02 = matrix.m02;
        int b12 = matrix.m12;
        int b22 = matrix.m22;
        int b03 = matrix.m03;
        int b13 = matrix.m13;
        int b23 = matrix.m23;
        // Row values are cached because m00 and m01 are overwritten before the later entries of
        // the same row are computed.
        int row0 = m00;
        int row1 = m01;
        int row2 = m02;
        m00 = row0 * b00 + row1 * b10 + row2 * b20 >> 12;
        m01 = row0 * b01 + row1 * b11 + row2 * b21 >> 12;
        m02 = row0 * b02 + row1 * b12 + row2 * b22 >> 12;
        m03 = (row0 * b03 + row1 * b13 + row2 * b23 >> 12) + m03;
        row0 = m10;
        row1 = m11;
        row2 = m12;
        m10 = row0 * b00 + row1 * b10 + row2 * b20 >> 12;
        m11 = row0 * b01 + row1 * b11 + row2 * b21 >> 12;
        m12 = row0 * b02 + row1 * b12 + row2 * b22 >> 12;
        m13 = (row0 * b03 + row1 * b13 + row2 * b23 >> 12) + m13;
        row0 = m20;
        row1 = m21;
        row2 = m22;
        m20 = b00 * row0 + b10 * row1 + row2 * b20 >> 12;
        m21 = row0 * b01 + row1 * b11 + row2 * b21 >> 12;
        m22 = row0 * b02 + row1 * b12 + row2 * b22 >> 12;
        m23 = (row0 * b03 + row1 * b13 + row2 * b23 >> 12) + m23;
    }

    void setIdentity() {
        m00 = 4096;
        m10 = 0;
        m20 = 0;
        m01 = 0;
        m11 = 4096;
        m21 = 0;
        m02 = 0;
        m12 = 0;
        m22 = 4096;
        m03 = 0;
        m13 = 0;
        m23 = 0;
    }

    void transpose() {
        int old01 = m01;
        m01 = m10;
        m10 = old01;
        int old02 = m02;
        m02 = m20;
        m20 = old02;
        int old12 = m12;
        m12 = m21;
        m21 = old12;
    }

    void setDiagonal(int x, int y, int z) {
        m00 = x;
        m01 = 0;
        m02 = 0;
        m03 = 0;
        m10 = 0;
        m11 = y;
        m12 = 0;
        m13 = 0;
        m20 = 0;
        m21 = 0;
        m22 = z;
        m23 = 0;
    }

    void scaleBy(int x, int y, int z) {
        scratchMatrix.setIdentity();
        // (v << 12) >> 8 multiplies by 16, turning 256-based input into 4096-based entries: 512
        // becomes 8192, which doubles that axis.
        scratchMatrix.setDiagonal((x << 12) >> 8, (y << 12) >> 8, (z << 12) >> 8);
        multiply(scratchMatrix);
    }

    void setTranslation(int x, int y, int z) {
        m00 = 4096;
        m10 = 0;
        m20 = 0;
        m01 = 0;
        m11 = 4096;
        m21 = 0;
        m02 = 0;
        m12 = 0;
        m22 = 4096;
        // Translation is stored at 16 times the given units, the same scale transformX/Y/Z
        // produce. With an identity block, transformX(1, 0, 0) = 4096 >> 8 = 16.
        m03 = x << 4;
        m13 = y << 4;
        m23 = z << 4;
    }

    /**
     * Keeps the 3x3 block and replaces only the translation, at the same 16-times scale as
     * setTranslation.
     */
    void setPosition(int x, int y, int z) {
        m03 = x << 4;
        m13 = y << 4;
        m23 = z << 4;
    }

    /**
     * Moves along the matrix's own axes, because the step is rotated and scaled by the 3x3 block
     * first. With identity, translate(1, 0, 0) adds 4096 >> 8 = 16 to m03.
     */
    void translate(int x, int y, int z) {
        m03 = (m00 * x + m01 * y + m02 * z >> 8) + m03;
        m13 = (m10 * x + m11 * y + m12 * z >> 8) + m13;
        m23 = (m20 * x + m21 * y + m22 * z >> 8) + m23;
    }

    int transformX(int x, int y, int z) {
        // For example, the identity maps x = 10 to 4096 * 10 >> 8 = 160, since the result comes
        // out at the translation's 16-times scale.
        return (m00 * x + m01 * y + m02 * z >> 8) + m03;
    }

    int transformY(int x, int y, int z) {
        return (m10 * x + m11 * y + m12 * z >> 8) + m13;
    }

    int transformZ(int x, int y, int z) {
        return (m20 * x + m21 * y + m22 * z >> 8) + m23;
    }
}
