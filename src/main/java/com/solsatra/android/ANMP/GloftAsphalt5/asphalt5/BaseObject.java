package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class BaseObject
{
	private byte type;
	boolean active;
	boolean visible = true;
	static final int TYPE_PRIMARY = 0;
	static final int TYPE_SECONDARY = 1;

	BaseObject(int type)
	{
		this.type = 0;
		active = true;
		this.type = (byte) type;
	}

	public void unload()
	{
	}

	public void loadEffect(int id)
	{
	}

	public void setRotationYRaw(int angle)
	{
	}

	public void loadMeshData(int id, byte[] data)
	{
	}

	public int getFrameCount()
	{
		return 0;
	}

	public int getFrontRange()
	{
		return PLATFORM.usesWideScreen ? 12000 : 8500;
	}

	public boolean isDirectional()
	{
		return false;
	}

	public int getStartFrame()
	{
		return 0;
	}

	public void setPlacement(int x, int y, int z, int rotYaw, int rotPitch, int rotRoll)
	{
	}

	public void setPose(int x, int y, int z, int angle, int axisX, int axisY, int axisZ)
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
