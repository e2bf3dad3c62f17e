package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class Material {
	public final static int AMBIENT = 0;
	public final static int DIFFUSE = 1;
	public final static int EMISSIVE = 2;
	public final static int SPECULAR = 3;

	/**
	 * Targets AMBIENT to SPECULAR index 0 to 3; any other target throws
	 * ArrayIndexOutOfBoundsException. Colors start at 0.
	 */
	private int[] m_colors = new int[4];

	public int getColor(int target) {
		return m_colors[target];
	}

	public float getShininess() {
		return 0.0f;
	}

	public boolean isVertexColorTrackingEnabled() {
		return false;
	}

	public void setColor(int target, int a_ARGB) {
		m_colors[target] = a_ARGB;
	}

	public void setShininess(float shininess) {
	}

	public void setVertexColorTrackingEnable(boolean flag) {
	}
}
