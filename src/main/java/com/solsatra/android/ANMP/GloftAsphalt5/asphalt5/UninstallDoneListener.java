package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.DialogInterface;

class UninstallDoneListener implements android.content.DialogInterface.OnClickListener 
{

	final Uninstaller uninstaller;

	UninstallDoneListener(final Uninstaller uninstaller_arg) 
	{
		uninstaller = uninstaller_arg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
        uninstaller.installBundledApk();
        uninstaller.finish();
	}
}
