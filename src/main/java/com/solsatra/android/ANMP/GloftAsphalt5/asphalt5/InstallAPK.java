package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class InstallAPK {
	private String path;
	private int id;
    private Context context;	

	InstallAPK(String path,int id, Context context){
		this.path = path;
		this.id = id;
		this.context = context;		
	}
	/**
	 * Returns null if the resource cannot be opened or read.
	 */
	private byte [] getAPK(){
		try{
			InputStream in = context.getResources().openRawResource(id);
			
			int resLength = in.available();
			byte[] temp = new byte[resLength];			
			in.read(temp,0,resLength);
			in.close();
			
			return temp;
		 }
		 catch(Exception e){
			 e.printStackTrace();
			 return null;
		 }
	}
	/**
	 * Any failure, including a null from getAPK, is caught and printed, so the file at path may
	 * end up missing or empty.
	 */
	public void saveAPK(){
		try{
			File f = new File(path);			
			if(f.exists()){
				f.delete();
			}

			byte[] apkBytes = getAPK();
			
			FileOutputStream fout = new FileOutputStream(path,false);
			fout.write(apkBytes);
			fout.flush();
			fout.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	public void installAPK(Activity activity){
		Uri packageURI = Uri.fromFile(new File(path));
		Intent install = new Intent();
		install.setAction(Intent.ACTION_VIEW);
		install.setDataAndType(packageURI, "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start from this activity as a separate task.
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(install);
	}
}
