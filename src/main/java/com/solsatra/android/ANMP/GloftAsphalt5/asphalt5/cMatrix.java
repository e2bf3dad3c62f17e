package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

// Fixed-point 3x4 matrix, 4096 == 1.0
public class cMatrix {
    /**
     * Shared by rotateX/Y/Z and scaleBy on every instance. Those calls are not reentrant and must
     * not be made on scratchMatrix itself.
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
     * Replaces the whole matrix, translation included. i is 4096-based, so setScale(4096) gives
     * the identity.
     */
    void setScale(int i) {
        setDiagonal(i, i, i);
    }
    
    /**
     * i is 256-based, unlike setScale: scaleBy turns 256 into 4096, so scaleUniform(256) leaves
     * the matrix unchanged.
     */
    void scaleUniform (int i)
    {
        scaleBy(i, i, i);
    }
    
    void setRotationX(int i) {
        int j = cMath.sin(i);
        int k = cMath.cos(i);
        m00 = 4096;
        m10 = 0;
        m20 = 0;
        m01 = 0;
        m11 = k;
        m21 = j;
        m02 = 0;
        m12 = -j;
        m22 = k;
        m03 = 0;
        m13 = 0;
        m23 = 0;
    }
    
    void setRotationY(int i) {
        int j = cMath.sin(i);
        int k = m00 = cMath.cos(i);
        m10 = 0;
        m20 = -j;
        m01 = 0;
        m11 = 0x1000;
        m21 = 0;
        m02 = j;
        m12 = 0;
        m22 = k;
        m03 = 0;
        m13 = 0;
        m23 = 0;
    }
    
    void setRotationZ(int i) {
        int j = cMath.sin(i);
        int k = m00 = cMath.cos(i);
        m10 = j;
        m20 = 0;
        m01 = -j;
        m11 = k;
        m21 = 0;
        m02 = 0;
        m12 = 0;
        m22 = 0x1000;
        m03 = 0;
        m13 = 0;
        m23 = 0;
    }

    void rotateX(int i) {
        scratchMatrix.setIdentity();
        scratchMatrix.setRotationX(i);
        multiply(scratchMatrix);
    }

    void rotateY(int i) {
        scratchMatrix.setIdentity();
        scratchMatrix.setRotationY(i);
        multiply(scratchMatrix);
    }

    void rotateZ(int i) {
        scratchMatrix.setIdentity();
        scratchMatrix.setRotationZ(i);
        multiply(scratchMatrix);
    }
    
    /**
     * Post-multiplies, this = this * matrix. Matrix's translation goes through this 3x3 part and
     * is added to this translation. All of matrix is read before any write, so multiply(this)
     * works. Each sum of three products must fit in an int before the shift.
     */
    void multiply(cMatrix matrix)
    {
        int i = matrix.m00;
        int j = matrix.m10;
        int k = matrix.m20;
        int l = matrix.m01;
        int i1 = matrix.m11;
        int j1 = matrix.m21;
        int k1 = matrix.m02;
        int l1 = matrix.m12;
        int i2 = matrix.m22;
        int j2 = matrix.m03;
        int k2 = matrix.m13;
        int l2 = matrix.m23;
        // The row's three old values are kept because all three new entries of the row need them.
        int i3 = m00;
        int j3 = m01;
        int k3 = m02;
        m00 = i3 * i + j3 * j + k3 * k >> 12;
        m01 = i3 * l + j3 * i1 + k3 * j1 >> 12;
        m02 = i3 * k1 + j3 * l1 + k3 * i2 >> 12;
        m03 = (i3 * j2 + j3 * k2 + k3 * l2 >> 12) + m03;
        i3 = m10;
        j3 = m11;
        k3 = m12;
        m10 = i3 * i + j3 * j + k3 * k >> 12;
        m11 = i3 * l + j3 * i1 + k3 * j1 >> 12;
        m12 = i3 * k1 + j3 * l1 + k3 * i2 >> 12;
        m13 = (i3 * j2 + j3 * k2 + k3 * l2 >> 12) + m13;
        i3 = m20;
        j3 = m21;
        k3 = m22;
        m20 = i * i3 + j * j3 + k3 * k >> 12;
        m21 = i3 * l + j3 * i1 + k3 * j1 >> 12;
        m22 = i3 * k1 + j3 * l1 + k3 * i2 >> 12;
        m23 = (i3 * j2 + j3 * k2 + k3 * l2 >> 12) + m23;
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

    /**
     * Swaps only the 3x3 part and leaves the translation. For a pure rotation this gives the
     * inverse rotation.
     */
    void transpose() {
        int i = m01;
        m01 = m10;
        m10 = i;
        int j = m02;
        m02 = m20;
        m20 = j;
        int k = m12;
        m12 = m21;
        m21 = k;
    }

    void setDiagonal(int i, int j, int k) {
        m00 = i;
        m01 = 0;
        m02 = 0;
        m03 = 0;
        m10 = 0;
        m11 = j;
        m12 = 0;
        m13 = 0;
        m20 = 0;
        m21 = 0;
        m22 = k;
        m23 = 0;
    }

    void scaleBy(int i, int j, int k) {
        scratchMatrix.setIdentity();
        // (x << 12) >> 8 is x << 4, turning 256-based factors into 4096-based ones: 128 becomes
        // 2048, half scale.
        scratchMatrix.setDiagonal((i << 12) >> 8, (j << 12) >> 8, (k << 12) >> 8);
        multiply(scratchMatrix);
    }

    void setTranslation(int i, int j, int k) {
        m00 = 4096;
        m10 = 0;
        m20 = 0;
        m01 = 0;
        m11 = 4096;
        m21 = 0;
        m02 = 0;
        m12 = 0;
        m22 = 4096;
        // Stored at 16 times the input to match the >> 8 in transformX. With identity,
        // setTranslation(10, 0, 0) then transformX(1, 0, 0) gives 16 + 160 = 176, that is 16 * (1
        // + 10).
        m03 = i << 4;
        m13 = j << 4;
        m23 = k << 4;
    }

    /**
     * Changes only the translation and keeps rotation and scale.
     */
    void setPosition(int i, int j, int k) {
        m03 = i << 4;
        m13 = j << 4;
        m23 = k << 4;
    }

    /**
     * The offset passes through the 3x3 part first, so it moves along the matrix's local axes, in
     * the same units as transformX.
     */
    void translate(int i, int j, int k) {
        m03 = (m00 * i + m01 * j + m02 * k >> 8) + m03;
        m13 = (m10 * i + m11 * j + m12 * k >> 8) + m13;
        m23 = (m20 * i + m21 * j + m22 * k >> 8) + m23;
    }

    int transformX(int i, int j, int k) {
        return (m00 * i + m01 * j + m02 * k >> 8) + m03;
    }

    int transformY(int i, int j, int k) {
        return (m10 * i + m11 * j + m12 * k >> 8) + m13;
    }

    int transformZ(int i, int j, int k) {
        return (m20 * i + m21 * j + m22 * k >> 8) + m23;
    }
}
