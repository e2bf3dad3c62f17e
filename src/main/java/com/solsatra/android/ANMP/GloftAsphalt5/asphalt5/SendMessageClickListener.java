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
		GLiveMain.recipientsLayout.removeViews(2, GLiveMain.recipientCount);
		String s = GLiveMain.messageInput.getText().toString();
		HttpClient httpclient = new DefaultHttpClient();
		String s1 = "http://social.example/glive/messages/send-message/android_uid/" + GLiveMain.androidUserId;
		HttpPost httppost = new HttpPost(s1);
		try {
			List list = new ArrayList(GLiveMain.recipientCount);
			for (int i = 0; i < GLiveMain.recipientCount; i++)
				list.add(new BasicNameValuePair("user_id[]", GLiveMain.recipientIds[i]));
			list.add(new BasicNameValuePair("message", s));
			UrlEncodedFormEntity urlencodedformentity = new UrlEncodedFormEntity(list);
			httppost.setEntity(urlencodedformentity);
			httpclient.execute(httppost);
		} catch (Exception e) {
		}
		GLiveMain.mainWebView.loadUrl("http://social.example/glive/messages/sent/");
	}
}
