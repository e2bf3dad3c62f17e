package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

/**
 * The social screen: the portal's pages in a web view, under a header whose buttons follow the page
 * (GLiveWebViewClient) and above a tab bar with the web-back arrows. The compose panel, the friend
 * picker and the invite panel take the whole screen in turn. Views and state are static, so the
 * listeners and the web view client reach them through the class; onCreate builds them anew.
 */
public class GLiveMain extends Activity
{
	static final String PORTAL_URL = "http://portal.example/glive/";
	static final String MESSAGES_URL = PORTAL_URL + "messages/index";
	// FriendActionDialogListener fills FRIEND_ID in, then appends 1 (thumbs up) or 0 (thumbs down).
	static final String FRIEND_REQUEST_URL = PORTAL_URL + "friends/evaluate/uid/FRIEND_ID/value/";

	// performAction codes: 7 opens the page target; ACTION_COMPOSE opens the compose panel with the
	// recipient target (named text) and the message data, each when given.
	static final int ACTION_COMPOSE = 1;
	static final int ACTION_OPEN_PAGE = 7;

	// language order of every text table of the screen
	static final String[] LANGUAGES = {"en", "fr", "de", "it", "es", "ja", "ko", "zh"};

	static final String[] loadingMessages = {"Loading...", "Chargement...", "Wird geladen...", "Caricamento...",
			"Cargando...", "\u8aad\u307f\u8fbc\u307f\u4e2d...", "\ubd88\ub7ec\uc624\ub294 \uc911...", "\u6b63\u5728\u52a0\u8f7d..."};
	static final String[] interactTitles = {"Interact", "Interagir", "Interagieren", "Interagisci", "Interactuar",
			"\u4ea4\u6d41", "\uad50\ub958", "\u4e92\u52a8"};
	static final String[] recommendTitles = {"Recommend", "Recommander", "Empfehlen", "Consiglia", "Recomendar",
			"\u304a\u3059\u3059\u3081", "\ucd94\ucc9c", "\u63a8\u8350"};

	// friend whom the page lets rate: send a message, remove, rate (FriendMenuListener)
	static final CharSequence[][] friendChoices = {
			{"Send a message", "Remove from friends", "Rate this player"},
			{"Envoyer un message", "Retirer des amis", "\u00c9valuer ce joueur"},
			{"Nachricht senden", "Aus Freunden entfernen", "Diesen Spieler bewerten"},
			{"Invia un messaggio", "Rimuovi dagli amici", "Valuta questo giocatore"},
			{"Enviar un mensaje", "Eliminar de amigos", "Valorar a este jugador"},
			{"\u30e1\u30c3\u30bb\u30fc\u30b8\u3092\u9001\u308b", "\u53cb\u9054\u304b\u3089\u524a\u9664", "\u3053\u306e\u30d7\u30ec\u30a4\u30e4\u30fc\u3092\u8a55\u4fa1"},
			{"\uba54\uc2dc\uc9c0 \ubcf4\ub0b4\uae30", "\uce5c\uad6c\uc5d0\uc11c \uc0ad\uc81c", "\uc774 \ud50c\ub808\uc774\uc5b4 \ud3c9\uac00"},
			{"\u53d1\u9001\u6d88\u606f", "\u4ece\u597d\u53cb\u4e2d\u5220\u9664", "\u8bc4\u4ef7\u8be5\u73a9\u5bb6"}};
	// any other friend: the first two of the above (FriendLimitedMenuListener)
	static final CharSequence[][] friendLimitedChoices = new CharSequence[8][];
	// a friend request of ours waits (PendingMenuListener)
	static final CharSequence[][] pendingChoices = {{"Cancel the friend request"}, {"Annuler la demande d'ami"},
			{"Freundschaftsanfrage zur\u00fcckziehen"}, {"Annulla la richiesta di amicizia"}, {"Cancelar la solicitud de amistad"},
			{"\u53cb\u9054\u7533\u8acb\u3092\u53d6\u308a\u6d88\u3059"}, {"\uce5c\uad6c \uc694\uccad \ucde8\uc18c"}, {"\u53d6\u6d88\u597d\u53cb\u8bf7\u6c42"}};
	// not a friend (NonFriendMenuListener)
	static final CharSequence[][] nonFriendChoices = {{"Add as friend"}, {"Ajouter comme ami"}, {"Als Freund hinzuf\u00fcgen"},
			{"Aggiungi come amico"}, {"A\u00f1adir como amigo"}, {"\u53cb\u9054\u306b\u8ffd\u52a0"}, {"\uce5c\uad6c\ub85c \ucd94\uac00"},
			{"\u6dfb\u52a0\u4e3a\u597d\u53cb"}};
	// a game page (RecommendMenuListener)
	static final CharSequence[][] recommendChoices = {{"Recommend to friends"}, {"Recommander \u00e0 des amis"},
			{"Freunden empfehlen"}, {"Consiglia agli amici"}, {"Recomendar a amigos"}, {"\u53cb\u9054\u306b\u3059\u3059\u3081\u308b"},
			{"\uce5c\uad6c\uc5d0\uac8c \ucd94\ucc9c"}, {"\u63a8\u8350\u7ed9\u597d\u53cb"}};

	static final String[] toLabels = {"To:", "\u00c0 :", "An:", "A:", "Para:", "\u5b9b\u5148:", "\ubc1b\ub294 \uc0ac\ub78c:", "\u6536\u4ef6\u4eba:"};
	static final String[] sendLabels = {"Send", "Envoyer", "Senden", "Invia", "Enviar", "\u9001\u4fe1", "\ubcf4\ub0b4\uae30", "\u53d1\u9001"};
	static final String[] cancelLabels = {"Cancel", "Annuler", "Abbrechen", "Annulla", "Cancelar", "\u30ad\u30e3\u30f3\u30bb\u30eb", "\ucde8\uc18c", "\u53d6\u6d88"};
	static final String[] closeLabels = {"Close", "Fermer", "Schlie\u00dfen", "Chiudi", "Cerrar", "\u9589\u3058\u308b", "\ub2eb\uae30", "\u5173\u95ed"};

	static
	{
		for (int i = 0; i < 8; i++)
			friendLimitedChoices[i] = Arrays.copyOf(friendChoices[i], 2);
	}

	static int screenWidth;
	static int screenHeight;
	static int languageIndex;

	static String homeUrl;
	static String connectUrl;
	static String baseUrl;

	static AlertDialog errorDialog;
	static AlertDialog activeDialog;

	// the root and its three layers: header buttons, tab bar, web view
	static AbsoluteLayout rootLayout;
	static AbsoluteLayout headerView;
	static AbsoluteLayout toolbarView;
	static WebView mainWebView;
	static TextView titleView;

	static ImageButton homeButton;
	static ImageButton inboxButton;
	static ImageButton profileButton;
	static ImageButton rateButton;
	static ImageButton friendsButton;
	static ImageButton loginButton;
	static ImageView connectButton;
	static View connectButtonOverlay;
	// no view: the button stays disabled, since the header may already hold another at its spot
	static View extraButton;
	static boolean homeButtonShown;
	static boolean inboxButtonShown;
	static boolean profileButtonShown;
	static boolean rateButtonShown;
	static boolean friendsButtonShown;
	static boolean loginButtonShown;
	static boolean connectButtonsShown;
	static boolean extraButtonShown;
	static boolean extraButtonEnabled;

	static ImageButton tabOne;
	static ImageButton tabTwo;
	static ImageButton tabThree;
	static ImageButton tabFour;
	static ImageButton navLeft;
	static ImageButton navRight;

	// pages in the main web view's history; the arrows show from the second on (overlayState 1)
	static int historyCount;
	static int overlayState;
	static boolean pendingReload;

	static View overlayView;
	static boolean showOverlay;
	static int overlayWidth;
	static int overlayHeight;

	// compose panel
	static AbsoluteLayout composeView;
	static View composeFocusView;
	static EditText messageInput;
	static AbsoluteLayout recipientsLayout;
	static int recipientPosX;
	static int recipientPosY;
	static int recipientCount;
	static String[] recipientIds;
	static String androidUserId;

	// friend picker: the friend picked waits here until addRecipient takes it
	static WebView friendsWebView;
	static String[] selectedFriendNames;
	static String[] selectedFriendIds;
	static int selectedFriendCount;

	// invite panel
	static AbsoluteLayout inviteEmailLayout;
	static EditText inviteEmailField;
	static WebView inviteWebView;
	static boolean inviteScreenShown;
	static boolean hintShown;

	// values of the page on screen, from its script
	static int unreadCount;
	static String pageTitle;
	static String profileName;
	static String subject;
	static String friendFlag;
	static String interactFlag;
	static String pendingFlag;
	static String selectedFriendId;
	static String friendRequestUrl;

	static String actionTarget;
	static String actionText;
	static String actionData;

	Context dialogContext;
	GLiveWebViewClient webClient;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		languageIndex = Math.max(0, Arrays.asList(LANGUAGES).indexOf(Locale.getDefault().getLanguage()));
		dialogContext = this;

		homeUrl = PORTAL_URL + "?lg=" + LANGUAGES[languageIndex];
		connectUrl = PORTAL_URL + "account/connect";
		baseUrl = PORTAL_URL + "friends";
		friendRequestUrl = FRIEND_REQUEST_URL;
		actionTarget = PORTAL_URL + "login/index";
		actionText = null;
		actionData = null;

		errorDialog = null;
		activeDialog = null;
		homeButtonShown = inboxButtonShown = profileButtonShown = rateButtonShown = false;
		friendsButtonShown = loginButtonShown = connectButtonsShown = extraButtonShown = false;
		extraButtonEnabled = false;
		historyCount = 0;
		overlayState = 0;
		pendingReload = false;
		overlayView = null;
		showOverlay = false;
		overlayWidth = overlayHeight = 0;
		recipientPosX = 40;
		recipientPosY = 8;
		recipientCount = 0;
		recipientIds = new String[8];
		androidUserId = "0";
		selectedFriendNames = new String[1];
		selectedFriendIds = new String[1];
		selectedFriendCount = 0;
		inviteScreenShown = false;
		hintShown = false;
		unreadCount = 0;
		pageTitle = "";
		profileName = "";
		subject = "";
		friendFlag = interactFlag = pendingFlag = "0";
		selectedFriendId = "0";

		webClient = new GLiveWebViewClient(this);
		GLiveJavaScriptInterface js = new GLiveJavaScriptInterface();

		rootLayout = new AbsoluteLayout(this);
		rootLayout.setBackgroundColor(Color.WHITE);

		headerView = new AbsoluteLayout(this);
		headerView.setBackgroundColor(0xFF263238);
		titleView = new TextView(this);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		headerView.addView(titleView, new AbsoluteLayout.LayoutParams(screenWidth - 180, 40, 50, 15));
		homeButton = headerButton(R.drawable.back, new BackButtonTouchListener(this));
		inboxButton = headerButton(R.drawable.inbox_new_msg, new InboxButtonTouchListener(this));
		profileButton = headerButton(R.drawable.interact_new, new InteractButtonTouchListener(this, friendChoices, null,
				friendLimitedChoices, pendingChoices, nonFriendChoices));
		rateButton = headerButton(R.drawable.recommend, new RecommendButtonTouchListener(this, recommendChoices));
		friendsButton = headerButton(R.drawable.interact, new InteractButtonTouchListener2(this));
		loginButton = headerButton(R.drawable.info, new InfoButtonTouchListener(this));
		connectButton = new ImageView(this);
		connectButton.setImageResource(R.drawable.connect);
		connectButtonOverlay = new View(this);
		connectButtonOverlay.setOnClickListener(new GLiveButtonListener(this));
		extraButton = null;

		toolbarView = new AbsoluteLayout(this);
		toolbarView.setBackgroundColor(0xFF37474F);
		int tabWidth = (screenWidth - 100) / 4;
		tabOne = tab(0, tabWidth, R.id.glive_tab_home, R.drawable.tab_home);
		tabOne.setOnClickListener(new ActionClickListener(this));
		tabTwo = tab(1, tabWidth, R.id.glive_tab_messages, R.drawable.tab_messages);
		tabTwo.setOnClickListener(new ActionClickListener(this));
		tabThree = tab(2, tabWidth, R.id.glive_tab_friends, R.drawable.tab_friends);
		tabThree.setOnTouchListener(new FriendsTabTouchListener(this));
		tabFour = tab(3, tabWidth, R.id.glive_tab_games, R.drawable.tab_games);
		tabFour.setOnTouchListener(new GamesTabTouchListener(this));
		tabOne.setBackgroundResource(R.drawable.selected);
		navLeft = new ImageButton(this);
		navLeft.setBackgroundResource(R.drawable.back_button);
		navLeft.setOnTouchListener(new WebBackButtonTouchListener(this));
		navRight = new ImageButton(this);
		navRight.setId(R.id.glive_nav_forward);
		navRight.setBackgroundResource(R.drawable.forward);
		navRight.setOnClickListener(new MenuClickListener(this));

		mainWebView = webView(js);

		rootLayout.addView(headerView, new AbsoluteLayout.LayoutParams(screenWidth, 70, 0, 0));
		rootLayout.addView(toolbarView, new AbsoluteLayout.LayoutParams(screenWidth, 50, 0, screenHeight - 50));
		rootLayout.addView(mainWebView, new AbsoluteLayout.LayoutParams(screenWidth, screenHeight - 120, 0, 70));

		composeView = new AbsoluteLayout(this);
		composeView.setBackgroundColor(0xFFECEFF1);
		recipientsLayout = new AbsoluteLayout(this);
		TextView to = new TextView(this);
		to.setText(toLabels[languageIndex]);
		to.setTextColor(Color.BLACK);
		recipientsLayout.addView(to, new AbsoluteLayout.LayoutParams(35, 24, 5, 8));
		recipientsLayout.addView(button("+", new FriendsPageClickListener(this)), new AbsoluteLayout.LayoutParams(45, 45, screenWidth - 50, 4));
		composeView.addView(recipientsLayout, new AbsoluteLayout.LayoutParams(screenWidth, 70, 0, 0));
		messageInput = new EditText(this);
		messageInput.setGravity(android.view.Gravity.TOP);
		composeView.addView(messageInput, new AbsoluteLayout.LayoutParams(screenWidth - 10, screenHeight - 135, 5, 75));
		composeView.addView(button(sendLabels[languageIndex], new SendMessageClickListener(this)), new AbsoluteLayout.LayoutParams(100, 45, screenWidth - 215, screenHeight - 55));
		composeView.addView(button(cancelLabels[languageIndex], new ChatInputCloseListener(this)), new AbsoluteLayout.LayoutParams(100, 45, screenWidth - 110, screenHeight - 55));
		composeFocusView = messageInput;

		friendsWebView = webView(js);

		inviteEmailLayout = new AbsoluteLayout(this);
		inviteEmailLayout.setBackgroundColor(0xFFECEFF1);
		inviteWebView = webView(js);
		inviteEmailLayout.addView(inviteWebView, new AbsoluteLayout.LayoutParams(screenWidth, screenHeight - 110, 0, 0));
		inviteEmailField = new EditText(this);
		inviteEmailField.setOnClickListener(new ClearTextClickListener(this));
		inviteEmailLayout.addView(inviteEmailField, new AbsoluteLayout.LayoutParams(screenWidth - 10, 45, 5, screenHeight - 105));
		inviteEmailLayout.addView(button(closeLabels[languageIndex], new ChatInputClickListener(this)), new AbsoluteLayout.LayoutParams(100, 45, screenWidth - 110, screenHeight - 55));

		setContentView(rootLayout);
		mainWebView.loadUrl(homeUrl);
	}

	private ImageButton headerButton(int image, View.OnTouchListener listener)
	{
		ImageButton b = new ImageButton(this);
		b.setBackgroundResource(image);
		b.setOnTouchListener(listener);
		return b;
	}

	private ImageButton tab(int index, int width, int id, int word)
	{
		ImageButton b = new ImageButton(this);
		b.setId(id);
		b.setImageResource(word);
		b.setBackgroundResource(R.drawable.unselected);
		toolbarView.addView(b, new AbsoluteLayout.LayoutParams(width, 40, 50 + index * width, 5));
		return b;
	}

	private Button button(String text, View.OnClickListener listener)
	{
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(listener);
		return b;
	}

	private WebView webView(GLiveJavaScriptInterface js)
	{
		WebView w = new WebView(this);
		w.getSettings().setJavaScriptEnabled(true);
		w.addJavascriptInterface(js, "GLIVE");
		w.setWebViewClient(webClient);
		return w;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			returnToGame();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		if (errorDialog != null)
			errorDialog.dismiss();
		if (activeDialog != null)
			activeDialog.dismiss();
		if (webClient.progressDialog != null)
			webClient.progressDialog.dismiss();
		super.onDestroy();
	}

	void returnToGame()
	{
		startActivity(new Intent(this, Asphalt5.class));
		finish();
	}

	/** The home page is on screen: its tab shows selected. */
	void onHomePageLoaded()
	{
		selectTab(tabOne);
	}

	/** A page finished in view: the main web view's pages count, and the arrows show once one can go back. */
	void countHistoryPage(WebView view)
	{
		if (view != mainWebView)
			return;
		historyCount++;
		if (historyCount >= 2 && overlayState == 0)
		{
			toolbarView.addView(navLeft, new AbsoluteLayout.LayoutParams(40, 40, 5, 5));
			toolbarView.addView(navRight, new AbsoluteLayout.LayoutParams(40, 40, screenWidth - 45, 5));
			overlayState = 1;
		}
	}

	/** Labels the friend picked last (selectedFriendIds) as the next recipient. */
	void addRecipient(String name)
	{
		if (recipientCount == recipientIds.length)
			recipientIds = Arrays.copyOf(recipientIds, recipientCount * 2);
		recipientIds[recipientCount++] = selectedFriendIds[--selectedFriendCount];

		if (recipientPosX + 100 > screenWidth - 55)
		{
			recipientPosX = 40;
			recipientPosY += 28;
		}
		TextView label = new TextView(this);
		label.setText(name);
		label.setTextColor(Color.WHITE);
		label.setBackgroundColor(0xFF1565C0);
		recipientsLayout.addView(label, new AbsoluteLayout.LayoutParams(100, 24, recipientPosX, recipientPosY));
		recipientPosX += 105;
	}

	void performAction(int code, String target, String text, String data)
	{
		if (code == ACTION_OPEN_PAGE)
		{
			mainWebView.loadUrl(target);
		}
		else if (code == ACTION_COMPOSE)
		{
			// as the inbox button does
			rootLayout.removeView(headerView);
			rootLayout.removeView(toolbarView);
			rootLayout.removeView(mainWebView);
			rootLayout.addView(composeView, new AbsoluteLayout.LayoutParams(screenWidth, screenHeight, 0, 0));
			recipientPosX = 40;
			recipientPosY = 8;
			recipientCount = 0;
			if (target != null)
			{
				selectedFriendNames[selectedFriendCount] = text;
				selectedFriendIds[selectedFriendCount++] = target;
				addRecipient(text);
			}
			if (data != null)
				messageInput.setText(data);
			composeView.requestChildFocus(composeFocusView, composeFocusView);
		}
	}

	/** Tabs one and two, and the forward arrow. */
	void onMenuItemClick(int viewId)
	{
		switch (viewId)
		{
		case R.id.glive_tab_home:
			openTab(tabOne, homeUrl);
			break;
		case R.id.glive_tab_messages:
			openTab(tabTwo, MESSAGES_URL);
			break;
		case R.id.glive_nav_forward:
			mainWebView.goForward();
			break;
		}
	}

	// as the friends and games tabs do
	private void openTab(ImageButton tab, String url)
	{
		selectTab(tab);
		historyCount = 0;
		mainWebView.clearHistory();
		mainWebView.loadUrl(url);
		if (overlayState == 1)
		{
			toolbarView.removeView(navLeft);
			toolbarView.removeView(navRight);
			overlayState = 0;
		}
	}

	private static void selectTab(ImageButton tab)
	{
		for (ImageButton t : new ImageButton[] {tabOne, tabTwo, tabThree, tabFour})
			t.setBackgroundResource(t == tab ? R.drawable.selected : R.drawable.unselected);
	}

	/** The header shows the page's title and the unread messages. */
	static void updateWebView()
	{
		titleView.setText(unreadCount > 0 ? pageTitle + " (" + unreadCount + ")" : pageTitle);
	}

	/** window.GLIVE of the pages: each value is kept, then the header is brought up to date on the UI thread. */
	class GLiveJavaScriptInterface
	{
		private void update()
		{
			runOnUiThread(new WebViewUpdateTask(this));
		}

		@JavascriptInterface
		public void getUserID(String uid)
		{
			androidUserId = uid;
			update();
		}

		@JavascriptInterface
		public void getInboxMessages(int count)
		{
			unreadCount = count;
			update();
		}

		// the tabs show no count
		@JavascriptInterface
		public void getGamesMessages(int count)
		{
			update();
		}

		@JavascriptInterface
		public void getFriendsMessages(int count)
		{
			update();
		}

		// the recommendation carries the page's subject only
		@JavascriptInterface
		public void getGameId(int id)
		{
			update();
		}

		@JavascriptInterface
		public void getSubject(String s)
		{
			subject = s;
			update();
		}

		@JavascriptInterface
		public void checkIsFriend(boolean friend)
		{
			friendFlag = friend ? "1" : "0";
			update();
		}

		// no add option for someone who is not a friend: our request waits
		@JavascriptInterface
		public void showAddFriendOption(boolean show)
		{
			pendingFlag = show ? "0" : "1";
			update();
		}

		@JavascriptInterface
		public void showRateOption(boolean show)
		{
			interactFlag = show ? "1" : "0";
			update();
		}

		@JavascriptInterface
		public void getCurentUserUid(int uid)
		{
			selectedFriendId = String.valueOf(uid);
			update();
		}

		@JavascriptInterface
		public void getCurentUserName(String name)
		{
			profileName = name;
			update();
		}

		@JavascriptInterface
		public void showTitle(String title)
		{
			pageTitle = title;
			update();
		}

		// the saved login of the home page: the screen keeps none
		@JavascriptInterface
		public void getUserName(String name)
		{
			update();
		}

		@JavascriptInterface
		public void getPassword(String password)
		{
			update();
		}

		@JavascriptInterface
		public void getAutoLogin(boolean remember)
		{
			update();
		}
	}
}
