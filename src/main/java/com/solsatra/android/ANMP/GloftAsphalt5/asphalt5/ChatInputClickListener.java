/*
 * Closes the invite email entry and restores the main screen. It puts the header, toolbar and web
 * view back into the shared root layout, hides the keyboard, removes the email layout and returns
 * focus to the web view.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;

class ChatInputClickListener implements View.OnClickListener{
	final GLiveMain mainActivity;

	ChatInputClickListener(GLiveMain m){
		mainActivity=m;
	}

	public void onClick (View v){
		// These three views must be detached at this point, because addView throws for a child
		// that already has a parent.
		GLiveMain.rootLayout.addView(GLiveMain.headerView);
		GLiveMain.rootLayout.addView(GLiveMain.toolbarView);
		GLiveMain.rootLayout.addView(GLiveMain.mainWebView);
		InputMethodManager imm = (InputMethodManager)mainActivity.getSystemService(
				      Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(GLiveMain.inviteEmailField.getWindowToken(), 0);

	    	GLiveMain.rootLayout.removeView(GLiveMain.inviteEmailLayout);
	    	GLiveMain.mainWebView.requestFocus();
			// The shown flag attaches the extra button only once; at a screen width of 480 it sits
			// at x 430, y 14, sized 45 by 40.
			if(!GLiveMain.extraButtonShown && GLiveMain.extraButtonEnabled)
			{
				GLiveMain.extraButtonShown = true;
				AbsoluteLayout.LayoutParams al = new AbsoluteLayout.LayoutParams(45, 40, GLiveMain.screenWidth-50, 14);
				GLiveMain.headerView.addView(GLiveMain.extraButton, al);
			}
	    }
}
