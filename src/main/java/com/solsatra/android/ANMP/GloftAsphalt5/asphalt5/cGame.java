package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

/**
 * The Java game's state and loop: the members that the engine (cCar, cRoad, cMesh, cTexture,
 * cFxObj, cParticleSystem, cMath, ASprite), SoundPlayer and the activity read, the data readers,
 * the input, and one race of the player's car on the loaded track. The constructor, initGame,
 * startGame, the key and touch handlers, showNotify and hideNotify run on the UI thread;
 * renderFrame runs on the GL thread and does the loading first.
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

	// ---- the game's own states and data names
	/** Loading runs in the first frame that has GL. */
	static final int STATE_LOADING = 1;
	/** Racing: the only state whose number the engine reads. */
	static final int STATE_RACE = 22;
	/** Data that no engine code names: libraries of tracks (entry = track) and cars (entry = variant). */
	static final String TRACK_LIB = "/tracks";
	static final String CAR_LIB = "/cars";
	/** Slot of the road texture in /tracktex. */
	static final int TRACK_TEXTURE = 0;

	static boolean interrupted;
	static int stateTimer;
	static SoundPlayer soundPlayer;
	/** The last sound asked for since the race log's last line, or -1. */
	static int lastSound = -1;
	/** Race events counted by outlawIncrease; no code gives them points. */
	static int outlawCounter;
	/** Touches queued by AddTouch (action, x, y), oldest first; no code reads them yet. */
	static int[][] touchQueue = new int[16][3];
	static int touchCount;

	private static byte[] libData;
	private static int libCount;
	private static byte[] boundData;
	private static int boundPos;
	private static long lastFrameTime;
	private static int logTimer;
	private static Camera camera;
	private static Transform cameraTransform;
	private static Object frameGl;
	/** The player first, then the chaser, traffic and rammer cars. */
	private static cCar[] cars;

	cGame()
	{
	}

	/**
	 * One-time setup on the UI thread, before any GL: the statics outlive the activity, so each
	 * new view starts them again.
	 */
	void initGame()
	{
		canvasWidth = screenWidth = 480;
		canvasHeight = screenHeight = viewHeight = 320;
		viewportY = topBarHeight = 0;
		viewportHeight = 320;
		screenGraphics = Graphics.getDefault();
		tempBuffer = new byte[512 * 1024];
		sharedBuffer = new byte[64 * 1024];
		ASprite.pixelBuffer = new int[ASprite.PIXEL_BUFFER_SIZE];
		cMath.srand((int) SystemClock.uptimeMillis());
		cMath.initMath();
		if (soundPlayer != null)
		{
			soundPlayer.close();
		}
		soundPlayer = new SoundPlayer();
		soundResIds = new int[15];
		soundResIds[9] = R.raw.race_nitro;
		soundResIds[10] = R.raw.race_brake;
		soundResIds[11] = R.raw.race_hit;
		soundResIds[12] = R.raw.race_crash;
		soundResIds[14] = R.raw.race_landing;
		keysHeld = keysPressed = 0;
		touchCount = 0;
		interrupted = false;
		gameMode = viewMode = raceMode = levelId = effectLevel = lightingMode = 0;
		cityIndex = trackIndex = pursuitLevel = 0;
		trackSettings = new int[1][1][3];
		selectedCar = selectedColor = 0;
		colorCount = 1;
		carData = new int[16][3];
		useKmh = true;
		nitroBarWidth = 100;
		frameTime = 120;
		gameTick = frameCounter = animTime = raceTime = 0;
		raceTimer = 0;
		messageId = messageTimer = slowMotionTimer = 0;
		outlawCounter = 0;
		player = policeCar = trafficCar = rammerCar = null;
		gameState = STATE_LOADING;
	}

	/** Starts or restarts the loop on the UI thread; a loaded race carries on. */
	void startGame()
	{
		if (gameState != STATE_RACE)
		{
			gameState = STATE_LOADING;
		}
		lastFrameTime = 0;
	}

	/** Pause (the canvas is hidden): the race stops advancing and the sound stops. */
	void hideNotify()
	{
		interrupted = true;
		Snd_stop();
		System.out.println("race: paused");
	}

	/** Resume: the frame clock starts again, so the paused time is not driven. */
	void showNotify()
	{
		interrupted = false;
		lastFrameTime = 0;
		System.out.println("race: resumed");
	}

	/** One frame on the GL thread: the loading first, then the race. */
	void renderFrame()
	{
		if (gameState == STATE_LOADING)
		{
			load();
			return;
		}
		if (gameState != STATE_RACE)
		{
			return;
		}
		if (frameGl != CGlobal.gl)
		{
			// A new GL context: upload the images again.
			cTexture.RemakeGlobalTextures();
			frameGl = CGlobal.gl;
		}
		long now = SystemClock.uptimeMillis();
		if (!interrupted)
		{
			// The step is the time since the last frame, at most the engine's 120 ms reference; the
			// first frame after a start or a resume takes 16 ms.
			frameTime = lastFrameTime == 0 ? 16 : (int) Math.max(1, Math.min(120, now - lastFrameTime));
			lastFrameTime = now;
			updateRace();
		}
		drawRace();
	}

	private void load()
	{
		cTexture.initTextures();
		// the track: geometry, objects, sky, then the stripes again now that their width is read
		Lib_Open(TRACK_LIB, true);
		byte[] track = Lib_GetData(trackIndex, false);
		Lib_Close();
		cRoad.readOffset = 0;
		cRoad.loadRoadGeometry(track);
		cRoad.loadObjects(track);
		cRoad.loadSky(track, cityIndex * 4, cityIndex * 4 + 1);
		cRoad.buildStripes();
		cRoad.loadTrackTexture(TRACK_TEXTURE);
		// the cars: only the player drives; the others exist, unloaded and inactive
		player = new cCar(1, selectedCar);
		policeCar = new cCar(2, 0);
		trafficCar = new cCar(3, 0);
		rammerCar = new cCar(4, 0);
		cars = new cCar[] {player, policeCar, trafficCar, rammerCar};
		Lib_Open(CAR_LIB, true);
		player.loadFromData(Lib_GetData(selectedCar, false));
		Lib_Close();
		Lib_Open(cMesh.getLib(cCar.carDescriptors[selectedCar][0]), true);
		player.loadMeshes();
		Lib_Close();
		Lib_Open("/meshprop", true);
		player.ensureBodyMesh();
		Lib_Close();
		player.createEffects();
		player.initPhysics();
		cTexture.loadTextures();
		// loadMeshes defers the body's skin; it is built here, after the sprites are loaded
		player.bodyMesh.texture.buildImage();
		cFxObj.createFxMeshes();
		player.Reset();
		camera = new Camera();
		camera.fieldOfView = 50;
		camera.aspectRatio = (float) screenWidth / viewHeight;
		camera.near = 30 / PLATFORM.maxZoom;
		camera.far = 30000 / PLATFORM.maxZoom;
		cameraTransform = new Transform();
		frameGl = CGlobal.gl;
		lastFrameTime = 0;
		logTimer = 0;
		gameState = STATE_RACE;
		System.out.println("race: loaded, " + cRoad.segmentCount + " segments");
	}

	private void updateRace()
	{
		gameTick++;
		frameCounter++;
		animTime++;
		raceTime += frameTime;
		raceTimer += frameTime;
		Asphalt3.updateTrackBall();
		int pressed;
		synchronized (cGame.class)
		{
			pressed = keysPressed;
		}
		int keys = keysHeld | pressed;
		setControl(1, (keys & InputFlags.INPUT_FLAG_20) != 0);
		setControl(2, (keys & InputFlags.INPUT_FLAG_21) != 0);
		// The race starts with accelerate on (cCar.resetOnSegment) and braking to a stop drops it:
		// the key puts it back, its release leaves it on.
		if ((keys & InputFlags.INPUT_FLAG_18) != 0)
		{
			player.setControl(4);
		}
		setControl(8, (keys & InputFlags.INPUT_FLAG_19) != 0);
		setControl(32, (keys & InputFlags.INPUT_FLAG_26) != 0);
		for (int i = 0; i < cars.length; i++)
		{
			if (cars[i].active)
			{
				cars[i].updateDriving();
				cars[i].updateRoadFollow();
				cars[i].updatePhysics();
				cars[i].updateEffects();
			}
		}
		synchronized (cGame.class)
		{
			keysPressed &= ~pressed;
		}
		if (messageTimer > 0 && --messageTimer == 0)
		{
			messageId = 0;
		}
		if (slowMotionTimer > 0)
		{
			slowMotionTimer--;
		}
		logTimer += frameTime;
		if (logTimer >= 1000)
		{
			logTimer -= 1000;
			System.out.println("race: lap " + player.lap + " segment " + player.segment
					+ " speed " + player.displaySpeed + " position " + player.posX + "," + player.posY
					+ " across " + player.roadRatio + " heading " + player.heading
					+ " nitro " + player.nitroAmount + (player.nitroActive ? " on" : "")
					+ " message " + messageId + (lastSound >= 0 ? " sound " + lastSound : ""));
			lastSound = -1;
		}
	}

	private static void setControl(int control, boolean on)
	{
		if (on)
		{
			player.setControl(control);
		}
		else
		{
			player.clearControl(control);
		}
	}

	/**
	 * Camera 900 behind and 300 above the player, looking along its heading: Rz turns the camera's
	 * forward (-z) to the heading and Rx(80) brings its up (+y) to the world's z with a 10 degree
	 * tilt down, which puts the horizon at y 100 of the 50 degree view, where the track's sky ends.
	 */
	private void placeCamera()
	{
		int yaw = player.displayYaw;
		int back = 900;
		cameraHeight = 300;
		cameraX = camX = player.posX - (cMath.cos(yaw) * back >> 12);
		cameraY = camZ = player.posY - (cMath.sin(yaw) * back >> 12);
		cameraZ = camHeight = player.posZ + cameraHeight;
		cameraAngle = yaw - 1024;
		cameraRoll = 0;
		cameraTransform.resetToIdentity();
		float zoom = PLATFORM.maxZoom;
		cameraTransform.translate(cameraX / zoom, cameraY / zoom, cameraZ / zoom);
		cameraTransform.rotate(yaw / 11.37f - 90, 0, 0, 1);
		cameraTransform.rotate(80, 1, 0, 0);
		Graphics3D.getInstance().setCamera(camera, cameraTransform);
	}

	private void drawRace()
	{
		Graphics g = Graphics.getDefault();
		Graphics3D g3d = Graphics3D.getInstance();
		placeCamera();
		Painter2D.Begin();
		cRoad.setSegment(player.segment);
		if (!hideSky)
		{
			cRoad.renderSky(g, g3d, player.displayYaw, 0, false);
		}
		g3d.bindGraphics(g);
		cRoad.setYaw(player.displayYaw);
		cRoad.initializeRender();
		cRoad.render(g3d, 0);
		player.renderTrail(g3d);
		for (int i = 0; i < cars.length; i++)
		{
			if (cars[i].active)
			{
				cars[i].render2(g3d);
				cars[i].render(g3d);
			}
		}
		cRoad.render(g3d, 1);
		g3d.restoreFullViewport();
		drawHud(g);
		Painter2D.End();
	}

	/** Bars only (no font is loaded): speed in yellow, nitro in blue, one white mark per lap. */
	private void drawHud(Graphics g)
	{
		g.setColor(0x202020);
		g.fillRect(8, 8, 104, 10);
		g.fillRect(8, 22, nitroBarWidth + 4, 10);
		g.setColor(0xF0D020);
		int speed = (player.speed + player.nitroBoost) * 100 / player.maxSpeed;
		g.fillRect(10, 10, Math.max(0, Math.min(100, speed)), 6);
		g.setColor(0x30A0F0);
		g.fillRect(10, 24, Math.max(0, player.nitroShownBar), 6);
		g.setColor(0xFFFFFF);
		for (int i = 0; i < player.lap; i++)
		{
			g.fillRect(8 + i * 10, 36, 6, 6);
		}
	}

	// ---- input

	/** The InputFlags bit of an Android key code (Canvas_KEY's keys), or 0. */
	static int keyFlag(int keyCode)
	{
		switch (keyCode)
		{
			case Canvas_KEY.UP:
				return InputFlags.UP;
			case Canvas_KEY.DOWN:
			case Canvas_KEY.BRAKE:
				return InputFlags.DOWN;
			case Canvas_KEY.LEFT:
			case Canvas_KEY.LEFT_Z:
			case Canvas_KEY.LEFT_A:
			case Canvas_KEY.LEFT_S:
				return InputFlags.LEFT;
			case Canvas_KEY.RIGHT:
			case Canvas_KEY.RIGHT_K:
			case Canvas_KEY.RIGHT_L:
			case Canvas_KEY.RIGHT_COMMA:
				return InputFlags.RIGHT;
			case Canvas_KEY.SELECT:
			case Canvas_KEY.BOOST_W:
			case Canvas_KEY.BOOST_P:
			case Canvas_KEY.BOOST_O:
			case Canvas_KEY.BOOST_Q:
				return InputFlags.INPUT_FLAG_06;
			case Canvas_KEY.SOFT_L:
				return InputFlags.INPUT_FLAG_07;
			case Canvas_KEY.SOFT_R:
				return InputFlags.INPUT_FLAG_08;
			case Canvas_KEY.STAR:
				return InputFlags.INPUT_FLAG_09;
			case Canvas_KEY.POUND:
				return InputFlags.INPUT_FLAG_10;
		}
		if (keyCode >= Canvas_KEY.NUM0 && keyCode <= Canvas_KEY.NUM9)
		{
			return 1 << (keyCode - Canvas_KEY.NUM0);
		}
		return 0;
	}

	void keyPressed(int keyCode)
	{
		int flag = keyFlag(keyCode);
		synchronized (cGame.class)
		{
			keysHeld |= flag;
			keysPressed |= flag;
		}
	}

	void keyReleased(int keyCode)
	{
		keysHeld &= ~keyFlag(keyCode);
	}

	/** A repeat (the trackball's) keeps the key held. */
	void keyRepeated(int keyCode)
	{
		keysHeld |= keyFlag(keyCode);
	}

	/** Queues a touch; when the queue is full the oldest goes. */
	void AddTouch(int action, int x, int y)
	{
		if (touchCount == touchQueue.length)
		{
			int[] oldest = touchQueue[0];
			System.arraycopy(touchQueue, 1, touchQueue, 0, touchCount - 1);
			touchQueue[--touchCount] = oldest;
		}
		int[] touch = touchQueue[touchCount++];
		touch[0] = action;
		touch[1] = x;
		touch[2] = y;
	}

	// ---- data libraries and files

	/** Reads a whole asset (ResourceManager's path rules), or null when there is none. */
	static byte[] readFile(String path)
	{
		DataInputStream in = ResourceManager.open(path);
		if (in == null)
		{
			return null;
		}
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) > 0; )
			{
				out.write(chunk, 0, n);
			}
			in.close();
			return out.toByteArray();
		}
		catch (Exception e)
		{
			CGlobal.PrintException(e);
			return null;
		}
	}

	/**
	 * Makes name the one open library, closing any other: u32 count, u32 offset[count + 1], then
	 * the entries. The flag has no use here.
	 */
	static void Lib_Open(String name, boolean flag)
	{
		Lib_Close();
		byte[] data = readFile(name);
		if (data == null || data.length < 4)
		{
			System.out.println("cGame: no library " + name);
			return;
		}
		libData = data;
		libCount = readInt(data, 0);
	}

	static void Lib_Close()
	{
		libData = null;
		libCount = 0;
	}

	/** A copy of entry index of the open library, or null outside it. */
	static byte[] Lib_GetData(int index, boolean flag)
	{
		if (libData == null || index < 0 || index >= libCount)
		{
			return null;
		}
		int start = readInt(libData, 4 + index * 4);
		int end = readInt(libData, 8 + index * 4);
		int base = 8 + libCount * 4;
		byte[] entry = new byte[end - start];
		System.arraycopy(libData, base + start, entry, 0, entry.length);
		return entry;
	}

	static void Lib_BindData(byte[] data)
	{
		boundData = data;
		boundPos = 0;
	}

	static void Lib_UnBindData()
	{
		boundData = null;
		boundPos = 0;
	}

	private static int readInt(byte[] data, int at)
	{
		return (data[at] & 0xFF) | (data[at + 1] & 0xFF) << 8 | (data[at + 2] & 0xFF) << 16
				| (data[at + 3] & 0xFF) << 24;
	}

	static int Lib_ReadU32()
	{
		int value = readInt(boundData, boundPos);
		boundPos += 4;
		return value;
	}

	static float Lib_ReadFloat()
	{
		return Float.intBitsToFloat(Lib_ReadU32());
	}

	static int[] Lib_ReadIntArray()
	{
		int[] values = new int[Lib_ReadU32()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = Lib_ReadU32();
		}
		return values;
	}

	static int[][] Lib_ReadIntArray2()
	{
		int[][] rows = new int[Lib_ReadU32()][];
		for (int i = 0; i < rows.length; i++)
		{
			rows[i] = Lib_ReadIntArray();
		}
		return rows;
	}

	static short[] Lib_ReadShortArray()
	{
		short[] values = new short[Lib_ReadU32()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = (short) ((boundData[boundPos] & 0xFF) | boundData[boundPos + 1] << 8);
			boundPos += 2;
		}
		return values;
	}

	static byte[] Lib_ReadByteArray()
	{
		byte[] values = new byte[Lib_ReadU32()];
		System.arraycopy(boundData, boundPos, values, 0, values.length);
		boundPos += values.length;
		return values;
	}

	/**
	 * Reads the whole file into the shared buffer (tempBuffer), which grows when
	 * the file does not fit. A missing file leaves the buffer as it was.
	 */
	static void LoadFile(String path)
	{
		byte[] data = readFile(path);
		if (data == null)
		{
			System.out.println("cGame: no file " + path);
			return;
		}
		if (data.length > tempBuffer.length)
		{
			tempBuffer = new byte[data.length];
		}
		System.arraycopy(data, 0, tempBuffer, 0, data.length);
	}

	/** The PNG file as an Image, or null when there is none. */
	static Image CreateImage(String path)
	{
		byte[] data = readFile(path);
		Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null)
		{
			return null;
		}
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return Image.createRGBImage(pixels, bitmap.getWidth(), bitmap.getHeight(), true);
	}

	// ---- sounds and race events

	static void Snd_play(int id, int loop)
	{
		if (soundPlayer != null && id >= 0 && id < soundResIds.length && soundResIds[id] != 0)
		{
			lastSound = id;
			soundPlayer.play(id, loop);
		}
	}

	static void Snd_stop()
	{
		if (soundPlayer != null)
		{
			soundPlayer.stop();
		}
	}

	static boolean Snd_isFxPlaying()
	{
		return soundPlayer != null && soundPlayer.isPlaying();
	}

	static void initMessage(int stringId, int frames)
	{
		messageId = stringId;
		messageTimer = frames;
	}

	static void outlawIncrease(int event)
	{
		outlawCounter++;
	}

	/** No helicopter exists: only its state is cleared. */
	static void RemoveCopter()
	{
		copterActive = false;
		copterTimer = 0;
	}
}
