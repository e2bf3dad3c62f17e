/*
 * Adds an ad view to an activity's content and toggles its visibility on a timer. The constructor
 * initializes the ad manager, places the view, and creates a Handler. startTimer's task sends a
 * message from the timer thread, and the Handler flips the view between gone and visible.
 * stopTimer discards the timer and task so a later startTimer builds new ones.
 */
package net.youmi.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public class YoumiAdView {
	/**
	 * Static, so AdManager.init runs only for the first instance constructed in the process.
	 */
	private static boolean m_AdManagerIniter = false;
	private AdView m_adView = null;
	private Timer m_Timer = null;
	private TimerTask m_TimerTask = null;
	private Handler m_Handler = null;
	/**
	 * Starts true, so with both intervals at 10000 ms the view goes gone at 10 s, visible at 20 s,
	 * gone at 30 s.
	 */
	private boolean m_isAdStop = true;
	private int m_delay = 10000;
	private int m_period = 10000;
	private final int UPDATE_ADVIEW_YM = 1;

	public YoumiAdView(Activity context, int gravity, int top_margin, int bottom_margin, int left_margin, int right_margin) {
		InitAdManager(context);
		InitAdView(context, gravity, top_margin, bottom_margin, left_margin, right_margin);
		// Built in the constructor, so messages reach the constructing thread's looper and view
		// changes happen off the timer thread.
		m_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_ADVIEW_YM:
					if (m_isAdStop) {
						m_isAdStop = false;
						m_adView.setVisibility(android.view.View.GONE);
					}
					else {
						m_isAdStop = true;
						m_adView.setVisibility(android.view.View.VISIBLE);
					}
					break;
				}
			}
		};
	}
	
	public void startTimer() {
		if (m_Timer == null) m_Timer = new Timer();
		if (m_TimerTask == null) {
			m_TimerTask = new TimerTask() {
				@Override
				public void run() {
					if (m_Handler != null) m_Handler.sendEmptyMessage(UPDATE_ADVIEW_YM);
				}
			};
		}
		if (m_Timer != null && m_TimerTask != null) m_Timer.schedule(m_TimerTask, m_delay, m_period);
	}
	
	public void stopTimer() {
		if (m_Timer != null) {
			m_Timer.cancel();
			// Nulled because a cancelled Timer cannot schedule again; startTimer then creates a
			// fresh one.
			m_Timer = null;
		}
		if (m_TimerTask != null) {
			m_TimerTask.cancel();
			m_TimerTask = null;
		}
	}
	
	public static void InitAdManager(Activity context) {
		if (m_AdManagerIniter == false) {
			m_AdManagerIniter = true;
			AdManager.init(context, "YOUR_APP_ID", "YOUR_APP_SECRET", 60, false);
		}
	}
	
	private void InitAdView(Activity activity, int gravity, int top_margin, int bottom_margin, int left_margin, int right_margin) {
		m_adView = new AdView(activity);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = gravity;
		lp.topMargin = top_margin;
		lp.bottomMargin = bottom_margin;
		lp.leftMargin = left_margin;
		lp.rightMargin = right_margin;
		activity.addContentView(m_adView, lp);
	}
}
