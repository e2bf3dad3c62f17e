package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The social screen as its web view client drives it: pages, header buttons, compose and send, menus, tabs, web back. */
@RunWith(RobolectricTestRunner.class)
public class GLiveMainTest {
    static final String P = "http://portal.example/glive/";

    ActivityController<GLiveMain> screen;
    GLiveMain activity;
    GLiveWebViewClient client;

    @Before
    public void open() {
        screen = Robolectric.buildActivity(GLiveMain.class).setup();
        activity = screen.get();
        client = (GLiveWebViewClient) shadowOf(GLiveMain.mainWebView).getWebViewClient();
    }

    /** A page of the main web view has loaded, as a new history entry. */
    void page(String url) {
        shadowOf(GLiveMain.mainWebView).pushEntryToHistory(url);
        client.onPageFinished(GLiveMain.mainWebView, url);
    }

    static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static boolean onScreen(View view) {
        return view.getParent() != null && view.isShown();
    }

    static String lastUrl(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void pick(String name, String id) {
        GLiveMain.recipientsLayout.getChildAt(1).performClick();
        choose(name, id);
    }

    /** A friend's link in the picker. */
    static void choose(String name, String id) {
        GLiveWebViewClient picker = (GLiveWebViewClient) shadowOf(GLiveMain.friendsWebView).getWebViewClient();
        picker.shouldOverrideUrlLoading(GLiveMain.friendsWebView, P + "friends/index/select/yes?user_name=" + name + "&user_id=" + id);
    }

    @Test
    public void headerButtonsFollowThePage() {
        assertEquals(GLiveMain.homeUrl, lastUrl(GLiveMain.mainWebView));
        page(GLiveMain.homeUrl);
        assertTrue(onScreen(GLiveMain.homeButton));
        assertTrue(onScreen(GLiveMain.loginButton));
        assertFalse(onScreen(GLiveMain.inboxButton));

        page(P + "messages/index");
        assertTrue(onScreen(GLiveMain.inboxButton));
        assertFalse(onScreen(GLiveMain.homeButton));
        assertFalse(onScreen(GLiveMain.loginButton));

        page(P + "games/show-game/id/3");
        assertTrue(onScreen(GLiveMain.rateButton));
        assertFalse(onScreen(GLiveMain.inboxButton));
        page(P + "account/index/uid/7");
        assertTrue(onScreen(GLiveMain.profileButton));
        assertFalse(onScreen(GLiveMain.rateButton));
        page(P + "friends");
        assertTrue(onScreen(GLiveMain.friendsButton));
        assertFalse(onScreen(GLiveMain.profileButton));
    }

    @Test
    public void thePageScriptTitlesTheHeader() {
        GLiveMain.GLiveJavaScriptInterface js = js();
        js.showTitle("Home");
        js.getInboxMessages(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home (3)", GLiveMain.titleView.getText().toString());
    }

    /** The compose panel, opened from the inbox page, with the stand-in server ready for the message. */
    void compose() {
        server.StandInServer.start();
        server.SocialHost.messages.clear();
        page(P + "messages/index");
        touch(GLiveMain.inboxButton);
    }

    static GLiveMain.GLiveJavaScriptInterface js() {
        return (GLiveMain.GLiveJavaScriptInterface) shadowOf(GLiveMain.mainWebView).getJavascriptInterface("GLIVE");
    }

    @Test
    public void aMessageGoesToThePickedFriend() throws Exception {
        compose();
        assertTrue(onScreen(GLiveMain.composeView));
        assertFalse(onScreen(GLiveMain.mainWebView));

        GLiveMain.recipientsLayout.getChildAt(1).performClick();
        assertTrue(onScreen(GLiveMain.friendsWebView));
        assertEquals("http://social.example/glive/friends/?select=yes", lastUrl(GLiveMain.friendsWebView));
        client.onPageFinished(GLiveMain.friendsWebView, lastUrl(GLiveMain.friendsWebView));
        assertFalse(GLiveMain.friendsButtonShown);
        choose("Alex", "7");
        assertTrue(onScreen(GLiveMain.composeView));
        assertEquals("Alex", ((TextView) GLiveMain.recipientsLayout.getChildAt(2)).getText().toString());

        js().getUserID("42");
        GLiveMain.messageInput.setText("hi there");
        // the server takes three seconds to record it
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        new Thread(() -> {
            synchronized (server.SocialHost.messages) {
                held.countDown();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
            }
        }).start();
        held.await();
        send();
        assertEquals("[/glive/messages/send-message/android_uid/42 user_id%5B%5D=7&message=hi+there]", server.SocialHost.messages.toString());
        assertEquals("http://social.example/glive/messages/sent/", lastUrl(GLiveMain.mainWebView));
        assertTrue(onScreen(GLiveMain.mainWebView));
        assertTrue(onScreen(GLiveMain.headerView));
        assertFalse(onScreen(GLiveMain.composeView));
    }

    /** Send, as the user taps it: the UI thread is free at once, and the request ends on its own thread. */
    static void send() throws InterruptedException {
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        long start = System.nanoTime();
        GLiveMain.composeView.getChildAt(2).performClick();
        assertTrue(System.nanoTime() - start < 1000000000L);
        assertTrue(onScreen(GLiveMain.mainWebView));
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (!before.contains(thread))
                thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFailedSendDoesNotShowTheSentPage() throws Exception {
        compose();
        js().getUserID("42");
        GLiveMain.messageInput.setText("hi there");
        String shown = lastUrl(GLiveMain.mainWebView);
        server.SocialHost.down = true;
        try {
            send();
        } finally {
            server.SocialHost.down = false;
        }
        assertEquals(shown, lastUrl(GLiveMain.mainWebView));
        assertEquals("hi there", GLiveMain.messageInput.getText().toString());
    }

    @Test
    public void cancelRestoresTheScreenAndTheNextMessageHasOnlyItsOwnRecipients() throws Exception {
        compose();
        pick("Alex", "7");
        GLiveMain.composeView.getChildAt(3).performClick();
        assertTrue(onScreen(GLiveMain.headerView));
        assertTrue(onScreen(GLiveMain.toolbarView));
        assertTrue(onScreen(GLiveMain.mainWebView));
        assertFalse(onScreen(GLiveMain.composeView));
        assertEquals(2, GLiveMain.recipientsLayout.getChildCount());

        touch(GLiveMain.inboxButton);
        pick("Kim", "10");
        pick("Sam", "8");
        GLiveMain.messageInput.setText("go");
        send();
        assertTrue(server.SocialHost.messages.get(0).endsWith(" user_id%5B%5D=10&user_id%5B%5D=8&message=go"));
        assertEquals(0, GLiveMain.selectedFriendCount);
    }

    /** The interact button's menu for the profile shown, after the page told who it is. */
    AlertDialog menu(boolean friend, boolean add, boolean rate, int uid) {
        GLiveMain.GLiveJavaScriptInterface js = js();
        js.checkIsFriend(friend);
        js.showAddFriendOption(add);
        js.showRateOption(rate);
        js.getCurentUserUid(uid);
        js.getCurentUserName("Alex");
        touch(GLiveMain.profileButton);
        return dialog();
    }

    @Test
    public void theInteractButtonOffersTheMenuOfThePlayer() {
        page(P + "account/index/uid/7");
        touch(GLiveMain.profileButton);
        assertArrayEquals(GLiveMain.nonFriendChoices[0], shadowOf(dialog()).getItems());

        shadowOf(menu(true, false, true, 7)).clickOnItem(2);
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(P + "friends/evaluate/uid/7/value/1", lastUrl(GLiveMain.mainWebView));
        shadowOf(menu(true, false, true, 10)).clickOnItem(2);
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(P + "friends/evaluate/uid/10/value/0", lastUrl(GLiveMain.mainWebView));

        assertArrayEquals(GLiveMain.pendingChoices[0], shadowOf(menu(false, false, false, 8)).getItems());
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(P + "friends/cancel-request/uid/8", lastUrl(GLiveMain.mainWebView));
        shadowOf(menu(false, true, false, 9)).clickOnItem(0);
        assertEquals(P + "friends/add-friends/uid/9", lastUrl(GLiveMain.mainWebView));
        shadowOf(menu(true, false, false, 10)).clickOnItem(1);
        assertEquals(P + "friends?iDelete=10", lastUrl(GLiveMain.mainWebView));

        shadowOf(menu(true, false, false, 10)).clickOnItem(0);
        assertTrue(onScreen(GLiveMain.composeView));
        assertEquals("Alex", ((TextView) GLiveMain.recipientsLayout.getChildAt(2)).getText().toString());
        assertEquals("10", GLiveMain.recipientIds[0]);
    }

    @Test
    public void aGameIsRecommendedWithItsSubject() {
        js().getSubject("Race me");
        page(P + "games/show-game/id/3");
        touch(GLiveMain.rateButton);
        assertArrayEquals(GLiveMain.recommendChoices[0], shadowOf(dialog()).getItems());
        shadowOf(dialog()).clickOnItem(0);
        assertTrue(onScreen(GLiveMain.composeView));
        assertEquals("Race me", GLiveMain.messageInput.getText().toString());
    }

    @Test
    public void theTabsLoadTheirPages() {
        page(GLiveMain.homeUrl);
        page(P + "friends");
        touch(GLiveMain.tabThree);
        assertEquals("http://portal.example/social/friends", lastUrl(GLiveMain.mainWebView));
        assertTrue(shadowOf(GLiveMain.mainWebView).wasClearHistoryCalled());
        assertFalse(onScreen(GLiveMain.navLeft));
        touch(GLiveMain.tabFour);
        assertEquals("http://portal.example/social/games", lastUrl(GLiveMain.mainWebView));
        GLiveMain.tabTwo.performClick();
        assertEquals(P + "messages/index", lastUrl(GLiveMain.mainWebView));
        GLiveMain.tabOne.performClick();
        assertEquals(GLiveMain.homeUrl, lastUrl(GLiveMain.mainWebView));
    }

    @Test
    public void webBackStepsBackAndTheArrowsShowWhileThereIsAPageBehind() {
        page(GLiveMain.homeUrl);
        assertFalse(onScreen(GLiveMain.navLeft));
        page(P + "messages/index");
        client.onPageFinished(GLiveMain.friendsWebView, "http://social.example/glive/friends/?select=yes");
        page(P + "messages/show/mid/1");
        assertEquals(3, GLiveMain.historyCount);
        assertTrue(onScreen(GLiveMain.navLeft));

        touch(GLiveMain.navLeft);
        assertEquals(P + "messages/index", GLiveMain.mainWebView.copyBackForwardList().getCurrentItem().getUrl());
        client.onPageFinished(GLiveMain.mainWebView, P + "messages/index");
        assertTrue(onScreen(GLiveMain.navLeft));
        touch(GLiveMain.navLeft);
        assertFalse(onScreen(GLiveMain.navLeft));
        client.onPageFinished(GLiveMain.mainWebView, GLiveMain.homeUrl);
        assertEquals(GLiveMain.homeUrl, GLiveMain.mainWebView.copyBackForwardList().getCurrentItem().getUrl());
        assertFalse(onScreen(GLiveMain.navLeft));
    }

    @Test
    public void webBackOnTheFirstPageOnlyHidesTheArrows() {
        page(GLiveMain.homeUrl);
        page(P + "messages/index");
        page(P + "messages/index");
        // the repeated page is stepped over: back to the first page, the arrows still shown
        touch(GLiveMain.navLeft);
        client.onPageFinished(GLiveMain.mainWebView, GLiveMain.homeUrl);
        assertTrue(onScreen(GLiveMain.navLeft));

        touch(GLiveMain.navLeft);
        assertFalse(onScreen(GLiveMain.navLeft));
        assertEquals(GLiveMain.homeUrl, GLiveMain.mainWebView.copyBackForwardList().getCurrentItem().getUrl());
        assertEquals(1, GLiveMain.historyCount);
    }

    @Test
    public void aHostLookupErrorOffersReloadOrTheGame() {
        client.onReceivedError(GLiveMain.mainWebView, -8, "timeout", P + "friends");
        assertNull(dialog());
        client.onReceivedError(GLiveMain.mainWebView, -2, "host", P + "friends");
        assertArrayEquals(client.dialogButtons[0], shadowOf(dialog()).getItems());
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(P + "friends", lastUrl(GLiveMain.mainWebView));

        client.onReceivedError(GLiveMain.mainWebView, -6, "connect", P + "friends");
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(Asphalt5.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAndTheHomeButtonReturnToTheGame() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Asphalt5.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        open();
        page(GLiveMain.homeUrl);
        touch(GLiveMain.homeButton);
        assertEquals(Asphalt5.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewScreenStartsWithNoButtonShown() {
        page(GLiveMain.homeUrl);
        page(P + "messages/index");
        screen.pause().stop().destroy();
        open();
        page(P + "messages/index");
        assertSame(GLiveMain.headerView, GLiveMain.inboxButton.getParent());
        assertEquals(1, GLiveMain.historyCount);
    }

    @Test
    public void theInviteHintGoesAtTheFirstTapAndCloseRestoresTheScreen() {
        client.shouldOverrideUrlLoading(GLiveMain.mainWebView, P + "friends/show-invite-email");
        assertTrue(onScreen(GLiveMain.inviteEmailLayout));
        assertFalse(onScreen(GLiveMain.headerView));
        GLiveMain.inviteEmailField.performClick();
        assertEquals("", GLiveMain.inviteEmailField.getText().toString());
        GLiveMain.inviteEmailField.setText("kim@example.com");
        GLiveMain.inviteEmailField.performClick();
        assertEquals("kim@example.com", GLiveMain.inviteEmailField.getText().toString());

        GLiveMain.inviteEmailLayout.getChildAt(2).performClick();
        assertFalse(onScreen(GLiveMain.inviteEmailLayout));
        assertTrue(onScreen(GLiveMain.headerView));
        assertTrue(onScreen(GLiveMain.mainWebView));
    }
}
