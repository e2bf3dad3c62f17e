package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.Policy;
import com.android.vending.licensing.ResponseData;

import device.Device;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The start: Uninstaller opens the licence check, whose service refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class LicenseCheckTest
{
	private final Device device = new Device();

	private AlertDialog dialog()
	{
		return (AlertDialog) Device.dialog();
	}

	private String title()
	{
		return String.valueOf(shadowOf(dialog()).getTitle());
	}

	@Test
	public void refusedLicenceShowsBuyOrExitAndNoInstaller() throws Exception
	{
		Device.network("wifi");
		device.start("");
		device.settle();
		assertTrue(device.topActivity() instanceof LicenseCheck);
		assertEquals("Application not licensed", title());
		assertEquals("Buy app", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(1, device.stack.size());
	}

	@Test
	public void withoutNetworkRetryAsksTheServiceAgain() throws Exception
	{
		Device.network("none");
		device.start("");
		device.settle();
		assertEquals("No network", title());
		int progressShown = count(ProgressDialog.class);
		device.command("button positive");
		device.settle();
		assertEquals(progressShown + 1, count(ProgressDialog.class));
		assertEquals("No network", title());
		assertTrue(dialog().isShowing());
	}

	private static int count(Class<?> type)
	{
		int n = 0;
		for (Object d : ShadowDialog.getShownDialogs())
		{
			n += type.isInstance(d) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void marketOpensTheStorePageAndFinishes() throws Exception
	{
		Device.network("mobile");
		device.start("LicenseCheck");
		device.settle();
		LicenseCheck check = (LicenseCheck) device.topActivity();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://market.android.com/details?id=" + check.getPackageName(), store.getDataString());
		assertTrue(check.isFinishing());
	}

	@Test
	public void exitEndsTheProgram() throws Exception
	{
		Device.network("wifi");
		device.start("");
		device.settle();
		device.command("button negative");
		device.settle();
		assertNull(device.topActivity());
	}

	@Test
	@Config(qualifiers = "w960dp-h540dp-land-mdpi")
	public void wideScreenOffersTheSecondApk() throws Exception
	{
		device.start("Uninstaller");
		device.settle();
		assertTrue(device.topActivity() instanceof Uninstaller);
		assertEquals("INSTALL", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(960, Uninstaller.screenWidth);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(22, new java.io.File(install.getData().getPath()).length());
	}

	@Test
	public void anotherBuildOfTheGameIsRemovedFirst() throws Exception
	{
		PackageInfo other = new PackageInfo();
		other.packageName = "com.solsatra.android.OTHER.GloftAsphalt5.asphalt5";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		File data = new File(GameInstaller.downloadDir, "gamecfg.bar");
		data.getParentFile().mkdirs();
		data.createNewFile();
		device.start("");
		device.settle();
		assertEquals("UNINSTALL", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:" + other.packageName, delete.getDataString());
		assertFalse(data.exists());
	}

	private static AntiPiracyPolicy policy()
	{
		return new AntiPiracyPolicy(RuntimeEnvironment.getApplication(), new AESObfuscator(new byte[] {1, 2, 3}, "pkg", "device"));
	}

	@Test
	public void policyKeepsItsAnswerAcrossInstances()
	{
		ResponseData data = new ResponseData();
		data.userId = "user";
		policy().processServerResponse(Policy.LicenseResponse.LICENSED, data);
		assertTrue(policy().allowAccess());
		policy().processServerResponse(Policy.LicenseResponse.NOT_LICENSED, data);
		assertFalse(policy().allowAccess());
	}
}
