package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class EffectBase
{
	private byte type;
	boolean active;
	static final int TYPE_PRIMARY = 0;
	static final int TYPE_SECONDARY = 1;

	EffectBase(int type)
	{
		this.type = 0;
		active = true;
		this.type = (byte) type;
	}

	public void unload()
	{
	}

	public void setIntensity(int intensity)
	{
	}

	public void setSpeed(int speed)
	{
	}

	public void setData(int dataId, byte[] data)
	{
	}

	public int getParamCount()
	{
		return 0;
	}

	public int getMaxCount()
	{
		return PLATFORM.usesWideScreen ? 12000 : 8500;
	}

	public boolean isSupported()
	{
		return false;
	}

	public int getLayer()
	{
		return 0;
	}

	public void applyRegion(int x, int y, int width, int height, int bgColor, int transform)
	{
	}

	public void applyRegionExtended(int x, int y, int width, int height, int blurIndex, int separation, int fxTarget)
	{
	}

	public void render(Graphics3D g3d)
	{
	}

	int getType()
	{
		return type;
	}
}
