package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The installer starts after five seconds; the UI thread stays free meanwhile.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(SplashActivity.this, GameInstaller.class));
				// Finishing removes the splash from the back stack, so Back never returns here.
				finish();
			}
		}, 5000);
	}
}
