/*
 * On resume, looks for another installed package matching this game's name pattern and offers to
 * uninstall it. Otherwise, a display wider than 854 pixels gets a dialog offering a bundled second
 * APK, and any other device goes straight to LicenseCheck. The helpers below extract and install
 * that APK, delete downloaded files or request a system uninstall.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;

import java.io.File;
import java.util.List;

public class Uninstaller extends Activity
{
	public static int screenWidth, screenHeight;
	/**
	 * Holds the last package name checked in onResume; when dialog 0 is shown it is the matching
	 * package.
	 */
	String foundPackageName = "";
	private AlertDialog.Builder dialogBuilder;
	private LanguageResolver stringResolver;

	private List listInstalledApplications()
	{
		PackageManager packageManager = this.getPackageManager();
		List applications = packageManager.getInstalledApplications(0);
		return applications;
	}

	final void installBundledApk()
	{
		ApkInstaller installer = new ApkInstaller(Environment.getExternalStorageDirectory() + "/second_apk.apk", R.raw.second_apk, this);
		installer.extractToFile();
		installer.install(this);
	}

	private void launchLicenseCheck()
	{
		Intent intent = new Intent(this, LicenseCheck.class);
		startActivity(intent);
	}

	/**
	 * Deletes only the direct entries of the download directory. listFiles gives null when the
	 * path is not a readable directory, and the results of delete are ignored.
	 */
	final void deleteGameFiles()
	{
		File directory = new File(GameInstaller.downloadDir);
		if (directory != null)
		{
			File[] files = directory.listFiles();
			if (files != null)
			{
				int i = 0;
				while (i < files.length)
				{
					files[i].delete();
					i++;
				}
			}
		}
	}

	/**
	 * Builds a package: URI and starts the system delete action, which asks the user to confirm.
	 */
	final void uninstallPackage(String package_name)
	{
		Uri uri = Uri.fromParts("package", package_name, null);
		startActivity(new Intent("android.intent.action.DELETE", uri));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(1152, 1152);
		requestWindowFeature(1);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// One builder serves both ids, so each case resets the title, message and both buttons
		// before create; an unknown id gets whatever the builder last held.
		if (this.dialogBuilder == null)
		{
			this.dialogBuilder = new AlertDialog.Builder(this);
		}
		switch (id)
		{
			case 0:
				this.dialogBuilder.setTitle(GLResLoader.getString(this.stringResolver.localizeResource(R.string.ATTENTION), this)).setMessage(GLResLoader.getString(this.stringResolver.localizeResource(R.string.UNINSTALL_BODY), this)).setPositiveButton(GLResLoader.getString(this.stringResolver.localizeResource(R.string.UNINSTALL),
					this), new UninstallConfirmListener(this)).setNegativeButton(GLResLoader.getString(this.stringResolver.localizeResource(R.string.CANCEL), this), new UninstallCancelListener(this));
				break;
			case 1:
				this.dialogBuilder.setTitle(GLResLoader.getString(this.stringResolver.localizeResource(R.string.ATTENTION), this)).setMessage(GLResLoader.getString(this.stringResolver.localizeResource(R.string.INSTALL_ANOTHER_APK), this)).setPositiveButton(GLResLoader.getString(this.stringResolver.localizeResource(R.string.INSTALL),
					this), new UninstallDoneListener(this)).setNegativeButton(GLResLoader.getString(this.stringResolver.localizeResource(R.string.CANCEL), this), new UninstallExitListener(this));
				break;
			default:
				break;
		}
		return this.dialogBuilder.create();
	}

	@Override
	protected void onResume()
	{
		boolean annoyingCondition = true;
		super.onResume();
		Display d = this.getWindowManager().getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
		// Created before any showDialog call, because onCreateDialog reads it for every string.
		if (this.stringResolver == null)
		{
			this.stringResolver = new LanguageResolver();
		}
		try
		{
			// another installed build of the game must be removed first
			List l = this.listInstalledApplications();
			for (int i = 0; i < l.size(); i++)
			{
				ApplicationInfo info = (ApplicationInfo) l.get(i);
				this.foundPackageName = info.packageName;
				// The first match in list order wins, and this package's own name is excluded so
				// the running build never offers to remove itself.
				if ((this.foundPackageName != null) && this.foundPackageName.startsWith("com.solsatra.android.") && this.foundPackageName.endsWith(".GloftAsphalt5.asphalt5") && !this.foundPackageName.equals(this.getPackageName()))
				{
					this.showDialog(0);
					return;
				}
			}
			if (screenWidth > 854)
			{
				this.showDialog(1);
				return;
			}
			if (annoyingCondition)
			{
				this.launchLicenseCheck();
				this.finish();
			}
		}
		catch (NullPointerException e)
		{
			// A null pointer during the checks ends the activity without showing a dialog.
			e.printStackTrace();
			this.finish();
		}
	}
}
