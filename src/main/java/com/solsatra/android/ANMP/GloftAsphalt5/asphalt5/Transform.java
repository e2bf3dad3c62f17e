/*
 * Keeps a 4x4 float transform in matrix and changes it in place by composing rotations, scales,
 * translations and other transforms on the right. The static Mult does the composition for affine
 * matrices: rotate, scale and multiplyBy each build or take a second matrix and pass it to Mult.
 * invert works out the inverse by cofactors into a scratch array and then copies it back. The
 * static temporaries are shared by all instances, so no two calls may run at once. set and
 * getMatrix move data in the transposed layout.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class Transform
{
	private static final float DEG_TO_RAD = 0.017453292f;
	/**
	 * Scratch matrix filled by rotate and invert; its contents last only until the next call of
	 * either.
	 */
	private static float[] tempMatrix = new float[16];
	static float temp = 0;
	static float temp2 = 0;
	static float temp3 = 0;
	/**
	 * Identity except for the diagonal, which scale overwrites on each call; the off-diagonal
	 * zeros and the final 1 are never written.
	 */
	private static float[] scaleTemp = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
	static float angleRadians = 0;
	static float co = 0;
	static float si = 0;
	static float somc = 0;
	static float xysomc = 0;
	static float xzsomc = 0;
	static float yzsomc = 0;
	static float sxcx = 0;
	static float sxcy = 0;
	static float sxcz = 0;
	static int loopIndex = 0;
	static float divisor = 0;
	static float length = 0;
	static float tempValue = 0;

	/**
	 * Fills the first 16 entries of m; the layout does not matter here because the identity is
	 * symmetric.
	 */
	public static final void LoadIdentity(float[] m)
	{
		m[0 + 0 * 4] =  1;
		m[0 + 1 * 4] =  0;
		m[0 + 2 * 4] =  0;
		m[0 + 3 * 4] =  0;

		m[1 + 0 * 4] =  0;
		m[1 + 1 * 4] =  1;
		m[1 + 2 * 4] =  0;
		m[1 + 3 * 4] =  0;

		m[2 + 0 * 4] =  0;
		m[2 + 1 * 4] =  0;
		m[2 + 2 * 4] =  1;
		m[2 + 3 * 4] =  0;

		m[3 + 0 * 4] =  0;
		m[3 + 1 * 4] =  0;
		m[3 + 2 * 4] =  0;
		m[3 + 3 * 4] =  1;
	}

	/**
	 * Replaces mResult with mResult times m2, treating both as affine. Only rows 0 to 2 of mResult
	 * are rewritten and row 3 of m2 is never read, so both need a bottom row of 0, 0, 0, 1 for the
	 * product to be exact. Each row is saved into temp, temp2 and temp3 first because its entries
	 * are overwritten while they are still needed.
	 */
	public static final void Mult(float[] mResult, float[] m2)
	{
		temp = mResult[0 + 0 * 4];
		temp2 = mResult[0 + 1 * 4];
		temp3 = mResult[0 + 2 * 4];
		mResult[0 + 0 * 4] =  temp * m2[0 + 0 * 4]+
			temp2 * m2[1 + 0 * 4]+
			temp3 * m2[2 + 0 * 4];
		mResult[0 + 1 * 4] =  temp * m2[0 + 1 * 4]+
			temp2 * m2[1 + 1 * 4]+
			temp3 * m2[2 + 1 * 4];
		mResult[0 + 2 * 4] =  temp * m2[0 + 2 * 4]+
			temp2 * m2[1 + 2 * 4]+
			temp3 * m2[2 + 2 * 4];
		// The translation column also adds the row's own old translation, the term that m2's
		// bottom-row 1 would contribute.
		mResult[0 + 3 * 4] =  temp * m2[0 + 3 * 4]+
			temp2 * m2[1 + 3 * 4]+
			temp3 * m2[2 + 3 * 4]+
			mResult[0  + 3 * 4];
		temp = mResult[1 + 0 * 4];
		temp2 = mResult[1 + 1 * 4];
		temp3 = mResult[1 + 2 * 4];
		mResult[1 + 0 * 4] =  temp * m2[0 + 0 * 4]+
			temp2 * m2[1 + 0 * 4]+
			temp3 * m2[2 + 0 * 4];
		mResult[1 + 1 * 4] =  temp * m2[0 + 1 * 4]+
			temp2 * m2[1 + 1 * 4]+
			temp3 * m2[2 + 1 * 4];
		mResult[1 + 2 * 4] =  temp * m2[0 + 2 * 4]+
			temp2 * m2[1 + 2 * 4]+
			temp3 * m2[2 + 2 * 4];
		mResult[1 + 3 * 4] =  temp * m2[0 + 3 * 4]+
			temp2 * m2[1 + 3 * 4]+
			temp3 * m2[2 + 3 * 4]+
			mResult[1  + 3 * 4];
		temp = mResult[2 + 0 * 4];
		temp2 = mResult[2 + 1 * 4];
		temp3 = mResult[2 + 2 * 4];
		mResult[2 + 0 * 4] =  temp * m2[0 + 0 * 4]+
			temp2 * m2[1 + 0 * 4]+
			temp3 * m2[2 + 0 * 4];
		mResult[2 + 1 * 4] =  temp * m2[0 + 1 * 4]+
			temp2 * m2[1 + 1 * 4]+
			temp3 * m2[2 + 1 * 4];
		mResult[2 + 2 * 4] =  temp * m2[0 + 2 * 4]+
			temp2 * m2[1 + 2 * 4]+
			temp3 * m2[2 + 2 * 4];
		mResult[2 + 3 * 4] =  temp * m2[0 + 3 * 4]+
			temp2 * m2[1 + 3 * 4]+
			temp3 * m2[2 + 3 * 4]+
			mResult[2  + 3 * 4];
	}

	/**
	 * Entry (row, col) is at row + col * 4, which is how Mult, translate and setTranslation index
	 * it.
	 */
	public float[] matrix = new float[16];

	/**
	 * Stores the transpose of fm: matrix[4 * i + j] takes fm[i + 4 * j], so getMatrix followed by
	 * set gives back the same matrix.
	 */
	public void set(float[] fm)
	{
		matrix[0] = fm[0 + 0 * 4];
		matrix[1] = fm[0 + 1 * 4];
		matrix[2] = fm[0 + 2 * 4];
		matrix[3] = fm[0 + 3 * 4];

		matrix[4] = fm[1 + 0 * 4];
		matrix[5] = fm[1 + 1 * 4];
		matrix[6] = fm[1 + 2 * 4];
		matrix[7] = fm[1 + 3 * 4];

		matrix[8] = fm[2 + 0 * 4];
		matrix[9] = fm[2 + 1 * 4];
		matrix[10] = fm[2 + 2 * 4];
		matrix[11] = fm[2 + 3 * 4];

		matrix[12] = fm[3 + 0 * 4];
		matrix[13] = fm[3 + 1 * 4];
		matrix[14] = fm[3 + 2 * 4];
		matrix[15] = fm[3 + 3 * 4];
	}


	public Transform()
	{
		LoadIdentity(matrix);
	}

	/**
	 * A null other gives the identity, through copyFrom.
	 */
	public Transform(Transform other)
	{
		copyFrom(other);
	}

	public void resetToIdentity()
	{
		LoadIdentity(matrix);
	}

	public void transform2(VertexArray positions, float[] out, boolean appendW)
	{
		CGlobal.Log("NO IMPLEMENTATION - Transform::transform()");
	}

	public void transpose2()
	{
		CGlobal.Log("NO IMPLEMENTATION - Transform::transpose()");
	}

	/**
	 * Post-multiplies by a rotation of angle degrees about the axis (x, y, z), converted to
	 * radians for Math.cos and Math.sin. The axis is used as given, so it must have unit length
	 * for the result to be a pure rotation. For example, 90 degrees about (0, 0, 1) gives cos
	 * about 0 and sin 1, so tempMatrix[1] is 1 and tempMatrix[4] is -1, which turns the x axis
	 * into the y axis.
	 */
	public void rotate(float angle, float x, float y, float z)
	{
		angleRadians = DEG_TO_RAD * angle;
		co = (float)Math.cos(angleRadians);
		si = (float)Math.sin(angleRadians);
		somc = 1.0f - co;
		xzsomc = x * z * somc;
		yzsomc = y * z * somc;
		xysomc = x * y * somc;
		sxcz = (si * z);
		sxcy = (si * y);
		sxcx = (si * x);

		// Columns are written in turn, so index 1 is row 1 of column 0 and holds xy(1 - cos) + z
		// sin.
		tempMatrix[0] = (co + x * x * somc);
		tempMatrix[1] = (xysomc + sxcz);
		tempMatrix[2] = (xzsomc - sxcy);
		tempMatrix[3] = 0;

		tempMatrix[4] = (xysomc - sxcz);
		tempMatrix[5] = (co + y * y * somc);
		tempMatrix[6] = (yzsomc + sxcx);
		tempMatrix[7] = 0;

		tempMatrix[8] = (xzsomc + sxcy);
		tempMatrix[9] = (yzsomc - sxcx);
		tempMatrix[10] = (co + z * z * somc);
		tempMatrix[11] = 0;

		tempMatrix[12] = (0);
		tempMatrix[13] = (0);
		tempMatrix[14] = (0);
		tempMatrix[15] = (1);

		Mult(matrix, tempMatrix);
	}

	/**
	 * Each entry of the result is a cofactor of the original divided by the determinant. For the
	 * identity only the last term of somc is non-zero, so divisor is 1 and each diagonal cofactor
	 * is 1, which gives the identity back.
	 */
	public void invert()
	{
		// the rotation temporaries hold the partial sums of the divisor here
		xzsomc = matrix[12] * matrix[9] * matrix[6] * matrix[3] - matrix[8] * matrix[13] * matrix[6] * matrix[3]  - matrix[12] * matrix[5] * matrix[10] * matrix[3]
			+  matrix[4] * matrix[13] * matrix[10] * matrix[3];

		yzsomc = matrix[8] * matrix[5] * matrix[14] * matrix[3] - matrix[4] * matrix[9] * matrix[14] * matrix[3] - matrix[12] * matrix[9] * matrix[2] * matrix[7]
			+   matrix[8] * matrix[13] * matrix[2] * matrix[7];

		co = matrix[12] * matrix[1] * matrix[10] * matrix[7] - matrix[0] * matrix[13] * matrix[10] * matrix[7] - matrix[8] * matrix[1] * matrix[14] * matrix[7]
			+   matrix[0] * matrix[9] * matrix[14] * matrix[7];

		xysomc = matrix[12] * matrix[5] * matrix[2] * matrix[11] - matrix[4] * matrix[13] * matrix[2] * matrix[11] - matrix[12] * matrix[1] * matrix[6] * matrix[11]
			+   matrix[0] * matrix[13] * matrix[6] * matrix[11];

		sxcz = matrix[4] * matrix[1] * matrix[14] * matrix[11] - matrix[0] * matrix[5] * matrix[14] * matrix[11] - matrix[8] * matrix[5] * matrix[2] * matrix[15]
			+   matrix[4] * matrix[9] * matrix[2] * matrix[15];

		somc = matrix[8] * matrix[1] * matrix[6] * matrix[15] - matrix[0] * matrix[9] * matrix[6] * matrix[15] - matrix[4] * matrix[1] * matrix[10] * matrix[15]
			+   matrix[0] * matrix[5] * matrix[10] * matrix[15];

		// The determinant is the sum of the six partial sums, 24 products in all.
		divisor = xzsomc + yzsomc + co + xysomc + sxcz + somc;

		// A zero determinant is replaced by 1 so nothing is divided by zero; a singular matrix
		// then ends up holding its unscaled cofactors.
		if (divisor == 0)
		{
			divisor = 1;
		}

		// Results go to tempMatrix because every entry still reads the original values; writing
		// into matrix in place would corrupt the entries computed later.
		tempMatrix[0 + 0 * 4] = (matrix[9] * matrix[14] * matrix[7] - matrix[13] * matrix[10] * matrix[7] + matrix[13] * matrix[6] * matrix[11] - matrix[5]
			* matrix[14] * matrix[11] - matrix[9] * matrix[6] * matrix[15] + matrix[5] * matrix[10] * matrix[15]) / divisor;
		tempMatrix[0 + 1 * 4] =  (matrix[12] * matrix[10] * matrix[7] - matrix[8] * matrix[14] * matrix[7] - matrix[12] * matrix[6] * matrix[11] + matrix[4]
			* matrix[14] * matrix[11] + matrix[8] * matrix[6] * matrix[15] - matrix[4] * matrix[10] * matrix[15]) / divisor;
		tempMatrix[0 + 2 * 4] =  (matrix[8] * matrix[13] * matrix[7] - matrix[12] * matrix[9] * matrix[7] + matrix[12] * matrix[5] * matrix[11] - matrix[4]
			* matrix[13] * matrix[11] - matrix[8] * matrix[5] * matrix[15] + matrix[4] * matrix[9] * matrix[15]) / divisor;
		tempMatrix[0 + 3 * 4] = (matrix[12] * matrix[9] * matrix[6] - matrix[8] * matrix[13] * matrix[6] - matrix[12] * matrix[5] * matrix[10] + matrix[4]
			* matrix[13] * matrix[10] + matrix[8] * matrix[5] * matrix[14] - matrix[4] * matrix[9] * matrix[14]) / divisor;
		tempMatrix[1 + 0 * 4] = (matrix[13] * matrix[10] * matrix[3] - matrix[9] * matrix[14] * matrix[3] - matrix[13] * matrix[2] * matrix[11] + matrix[1]
			* matrix[14] * matrix[11] + matrix[9] * matrix[2] * matrix[15] - matrix[1] * matrix[10] * matrix[15]) / divisor;
		tempMatrix[1 + 1 * 4] =   (matrix[8] * matrix[14] * matrix[3] - matrix[12] * matrix[10] * matrix[3] + matrix[12] * matrix[2] * matrix[11] - matrix[0]
			* matrix[14] * matrix[11] - matrix[8] * matrix[2] * matrix[15] + matrix[0] * matrix[10] * matrix[15]) / divisor;
		tempMatrix[1 + 2 * 4] =  (matrix[12] * matrix[9] * matrix[3] - matrix[8] * matrix[13] * matrix[3] - matrix[12] * matrix[1] * matrix[11] + matrix[0]
			* matrix[13] * matrix[11] + matrix[8] * matrix[1] * matrix[15] - matrix[0] * matrix[9] * matrix[15]) / divisor;
		tempMatrix[1 + 3 * 4] = (matrix[8] * matrix[13] * matrix[2] - matrix[12] * matrix[9] * matrix[2] + matrix[12] * matrix[1] * matrix[10] - matrix[0]
			* matrix[13] * matrix[10] - matrix[8] * matrix[1] * matrix[14] + matrix[0] * matrix[9] * matrix[14]) / divisor;
		tempMatrix[2 + 0 * 4] = (matrix[5] * matrix[14] * matrix[3] - matrix[13] * matrix[6] * matrix[3] + matrix[13] * matrix[2] * matrix[7] - matrix[1]
			* matrix[14] * matrix[7] - matrix[5] * matrix[2] * matrix[15] + matrix[1] * matrix[6] * matrix[15]) / divisor;
		tempMatrix[2 + 1 * 4] =  (matrix[12] * matrix[6] * matrix[3] - matrix[4] * matrix[14] * matrix[3] - matrix[12] * matrix[2] * matrix[7] + matrix[0]
			* matrix[14] * matrix[7] + matrix[4] * matrix[2] * matrix[15] - matrix[0] * matrix[6] * matrix[15]) / divisor;
		tempMatrix[2 + 2 * 4] =   (matrix[4] * matrix[13] * matrix[3] - matrix[12] * matrix[5] * matrix[3] + matrix[12] * matrix[1] * matrix[7] - matrix[0]
			* matrix[13] * matrix[7] - matrix[4] * matrix[1] * matrix[15] + matrix[0] * matrix[5] * matrix[15]) / divisor;
		tempMatrix[2 + 3 * 4] =  (matrix[12] * matrix[5] * matrix[2] - matrix[4] * matrix[13] * matrix[2] - matrix[12] * matrix[1] * matrix[6] + matrix[0]
			* matrix[13] * matrix[6] + matrix[4] * matrix[1] * matrix[14] - matrix[0] * matrix[5] * matrix[14]) / divisor;
		tempMatrix[3 + 0 * 4] = (matrix[9] * matrix[6] * matrix[3] - matrix[5] * matrix[10] * matrix[3] - matrix[9] * matrix[2] * matrix[7] + matrix[1]
			* matrix[10] * matrix[7] + matrix[5] * matrix[2] * matrix[11] - matrix[1] * matrix[6] * matrix[11]) / divisor;
		tempMatrix[3 + 1 * 4] =   (matrix[4] * matrix[10] * matrix[3] - matrix[8] * matrix[6] * matrix[3] + matrix[8] * matrix[2] * matrix[7] - matrix[0]
			* matrix[10] * matrix[7] - matrix[4] * matrix[2] * matrix[11] + matrix[0] * matrix[6] * matrix[11]) / divisor;
		tempMatrix[3 + 2 * 4] =   (matrix[8] * matrix[5] * matrix[3] - matrix[4] * matrix[9] * matrix[3] - matrix[8] * matrix[1] * matrix[7] + matrix[0]
			* matrix[9] * matrix[7] + matrix[4] * matrix[1] * matrix[11] - matrix[0] * matrix[5] * matrix[11]) / divisor;
		tempMatrix[3 + 3 * 4] =   (matrix[4] * matrix[9] * matrix[2] - matrix[8] * matrix[5] * matrix[2] + matrix[8] * matrix[1] * matrix[6] - matrix[0]
			* matrix[9] * matrix[6] - matrix[4] * matrix[1] * matrix[10] + matrix[0] * matrix[5] * matrix[10]) / divisor;

		setMatrix(tempMatrix);
	}

	public void postRotateQuat2(float x, float y, float z, float w)
	{
		CGlobal.Log("NO IMPLEMENTATION - Transform::postRotateQuat()");
	}

	/**
	 * Post-multiplies by diag(x, y, z, 1), which scales columns 0 to 2 and leaves the translation
	 * unchanged; the identity scaled by (2, 3, 4) gets the diagonal 2, 3, 4, 1.
	 */
	public void scale(float x, float y, float z)
	{
		scaleTemp[0] = x;
		scaleTemp[5] = y;
		scaleTemp[10] = z;
		Mult(matrix, scaleTemp);
	}

	/**
	 * Post-multiplies by a translation without building a matrix: each translation entry gains
	 * that row of the 3x3 part dotted with (x, y, z). After scale(2, 2, 2) on the identity,
	 * translate(1, 2, 3) adds 2, 4 and 6, so the offset is in the scaled frame.
	 */
	public void translate(float x, float y, float z)
	{
		temp = (matrix[0 + 0 * 4]);
		temp2 = (matrix[0 + 1 * 4]);
		temp3 = (matrix[0 + 2 * 4]);
		matrix[0 + 3 * 4] += temp * x + temp2 * y + temp3 * z;
		temp = (matrix[1 + 0 * 4]);
		temp2 = (matrix[1 + 1 * 4]);
		temp3 = (matrix[1 + 2 * 4]);
		matrix[1 + 3 * 4] += temp * x + temp2 * y + temp3 * z;
		temp = (matrix[2 + 0 * 4]);
		temp2 = (matrix [2 + 1 * 4]);
		temp3 = (matrix[2 + 2 * 4]);
		matrix[2 + 3 * 4] += temp * x + temp2 * y + temp3 * z;
	}

	/**
	 * A null other leaves matrix unchanged; otherwise Mult's affine rule applies.
	 */
	public void multiplyBy(Transform other)
	{
		if (other != null)
		{
			Mult(matrix, other.matrix);
		}
	}

	/**
	 * Writes the transpose of matrix into out, undoing set.
	 */
	public void getMatrix(float[] out)
	{
		out[0 + 0 * 4] = matrix[0];
		out[0 + 1 * 4] = matrix[1];
		out[0 + 2 * 4] = matrix[2];
		out[0 + 3 * 4] = matrix[3];

		out[1 + 0 * 4] = matrix[4];
		out[1 + 1 * 4] = matrix[5];
		out[1 + 2 * 4] = matrix[6];
		out[1 + 3 * 4] = matrix[7];

		out[2 + 0 * 4] = matrix[8];
		out[2 + 1 * 4] = matrix[9];
		out[2 + 2 * 4] = matrix[10];
		out[2 + 3 * 4] = matrix[11];

		out[3 + 0 * 4] = matrix[12];
		out[3 + 1 * 4] = matrix[13];
		out[3 + 2 * 4] = matrix[14];
		out[3 + 3 * 4] = matrix[15];
	}

	/**
	 * Overwrites the translation outright, unlike translate, which composes with the current
	 * rotation and scale.
	 */
	public void setTranslation(float x, float y, float z)
	{
		matrix[0 + 3 * 4] = (x);
		matrix[1 + 3 * 4] = (y);
		matrix[2 + 3 * 4] = (z);
	}

	/**
	 * Copies 16 entries in the same layout with no transposition; src needs at least 16 elements.
	 */
	public void setMatrix(float[] src)
	{
		loopIndex = 0;
		while (loopIndex < 16)
		{
			matrix[loopIndex] = src[loopIndex];
			loopIndex++;
		}
	}

	/**
	 * A null source resets to the identity instead of failing.
	 */
	public void copyFrom(Transform other)
	{
		if (other != null)
			setMatrix(other.matrix);
		else
			LoadIdentity(matrix);
	}

	public void transformArray(float[] values)
	{
		CGlobal.Log("NO IMPLEMENTATION - Transform::transform()");
	}
}
