package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.DialogInterface;

class UninstallConfirmListener implements android.content.DialogInterface.OnClickListener 
{

	final Uninstaller uninstaller;

	UninstallConfirmListener(final Uninstaller uninstaller_arg) 
	{
		uninstaller = uninstaller_arg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		uninstaller.deleteGameFiles();
    uninstaller.uninstallPackage(uninstaller.foundPackageName);
    
	}
}
