package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import device.Device;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import server.AdsHost;
import server.DownloadHost;

/** The installer's screens, driven by taps on MenuView's buttons as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameInstallerTest
{
	// A short data list: 4 146 228 bytes, that is 4MB in the download line (units of 1000) and
	// 3MB in the 3G question (units of 1024).
	static final String[] NAMES = {".nomedia", "gamecfg.bar", "raw_000.glsnd", "package_general.bar_001.cnk"};
	static final int[] SIZES = {0, 4256, 996244, 3145728};

	@Rule
	public TemporaryFolder folder = TemporaryFolder.builder().parentFolder(new File("target").getAbsoluteFile()).build();
	private GameInstaller installer;
	private File data;

	@Before
	public void setUp() throws Exception
	{
		server.StandInServer.start();
		DownloadHost.serve(NAMES, SIZES);
		AdsHost.promo = AdsHost.PROMO;
		AdsHost.pings.clear();
		File sdcard = folder.newFolder("sdcard");
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		Device.storage("mounted");
		Device.space(4096);
		GameInstaller.downloadDir = sdcard + "/solsatra/games/asphalt5/";
		data = new File(GameInstaller.downloadDir);
		GameInstaller.cleanTouch();
		GameInstaller.localeIndex = 0;
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
	}

	@After
	public void tearDown() throws Exception
	{
		DownloadHost.serve(null, null);
		if (installer != null && !installer.isFinishing())
		{
			// ends the installer's thread, after any download (its file stream is static)
			until(() -> installer.state != 6, "the download's end");
			installer.wantInstall = false;
			installer.state = 10;
			until(installer::isFinishing, "the end");
		}
	}

	private static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	private void start()
	{
		ActivityController<GameInstaller> controller = Robolectric.buildActivity(GameInstaller.class).create();
		installer = controller.get();
		installer.fileNames = NAMES;
		installer.fileSizes = SIZES;
		if (!installer.isFinishing())
		{
			controller.start().resume().visible();
		}
	}

	private void until(BooleanSupplier condition, String what) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			assertTrue("no " + what + " (state " + installer.state + ")", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	private void waitFor(int state) throws InterruptedException
	{
		until(() -> installer.state == state, "state " + state);
	}

	private void waitForDownload() throws InterruptedException
	{
		until(() -> installer.state == 6 && installer.subState == 2, "the download");
	}

	/** From the start, on this network, YES then 3G: the 3G question. */
	private void toThe3GQuestion(String network) throws Exception
	{
		Device.network(network);
		start();
		waitFor(5);
		yes();
		waitFor(1);
		threeG();
		waitFor(15);
	}

	/** Draws the installer's screen, as the device's screenshot does. */
	private void draw()
	{
		installer.installView.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
	}

	private void tap(int x, int y)
	{
		long now = SystemClock.uptimeMillis();
		installer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		installer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	// MenuView's buttons (150 px wide): the pair YES/NO, and the three of the Wi-Fi/3G choice
	private void yes()
	{
		tap(MenuView.screenWidth / 2 - 105, MenuView.screenHeight / 2 + 65);
	}

	private void no()
	{
		tap(MenuView.screenWidth / 2 + 105, MenuView.screenHeight / 2 + 65);
	}

	private void threeG()
	{
		tap(MenuView.screenWidth / 3 * 2 - 115, MenuView.screenHeight / 2 + 65);
	}

	private void write(String name, int size) throws Exception
	{
		data.mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(new File(data, name), "rw"))
		{
			file.setLength(size);
		}
	}

	private void assertInstalled()
	{
		for (int i = 0; i < NAMES.length; i++)
		{
			assertEquals(NAMES[i], SIZES[i], new File(data, NAMES[i]).length());
		}
	}

	private void assertEndsWithoutLaunch() throws InterruptedException
	{
		until(installer::isFinishing, "the end");
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	private void assertLaunches(String activity) throws InterruptedException
	{
		until(installer::isFinishing, "the launch");
		assertEquals(GameInstaller.packageName + "." + activity, shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void downloadsOverWifiWithThePromoAndLaunchesTheGame() throws Exception
	{
		Device.network("wifi");
		start();
		waitFor(5);
		yes();
		waitForDownload();
		assertEquals("DOWNLOADING 4MB OVER WIFI...", installer.statusMessage);
		assertArrayEquals(new String[] {"NEW RACES EVERY WEEK", "VISIT THE GAME STORE", "TAP THE BLUE LINE TO SEE MORE GAMES"}, GameInstaller.promoteParts);
		draw();
		tap(400, installer.installView.y + 5);
		until(() -> shadowOf(app()).peekNextStartedActivity() != null, "the link opened");
		assertEquals("http://store.example/games", shadowOf(app()).getNextStartedActivity().getDataString());
		waitFor(7);
		assertInstalled();
		tap(400, 240);
		assertLaunches("Asphalt5");
	}

	@Test
	public void aSecondStartFindsTheDataAndLaunchesTheGameWithItsPing() throws Exception
	{
		for (int i = 0; i < NAMES.length; i++)
		{
			write(NAMES[i], SIZES[i]);
		}
		start();
		assertLaunches("Asphalt5");
		until(() -> !AdsHost.pings.isEmpty(), "the launch ping");
		assertTrue(AdsHost.pings.get(0), AdsHost.pings.get(0).contains("udid=358240051111110"));
	}

	@Test
	public void reEnteringTheRunningGameShowsNoScreenAndBringsItBack() throws Exception
	{
		Asphalt5 game = NativeGameTest.startGame().get();
		try
		{
			start();
			assertNull(installer.installView);
			assertLaunches("Asphalt5");
			until(() -> !AdsHost.pings.isEmpty(), "the launch ping");
		}
		finally
		{
			game.finish();
			Asphalt5.instance = null;
		}
	}

	@Test
	public void onlyMissingFilesAndFilesOfAnotherSizeAreFetched() throws Exception
	{
		byte[] kept = new byte[4256];
		kept[0] = 'X';
		write("raw_000.glsnd", 10);
		Files.write(new File(data, "gamecfg.bar").toPath(), kept);
		Device.network("wifi");
		start();
		waitFor(5);
		assertEquals(Arrays.asList(2, 3), installer.pendingIndices);
		assertEquals(996244 + 3145728, installer.pendingBytes);
		yes();
		waitFor(7);
		assertInstalled();
		assertEquals('X', Files.readAllBytes(new File(data, "gamecfg.bar").toPath())[0]);
	}

	@Test
	public void everyDataFileOfTheListHasItsSize()
	{
		GameInstaller fresh = Robolectric.buildActivity(GameInstaller.class).get();
		assertEquals(fresh.defaultFileNames.length, fresh.defaultFileSizes.length);
	}

	@Test
	public void eachLanguageFindsItsOwnBlockOfTexts() throws Exception
	{
		GameInstaller fresh = Robolectric.buildActivity(GameInstaller.class).get();
		String[] suffixes = {"", "_fr", "_de", "_es", "_it", "", "_pt_br", "_pt"};
		for (int row : new int[] {1, 2, 3, 4, 6, 7})
		{
			GameInstaller.localeIndex = row;
			for (Field text : R.string.class.getFields())
			{
				if (text.getInt(null) > 0x7f0600a2 && !text.getName().matches(".*_[a-z_]+"))
				{
					int id = app().getResources().getIdentifier(text.getName() + suffixes[row], "string", app().getPackageName());
					assertEquals(text.getName() + suffixes[row], id, fresh.localizedStringId(text.getInt(null)));
				}
			}
		}
		GameInstaller.localeIndex = 0;
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-land-mdpi")
	public void aSmallScreenStartsTheJavaGameAtOnce()
	{
		start();
		assertTrue(installer.isFinishing());
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(GameInstaller.asphalt3ActivityClassName, next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		assertEquals(480, Uninstaller.screenWidth);
	}

	@Test
	public void overMobileDataThe3GChoiceAsksWithTheSizeThenDownloads() throws Exception
	{
		toThe3GQuestion("mobile");
		assertEquals("DOWNLOADING 3MB OVER 3G MAY COST YOU DATA CHARGES. CONTINUE?", installer.statusMessage);
		no();
		waitFor(1);
		threeG();
		waitFor(15);
		yes();
		waitForDownload();
		assertEquals("DOWNLOADING 4MB OVER CARRIER NETWORK...", installer.statusMessage);
		waitFor(7);
	}

	@Test
	public void withoutADataNetworkThe3GChoiceOffersToWaitOrQuit() throws Exception
	{
		toThe3GQuestion("none");
		yes();
		waitFor(14);
		no();
		assertEndsWithoutLaunch();
	}

	@Test
	public void noAsksToCloseYesClosesNoAsksAgain() throws Exception
	{
		start();
		waitFor(5);
		no();
		waitFor(9);
		no();
		waitFor(5);
		no();
		waitFor(9);
		yes();
		assertEndsWithoutLaunch();
	}

	@Test
	public void withoutStorageRetryStaysAndCancelQuits() throws Exception
	{
		Device.storage("removed");
		start();
		waitFor(12);
		yes();
		Thread.sleep(200);
		waitFor(12);
		no();
		assertEndsWithoutLaunch();
	}

	@Test
	public void mountedStorageOfAnyFolderNameIsUsed() throws Exception
	{
		File card = folder.newFolder("storage", "emulated", "0");
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		Device.space(4096);
		GameInstaller.downloadDir = card + "/solsatra/games/asphalt5/";
		Device.network("wifi");
		start();
		waitFor(5);
	}

	@Test
	public void tooLittleSpaceNamesTheMegabytesNeededAndRetryGoesOnOnceThereIsRoom() throws Exception
	{
		Device.space(1);
		Device.network("wifi");
		start();
		waitFor(12);
		assertEquals("NO SD CARD OR NOT ENOUGH SPACE ON IT. THE DATA NEEDS 4 MB.", installer.statusMessage);
		Device.space(4);
		yes();
		waitFor(5);
	}

	@Test
	public void aDownloadCutByTheServerOffersARetryThatCompletes() throws Exception
	{
		Device.network("wifi");
		DownloadHost.cutNext(500000);
		start();
		waitFor(5);
		yes();
		waitFor(8);
		assertEquals("THE NETWORK CONNECTION WAS LOST. RETRY?", installer.statusMessage);
		yes();
		waitFor(7);
		assertInstalled();
	}

	@Test
	public void airplaneModeWaitsForItsEndOrAsksToClose() throws Exception
	{
		ShadowSettings.setAirplaneMode(true);
		Device.network("wifi");
		start();
		waitFor(22);
		yes();
		Thread.sleep(200);
		waitFor(22);
		no();
		waitFor(9);
		no();
		waitFor(22);
		ShadowSettings.setAirplaneMode(false);
		yes();
		waitFor(6);
	}

	@Test
	public void aPromoTextWithoutALinkIsShownWhole() throws Exception
	{
		AdsHost.promo = "FREE UPDATE AT http://store.example";
		Device.network("wifi");
		start();
		waitFor(5);
		yes();
		waitForDownload();
		draw();
		assertArrayEquals(new String[] {"FREE UPDATE AT http://store.example", "", ""}, GameInstaller.promoteParts);
	}
}
