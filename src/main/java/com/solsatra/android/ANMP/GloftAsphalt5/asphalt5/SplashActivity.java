package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Thread.currentThread();
			Thread.sleep(5000);
		} catch (Exception e) {
		}

		startActivity(new Intent(this, GameInstaller.class));
		// Finishing removes the splash from the back stack, so Back never returns here.
		finish();
	}
}
