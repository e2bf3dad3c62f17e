package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ApkInstaller {
	private String apkPath;
	private Context context;
	private int id;
	
	ApkInstaller(String apkPathFile, int resIdFile, Context ctx) {

		this.apkPath = apkPathFile;
		this.id = resIdFile;		// resID 
		this.context = ctx;
	}
	
	private byte[] readRawResource() {
		// desired byte array
		byte[] byteArrayData = null;
		
		try {
			InputStream is = context.getResources().openRawResource(id);
		  int rsrc = is.available();
		  byteArrayData = new byte[rsrc];
      is.read(byteArrayData, 0, rsrc);
      is.close();
	  } 
		catch (Exception e) {
			e.printStackTrace();
			byteArrayData = null;
		}
		
		return byteArrayData;
	
	}
	
	public void install(Activity activity) {
		
		Uri uri = Uri.fromFile(new java.io.File(this.apkPath));
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		activity.startActivity(intent);
	}
	
	public void extractToFile() 
	{

		try 
		{
			File file = new File(this.apkPath);
			
			if (file.exists())
				file.delete();
		
			byte[] buffer = readRawResource();
			
			FileOutputStream fos = new FileOutputStream(this.apkPath, false);
			
			fos.write(buffer);
			fos.flush();
			fos.close();
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
