package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

/**
 * The Java game's state and loop, here only as the declarations of the members that the engine
 * (cCar, cRoad, cMesh, cTexture, cFxObj, cParticleSystem, cMath, ASprite) and SoundPlayer read.
 * The methods do nothing yet and return empty values; the game's behaviour is written with the
 * race.
 */
class cGame
{
	// ---- state of the game and the race
	static int gameState;
	static int gameMode;
	static int viewMode;
	static int raceMode;
	static int levelId;
	static int effectLevel;
	static int lightingMode;
	static int cityIndex;
	static int trackIndex;
	static int[][][] trackSettings;
	static int frameTime;
	static long gameTick;
	static long frameCounter;
	static long animTime;
	static long raceTime;
	static int raceTimer;
	static int copDestroyedTime;
	static long lastRammerTime;
	static int messageId;
	static int messageTimer;
	static int slowMotionTimer;
	static int bonusCounter;
	static int bonusTimer;
	static int copterTimer;
	static boolean copterActive;
	static boolean lapBonusTaken;
	static boolean showDriftHint;
	static int shakeAmount;

	// ---- cars and player choices
	static cCar player;
	static cCar policeCar;
	static cCar trafficCar;
	static cCar rammerCar;
	static int selectedCar;
	static int selectedColor;
	static int colorCount;
	static int[][] carData;
	static int pursuitLevel;
	static int difficulty;
	static int overrideDifficulty;
	static boolean difficultyOverride;
	static int keysPressed;
	static int keysHeld;
	static boolean tiltControl;
	static float tiltX;
	static boolean useKmh;
	static int displayMaxSpeed;
	static int nitroBarWidth;

	// ---- camera
	static int cameraAngle;
	static int cameraX;
	static int cameraY;
	static int cameraZ;
	static int cameraHeight;
	static int cameraRoll;
	static int camX;
	static int camZ;
	static int camHeight;
	static int cameraDistance2;
	static int cameraX2;
	static int cameraY2;
	static int cameraTarget;
	static int viewMatF;
	static int viewMatG;
	static int viewMatH;
	static int viewMatI;
	static int viewMatJ;
	static int viewMatK;
	static int viewMatL;
	static int viewMatM;
	static int viewMatN;
	static int camFocalLength;
	static int camViewX;
	static int camViewY;
	static int camViewWidth;
	static int camViewHeight;
	static int camRightX;
	static int camRightY;
	static int camRightZ;
	static int camUpX;
	static int camUpY;
	static int camUpZ;
	static int camDirX;
	static int camDirY;
	static int camDirZ;
	static int camPosX;
	static int camPosY;
	static int camPosZ;

	// ---- screen, sky and buffers
	static int screenWidth;
	static int screenHeight;
	static int viewHeight;
	static int topBarHeight;
	static int viewportY;
	static int viewportHeight;
	static int canvasWidth;
	static int canvasHeight;
	static Graphics screenGraphics;
	static Image imageA;
	static boolean hideSky;
	static int skyMarkerX;
	static int skyMarkerY;
	static int skyMarkerBaseY;
	static int skyMarkerOffset;
	static boolean halfSizeTextures;
	static byte[] tempBuffer;
	static byte[] sharedBuffer;
	static byte[] stringData;
	static short[] stringOffsets;
	static int[] soundResIds;

	// ---- data libraries and files
	static void Lib_Open(String name, boolean flag)
	{
	}

	static void Lib_Close()
	{
	}

	static byte[] Lib_GetData(int index, boolean flag)
	{
		return null;
	}

	static void Lib_BindData(byte[] data)
	{
	}

	static void Lib_UnBindData()
	{
	}

	static int Lib_ReadU32()
	{
		return 0;
	}

	static float Lib_ReadFloat()
	{
		return 0;
	}

	static int[] Lib_ReadIntArray()
	{
		return null;
	}

	static int[][] Lib_ReadIntArray2()
	{
		return null;
	}

	static short[] Lib_ReadShortArray()
	{
		return null;
	}

	static byte[] Lib_ReadByteArray()
	{
		return null;
	}

	static void LoadFile(String path)
	{
	}

	static Image CreateImage(String path)
	{
		return null;
	}

	// ---- sounds and race events
	static void Snd_play(int id, int loop)
	{
	}

	static void Snd_stop()
	{
	}

	static boolean Snd_isFxPlaying()
	{
		return false;
	}

	static void initMessage(int stringId, int frames)
	{
	}

	static void outlawIncrease(int event)
	{
	}

	static void RemoveCopter()
	{
	}
}
