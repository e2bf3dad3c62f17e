package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

/**
 * Every getter returns 0 or null whatever the ray, so callers must accept a null getIntersected().
 */
public class RayIntersection {
	public float getDistance() {
		return 0.0f;
	}

	public Node getIntersected() {
		return null;
	}

	public float getNormalX() {
		return 0.0f;
	}

	public float getNormalY() {
		return 0.0f;
	}

	public float getNormalZ() {
		return 0.0f;
	}

	public void getRay(float[] rayOrigin) {
	}

	public int getSubmeshIndex() {
		return 0;
	}

	public float getTextureS(int textureUnit) {
		return 0.0f;
	}

	public float getTextureT(int textureUnit) {
		return 0.0f;
	}
}
