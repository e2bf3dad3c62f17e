/*
 * Forwards a click to the activity's performAction with code 7 and the static action target, text
 * and data, read as they stand at click time.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.View;

class GLiveButtonListener implements View.OnClickListener{
	final GLiveMain mainActivity;

	GLiveButtonListener(GLiveMain m){
		mainActivity=m;
	}

	public void onClick (View v){
		mainActivity.performAction(7,GLiveMain.actionTarget,GLiveMain.actionText,GLiveMain.actionData);
    }
}
