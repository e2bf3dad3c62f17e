/*
 * Clears the invite email field's placeholder on the first tap and switches the field to black
 * text in the normal style.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

class ClearTextClickListener implements View.OnClickListener{
	final GLiveMain mainActivity;

	ClearTextClickListener(GLiveMain m){
		mainActivity=m;
	}
	public void onClick (View v){
    	if(GLiveMain.hintShown)
    	{
    		GLiveMain.inviteEmailField.setText("");
    		GLiveMain.inviteEmailField.setTextColor(Color.BLACK);
    		GLiveMain.inviteEmailField.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    	}
    	// The flag is cleared even when no hint was shown, so later taps never wipe what the user
    	// typed.
    	GLiveMain.hintShown=false;

    }
}
