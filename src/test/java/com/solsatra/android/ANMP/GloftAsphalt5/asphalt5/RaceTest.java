package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import device.Device;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Java game's race: Asphalt3 started as the installer starts it, driven by the device's frames and keys. */
@RunWith(RobolectricTestRunner.class)
public class RaceTest
{
	private final Device device = new Device();

	@Before
	public void startTheGame() throws Exception
	{
		// The engine's tables are static: drop the textures and effects that other tests left.
		cTexture.releaseTextures();
		Arrays.fill(cFxObj.templates, null);
		Device.media();
		device.start("Asphalt3");
	}

	private void frames(int n) throws Exception
	{
		for (int i = 0; i < n; i++)
		{
			device.frame();
		}
	}

	/** Brakes to a stop: the accelerator that the race starts with is then off. */
	private void stop() throws Exception
	{
		frames(30);
		device.command("down 62");
		while (cGame.player.speed > 0)
		{
			device.frame();
		}
		device.command("up 62");
		frames(1);
	}

	@Test
	public void loadsOnTheFirstFrameAndRaces() throws Exception
	{
		assertEquals(cGame.STATE_LOADING, cGame.gameState);
		frames(1);
		assertEquals(cGame.STATE_RACE, cGame.gameState);
		assertEquals(49, cRoad.segmentCount);
		assertEquals(2, cGame.player.segment);
		int x = cGame.player.posX;
		int drawn = CGlobal.polyCount;
		frames(60);
		// The car starts with the accelerator on, along the track's first heading (+x); road, car
		// and effects are drawn each frame.
		assertTrue(cGame.player.speed > 0);
		assertTrue(cGame.player.posX > x);
		assertTrue(CGlobal.polyCount > drawn);
		assertFalse(cGame.policeCar.active || cGame.trafficCar.active || cGame.rammerCar.active);
	}

	@Test
	public void acceleratorFollowsTheCarsSpeedProfile() throws Exception
	{
		stop();
		int segment = cGame.player.segment;
		frames(20);
		assertEquals(0, cGame.player.speed);
		device.command("down 19");
		frames(100);
		cCar car = cGame.player;
		// 99 frames of 16 ms after the one that re-anchors the profile at speed 0
		assertEquals(car.speedProfile[(99 * 16 << 10) / car.totalRoadLength], car.speed);
		assertTrue(car.segment > segment);
	}

	@Test
	public void brakeSlowsByTheAccelForceAndPlaysTheBrakeSound() throws Exception
	{
		frames(60);
		cCar car = cGame.player;
		int speed = car.speed;
		device.command("down 62");
		frames(1);
		assertEquals(speed - (car.accelForce * 16 >> 10), car.speed);
		assertEquals(10, cGame.lastSound);
		long until = System.currentTimeMillis() + 10000;
		while (!cGame.Snd_isFxPlaying() && System.currentTimeMillis() < until)
		{
			Thread.sleep(20);
		}
		assertTrue(cGame.Snd_isFxPlaying());
	}

	@Test
	public void steeringTurnsTheHeadingAndMovesAcrossTheRoad() throws Exception
	{
		frames(60);
		cCar car = cGame.player;
		int heading = car.heading;
		int across = car.roadRatio;
		device.command("down 21");
		frames(20);
		device.command("up 21");
		frames(10);
		assertTrue(cMath.subAngle(car.heading, heading) > 0);
		assertTrue(car.roadRatio < across);
		heading = car.heading;
		device.command("down 22");
		frames(10);
		assertTrue(cMath.subAngle(car.heading, heading) < 0);
	}

	@Test
	public void nitroBoostsByItsCurve() throws Exception
	{
		frames(30);
		device.command("key 51");
		frames(1);
		cCar car = cGame.player;
		assertTrue(car.nitroActive);
		assertEquals(9, cGame.lastSound);
		frames(1);
		assertEquals(car.nitroCurve[0] * car.speed / 100, car.nitroBoost);
	}

	@Test
	public void goingRoundTheLoopCountsALap() throws Exception
	{
		frames(1);
		for (int i = 0; i < 3000 && cGame.player.lap == 0; i++)
		{
			device.frame();
		}
		assertEquals(1, cGame.player.lap);
		assertTrue(cGame.player.segment < 20);
	}

	@Test
	public void aCarWhollyOnTheRoadAtTheStartNeedsNoPush() throws Exception
	{
		frames(1);
		cCar car = cGame.player;
		cRoad.setSegment(0);
		// on the centre line just past segment 0, along the track: the rear corner on the right
		// lies in the road's first triangle
		car.posX = (cRoad.getLeftX(0) + cRoad.getRightX(0)) / 2 + 210;
		car.posY = (cRoad.getLeftY(0) + cRoad.getRightY(0)) / 2;
		car.heading = 0;
		car.updateCorners();
		assertEquals(0, cRoad.getTriangle(car.cornerX[3], car.cornerY[3]));
		assertEquals(0, car.clearanceForAngle(1024));
	}

	@Test
	public void focusLossFreezesTheRaceAndFocusGainContinuesIt() throws Exception
	{
		frames(60);
		cCar car = cGame.player;
		device.command("focus off");
		int x = car.posX;
		long time = cGame.raceTime;
		frames(30);
		assertEquals(x, car.posX);
		assertEquals(time, cGame.raceTime);
		device.command("focus on");
		frames(1);
		assertTrue(car.posX != x);
		// the paused time is not driven
		assertEquals(time + 16, cGame.raceTime);
	}

	@Test
	public void theRaceGoesOnAfterAnotherScreen() throws Exception
	{
		frames(60);
		device.command("start SplashActivity");
		device.command("key 4");
		device.settle();
		device.command("focus on");
		int x = cGame.player.posX;
		frames(5);
		assertTrue(cGame.player.posX != x);
	}

	@Test
	public void trackballRollSteersThroughTheArrowKeys() throws Exception
	{
		frames(30);
		int heading = cGame.player.heading;
		long now = SystemClock.uptimeMillis();
		MotionEvent roll = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, -2, 0, 0);
		roll.setSource(InputDevice.SOURCE_TRACKBALL);
		device.topActivity().dispatchTrackballEvent(roll);
		// -2 gives a level of -8, taken on the next frame; left then repeats while the level halves
		// (8, 4, 2, 1) and is released when it reaches 0.
		frames(2);
		assertEquals(InputFlags.LEFT, cGame.keysHeld & InputFlags.LEFT);
		frames(3);
		assertEquals(0, cGame.keysHeld & InputFlags.LEFT);
		assertTrue(cMath.subAngle(cGame.player.heading, heading) > 0);
	}

	@Test
	public void keysMapToInputFlags()
	{
		assertEquals(InputFlags.LEFT, cGame.keyFlag(Canvas_KEY.LEFT_A));
		assertEquals(InputFlags.RIGHT, cGame.keyFlag(Canvas_KEY.RIGHT_L));
		assertEquals(InputFlags.DOWN, cGame.keyFlag(Canvas_KEY.BRAKE));
		assertEquals(InputFlags.INPUT_FLAG_06, cGame.keyFlag(Canvas_KEY.BOOST_W));
		assertEquals(1 << 5, cGame.keyFlag(Canvas_KEY.NUM5));
		assertEquals(0, cGame.keyFlag(24));
		// A key pressed and released between two frames still counts for the next frame.
		AsphaltGLSurfaceView.game.keyPressed(Canvas_KEY.NUM4);
		AsphaltGLSurfaceView.game.keyReleased(Canvas_KEY.NUM4);
		assertEquals(0, cGame.keysHeld);
		assertEquals(1 << 4, cGame.keysPressed);
	}

	@Test
	public void libraryReaderKeepsToItsEntries()
	{
		cGame.Lib_Open("/math", true);
		byte[] cos = cGame.Lib_GetData(0, false);
		assertEquals(4 + 1025 * 2, cos.length);
		assertNull(cGame.Lib_GetData(2, false));
		assertNull(cGame.Lib_GetData(-1, false));
		cGame.Lib_Close();
		assertNull(cGame.Lib_GetData(0, false));
		cGame.Lib_Open("/nothing", true);
		assertNull(cGame.Lib_GetData(0, false));
		cGame.Lib_BindData(new byte[] {2, 0, 0, 0, 7, 0, -1, -1});
		assertArrayEquals(new short[] {7, -1}, cGame.Lib_ReadShortArray());
		try
		{
			cGame.Lib_ReadU32();
			assertTrue("read past the entry", false);
		}
		catch (ArrayIndexOutOfBoundsException expected)
		{
		}
	}

	@Test
	public void loadFileFillsTheSharedBuffer()
	{
		cGame.tempBuffer = new byte[16];
		cGame.LoadFile("/res/minicooper_s.tex");
		byte[] file = cGame.readFile("/minicooper_s.tex");
		assertTrue(cGame.tempBuffer.length >= file.length);
		assertEquals(file[file.length - 1], cGame.tempBuffer[file.length - 1]);
		assertEquals(991 & 0xFF, cGame.tempBuffer[0] & 0xFF);
		byte[] before = cGame.tempBuffer;
		cGame.LoadFile("/res/missing.tex");
		assertTrue(before == cGame.tempBuffer);
	}
}
