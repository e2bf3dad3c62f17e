/*
 * Closes the compose screen as ChatInputCloseListener does, then posts the typed message to the
 * server for every chosen recipient. After the post succeeds, it loads the sent-messages page.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class SendMessageClickListener implements View.OnClickListener {
	final GLiveMain	activity;

	SendMessageClickListener(GLiveMain md) {
		activity = md;
	}

	@Override
	public void onClick(View view) {
		GLiveMain.rootLayout.addView(GLiveMain.headerView);
		GLiveMain.rootLayout.addView(GLiveMain.toolbarView);
		GLiveMain.rootLayout.addView(GLiveMain.mainWebView);
		((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(GLiveMain.messageInput.getWindowToken(), 0);
		GLiveMain.rootLayout.removeView(GLiveMain.composeView);
		// Recipient views are removed before the IDs are read; the IDs come from recipientIds, not
		// from the views.
		GLiveMain.recipientsLayout.removeViews(2, GLiveMain.recipientCount);
		String s = GLiveMain.messageInput.getText().toString();
		final HttpClient httpclient = new DefaultHttpClient();
		String s1 = "http://social.example/glive/messages/send-message/android_uid/" + GLiveMain.androidUserId;
		final HttpPost httppost = new HttpPost(s1);
		try {
			// One user_id[] pair per recipient, then the message, all form-encoded.
			List list = new ArrayList(GLiveMain.recipientCount);
			for (int i = 0; i < GLiveMain.recipientCount; i++)
				list.add(new BasicNameValuePair("user_id[]", GLiveMain.recipientIds[i]));
			list.add(new BasicNameValuePair("message", s));
			UrlEncodedFormEntity urlencodedformentity = new UrlEncodedFormEntity(list);
			httppost.setEntity(urlencodedformentity);
		} catch (Exception e) {
			// If encoding fails, nothing is sent, though the compose screen has already closed.
			return;
		}
		// The request runs off the UI thread, and the sent page loads only once the server has it.
		new Thread() {
			public void run() {
				try {
					httpclient.execute(httppost);
				} catch (Exception e) {
					// A failed request ends the thread quietly, and the sent page is not loaded.
					return;
				}
				// post runs the load on the web view's UI thread, where WebView calls must be
				// made.
				GLiveMain.mainWebView.post(new Runnable() {
					public void run() {
						GLiveMain.mainWebView.loadUrl("http://social.example/glive/messages/sent/");
					}
				});
			}
		}.start();
	}
}
