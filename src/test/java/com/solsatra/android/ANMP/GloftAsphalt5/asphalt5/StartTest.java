package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import net.youmi.adview.YoumiAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash and the banner helper. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void splashStartsTheInstallerAndCloses()
	{
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// the splash stays on screen for five seconds without holding the UI thread
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GameInstaller.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void bannerIsAddedAndBlinksEveryTenSeconds() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		YoumiAdView ad = new YoumiAdView(activity, Gravity.BOTTOM, 0, 0, 0, 0);
		assertEquals(1, content.getChildCount());
		View banner = content.getChildAt(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		ad.startTimer();
		// The timer runs on its own thread in real time: wait for the first tick.
		long until = System.currentTimeMillis() + 12000;
		while (banner.getVisibility() == View.VISIBLE && System.currentTimeMillis() < until)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ad.stopTimer();
		assertEquals(View.GONE, banner.getVisibility());
	}
}
