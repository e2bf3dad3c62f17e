package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

class GLiveWebViewClient extends WebViewClient
{
	final GLiveMain activity;

	// dialog buttons values
	final CharSequence[][] dialogButtons = {
			{"Reload the page", "Return in game"},
			{"Recharger la page", "Retrouner dans le jeu"},
			{"Laden Sie die Seite", "Zur\u00fcck im Spie"},
			{"Ricarica la pagina", "Rientro in gioco"},
			{"Actualizar la p\u00e1gina", "Volver en el juego"},
			{"\u30da \u30fc \u30b8 \u3092 \u30ea \u30ed \u30fc \u30c9", "\u30b2 \u30fc \u30e0 \u306b \u623b \u308b"},
			{"\ud398 \uc774 \uc9c0  \ub2e4 \uc2dc  \ub85c \ub4dc", "\uac8c \uc784 \uc73c \ub85c  \ub3cc \uc544 \uac00 \uae30"},
			{"\u94fe \u63a5 \u9519 \u8bef", "\u56de \u5230 \u6e38 \u620f"}};
	
	// title values
	String[] dialogTitles = {"Error connection", "Erreur de connexion", "Fehler connection", "Errore di connessione",
			"Error de conexi\u00f3n", "\u63a5 \u7d9a \u30a8 \u30e9 \u30fc", "\uc5f0 \uacb0  \uc624 \ub958", "\u91cd \u65b0 \u52a0 \u8f7d \u9875 \u9762"};

	ProgressDialog progressDialog = null;
	int errorCode = 0;
	String errorDescription = "";

	WebView failingView;

	GLiveWebViewClient(final GLiveMain activity)
	{
		super();
		this.activity = activity;
	}

	public void showProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // ProgressDialog.STYLE_SPINNER
			progressDialog.setMessage(GLiveMain.loadingMessages[GLiveMain.languageIndex]);
			progressDialog.show();
		}
	}


	@Override
	public void onPageFinished(WebView view, String url)
	{
		AbsoluteLayout.LayoutParams alp;

		System.out.println("***************onPageFinished***********");
		System.out.println("***************URL:" + url + " *********");

		view.loadUrl("javascript:window.GLIVE.getUserID(sUserUid)");
		view.loadUrl("javascript:window.GLIVE.getInboxMessages(iInboxMessages)");
		view.loadUrl("javascript:window.GLIVE.getGamesMessages(iGamesMessages)");
		view.loadUrl("javascript:window.GLIVE.getFriendsMessages(iFriendsMessages)");
		view.loadUrl("javascript:window.GLIVE.getGameId(iGameId)");
		view.loadUrl("javascript:window.GLIVE.getSubject(sSubject)");
		view.loadUrl("javascript:window.GLIVE.checkIsFriend(bIsFriend)");
		view.loadUrl("javascript:window.GLIVE.showAddFriendOption(bShowAdd)");
		view.loadUrl("javascript:window.GLIVE.showRateOption(bShowEvaluate)");
		view.loadUrl("javascript:window.GLIVE.getCurentUserUid(iUserId)");
		view.loadUrl("javascript:window.GLIVE.getCurentUserName(sUserName)");
		view.loadUrl("javascript:window.GLIVE.showTitle(sTitle)");

		if (url.startsWith("http://portal.example/glive/account/avatar")
				|| url.startsWith("http://portal.example/glive/friends?select=yes"))
		{
			view.requestFocus();
		}

		if (url.startsWith("http://portal.example/glive/games/show-game/"))
		{
			if (!GLiveMain.rateButtonShown)
			{
				GLiveMain.rateButtonShown = true;
				alp = new AbsoluteLayout.LayoutParams(45, 40, GLiveMain.screenWidth - 50, 14);
				GLiveMain.headerView.addView(GLiveMain.rateButton, alp);
			}
		}
		else
		{
			if (GLiveMain.rateButtonShown)
				GLiveMain.headerView.removeView(GLiveMain.rateButton);
			GLiveMain.rateButtonShown = false;
		}

		if (url.startsWith("http://portal.example/glive/account/index/uid/"))
		{
			if (!GLiveMain.profileButtonShown)
			{
				GLiveMain.profileButtonShown = true;
				alp = new AbsoluteLayout.LayoutParams(45, 40, GLiveMain.screenWidth - 50, 14);
				GLiveMain.headerView.addView(GLiveMain.profileButton, alp);
			}
		}
		else
		{
			if (GLiveMain.profileButtonShown)
				GLiveMain.headerView.removeView(GLiveMain.profileButton);
			GLiveMain.profileButtonShown = false;
		}

		if (url.indexOf("http://portal.example/glive/friends") != -1
				|| url.indexOf("http://portal.example/glive/friends?iDelete") != -1)
		{
			if (!GLiveMain.friendsButtonShown)
			{
				GLiveMain.friendsButtonShown = true;
				alp = new AbsoluteLayout.LayoutParams(45, 40, GLiveMain.screenWidth - 50, 14);
				GLiveMain.headerView.addView(GLiveMain.friendsButton, alp);
			}
		}
		else
		{
			if (GLiveMain.friendsButtonShown)
				GLiveMain.headerView.removeView(GLiveMain.friendsButton);
			GLiveMain.friendsButtonShown = false;
		}

		if (url.startsWith("http://portal.example/glive/login/index")
				|| url.compareTo("http://portal.example/glive/") == 0 || url.compareTo(GLiveMain.homeUrl) == 0
				|| url.compareTo("http://portal.example/glive/login") == 0)
		{
			GLiveMain.unreadCount = 0;

			if (!GLiveMain.loginButtonShown)
			{
				GLiveMain.loginButtonShown = true;
				alp = new AbsoluteLayout.LayoutParams(62, 40, GLiveMain.screenWidth - 67, 13);
				GLiveMain.headerView.addView(GLiveMain.loginButton, alp);
			}
		}
		else
		{
			if (GLiveMain.loginButtonShown)
				GLiveMain.headerView.removeView(GLiveMain.loginButton);
			GLiveMain.loginButtonShown = false;
		}

		if (url.compareTo(GLiveMain.connectUrl) == 0)
		{
			if (!GLiveMain.connectButtonsShown)
			{
				GLiveMain.connectButtonsShown = true;
				alp = new AbsoluteLayout.LayoutParams(122, 45, GLiveMain.screenWidth - 127, 13);
				GLiveMain.headerView.addView(GLiveMain.connectButton, alp);
				GLiveMain.headerView.addView(GLiveMain.connectButtonOverlay, alp);
			}
		}
		else
		{
			if (GLiveMain.connectButtonsShown)
			{
				GLiveMain.headerView.removeView(GLiveMain.connectButton);
				GLiveMain.headerView.removeView(GLiveMain.connectButtonOverlay);
			}
			GLiveMain.connectButtonsShown = false;
		}

		// home
		if (url.compareTo("http://portal.example/glive/") == 0 || url.compareTo(GLiveMain.homeUrl) == 0)
		{
			GLiveMain.unreadCount = 0;

			if (!GLiveMain.homeButtonShown)
			{
				GLiveMain.homeButtonShown = true;
				alp = new AbsoluteLayout.LayoutParams(40, 40, 5, 15);
				GLiveMain.headerView.addView(GLiveMain.homeButton, alp);
			}

			view.loadUrl("javascript:window.GLIVE.getUserName(strUserName)");
			view.loadUrl("javascript:window.GLIVE.getPassword(strPassword)");
			view.loadUrl("javascript:window.GLIVE.getAutoLogin(blnRememberMe)");

			activity.onHomePageLoaded();
		}
		else
		{
			if (GLiveMain.homeButtonShown)
				GLiveMain.headerView.removeView(GLiveMain.homeButton);
			GLiveMain.homeButtonShown = false;
		}

		// message inbox selected
		if (url.indexOf("http://portal.example/glive/messages/index") == 0)
		{
			if (!GLiveMain.inboxButtonShown)
			{
				GLiveMain.inboxButtonShown = true;
				alp = new AbsoluteLayout.LayoutParams(45, 40, GLiveMain.screenWidth - 50, 14);
				GLiveMain.headerView.addView(GLiveMain.inboxButton, alp);
			}
		}
		else if (url.indexOf("http://portal.example/glive/messages/sent") != -1
				|| url.indexOf("http://portal.example/glive/messages/friends") != -1
				|| url.indexOf("http://portal.example/glive/messages/plays") != -1
				|| url.indexOf("http://portal.example/glive/games") != -1
				|| url.indexOf("http://portal.example/glive/friends/add-friends") != -1
				|| url.indexOf("http://portal.example/glive/login") != -1
				|| url.indexOf("http://portal.example/glive/?lg=") != -1
				|| url.indexOf("http://portal.example/glive/messages/show/mid") != -1)
		{
			if (GLiveMain.inboxButtonShown)
				GLiveMain.headerView.removeView(GLiveMain.inboxButton);
			GLiveMain.inboxButtonShown = false;
		}

		if (url.startsWith("http://portal.example/glive/messages/")
				&& !url.startsWith("http://portal.example/glive/messages/show/mid")
				&& !url.startsWith("http://portal.example/glive/messages/show-sent/mid")
				)
			GLiveMain.unreadCount = 0;

		activity.countHistoryPage(view);

		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (errorCode == -6 || errorCode == -2)
		{
			errorCode = 0;
			view.clearView();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		System.out.println("***************onPageStarted***********");
		System.out.println("***************URL:" + url + " *********");

		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // ProgressDialog.STYLE_SPINNER
			progressDialog.setMessage(GLiveMain.loadingMessages[GLiveMain.languageIndex]);
			progressDialog.show();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		if (errorCode == -6 || errorCode == -2)
		{
			this.errorCode = errorCode;
			errorDescription = failingUrl;
			failingView = view;

			AlertDialog.Builder builder = new AlertDialog.Builder(activity.dialogContext);
			builder.setTitle(dialogTitles[GLiveMain.languageIndex]);
			builder.setItems(dialogButtons[GLiveMain.languageIndex], new ConnectionErrorDialogListener(this));
			GLiveMain.errorDialog = builder.create();
			GLiveMain.errorDialog.setCancelable(false);
			GLiveMain.errorDialog.show();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		AbsoluteLayout.LayoutParams alp;

		if (url.compareTo("http://portal.example/glive/signal-back") == 0)
		{
			GLiveMain.rootLayout.removeView(GLiveMain.friendsWebView);

			alp = new AbsoluteLayout.LayoutParams(GLiveMain.screenWidth, GLiveMain.screenHeight, 0, 0);
			GLiveMain.rootLayout.addView(GLiveMain.composeView, alp);
			GLiveMain.composeView.requestChildFocus(GLiveMain.composeFocusView, GLiveMain.composeFocusView);
		}
		else if (url.compareTo("http://portal.example/glive/friends/show-invite-email") == 0)
		{
			System.out.println("\ndo something...");

			GLiveMain.rootLayout.removeView(GLiveMain.headerView);
			GLiveMain.rootLayout.removeView(GLiveMain.toolbarView);
			GLiveMain.rootLayout.removeView(GLiveMain.mainWebView);

			alp = new AbsoluteLayout.LayoutParams(GLiveMain.screenWidth, GLiveMain.screenHeight, 0, 0);
			GLiveMain.rootLayout.addView(GLiveMain.inviteEmailLayout, alp);
			GLiveMain.inviteEmailField.setText("john@example.com, alex@example.com");
			GLiveMain.inviteEmailField.setTextColor(0xFF7A7A7A);
			GLiveMain.inviteEmailField.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

			System.out.println("\n link returned:" + url);

			GLiveMain.inviteWebView.loadUrl(url);

			GLiveMain.inviteScreenShown = true;
			GLiveMain.hintShown = true;
		}
		else if (url.startsWith("http://portal.example/glive/friends/index/select/yes?user_name="))
		{
			String[] tmp = url.split("user_name=")[1].split("&user_id=");

			GLiveMain.selectedFriendNames[GLiveMain.selectedFriendCount] = tmp[0];
			GLiveMain.selectedFriendIds[GLiveMain.selectedFriendCount] = tmp[1];
			GLiveMain.selectedFriendCount++;

			System.out.println("\nNUME:" + GLiveMain.selectedFriendNames[GLiveMain.selectedFriendCount - 1] + " id:" + GLiveMain.selectedFriendIds[GLiveMain.selectedFriendCount - 1]);

			GLiveMain.rootLayout.removeView(GLiveMain.friendsWebView);

			alp = new AbsoluteLayout.LayoutParams(GLiveMain.screenWidth, GLiveMain.screenHeight, 0, 0);
			GLiveMain.rootLayout.addView(GLiveMain.composeView, alp);
			GLiveMain.rootLayout.requestFocus();
			GLiveMain.composeView.requestChildFocus(GLiveMain.composeFocusView, GLiveMain.composeFocusView);

			activity.addRecipient(GLiveMain.selectedFriendNames[GLiveMain.selectedFriendCount - 1]);
		}
		else if (url.compareTo("http://portal.example/glive/") == 0)
		{
			GLiveMain.unreadCount = 0;
			view.loadUrl(url);
		}
		else
			view.loadUrl(url);

		return true;
	}
}
