/*
 * Polls the installer's menu about every 30 ms while the installer's state is 6. When the menu
 * reports confirmStatusTwo, it opens the promote link in a view intent.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

class InstallPromptRunnable implements Runnable{
	final GameInstaller installer;
	final Activity activity;

	InstallPromptRunnable(GameInstaller g,Activity a){
		installer=g;
		activity=a;
	}
	public void run(){
		while(installer.state==6)
		{
			if(installer.installView.updateMenu()==GameInstaller.confirmStatusTwo) //link to website
			{
				Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(GameInstaller.promoteLink));
                activity.startActivity(i);
			}
			installer.cleanTouch();
			// Interruption is ignored, so only a state change made elsewhere ends the loop.
			try {
				Thread.sleep(30);
			} catch (Exception e) {
			}
		}
	}
}
