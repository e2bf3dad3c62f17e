package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Plays a video of the game's data folder, started by GLMediaPlayer.loadMovie. A tap on the video
 * shows or hides the controls, which hide again after a few seconds; unless the caller asked for
 * no controls. When the video ends, or on continue or Back, the game comes back.
 */
public class MyVideoView extends Activity {
    static VideoView videoView;
    private static final int HIDE_DELAY_MS = 3000;
    private boolean isHideButton;
    private View buttons;
    private final Handler handler = new Handler();
    private final VideoToggleTask hideTask = new VideoToggleTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1152, 1152);
        requestWindowFeature(1);
        isHideButton = getIntent().getBooleanExtra("isHideButton", false);
        RelativeLayout root = new RelativeLayout(this);
        root.setId(ResourceIds.VIDEO_LAYOUT_ID);
        root.setBackgroundColor(0xff000000);
        videoView = new VideoView(this);
        videoView.setId(ResourceIds.VIDEO_SURFACE_ID);
        RelativeLayout.LayoutParams fill = new RelativeLayout.LayoutParams(-1, -1);
        fill.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(videoView, fill);
        View touch = new View(this);
        touch.setOnClickListener(new VideoToggleClickListener(this));
        root.addView(touch, new RelativeLayout.LayoutParams(-1, -1));
        LinearLayout bar = new LinearLayout(this);
        // Placeholder art, one colour per kind: seeking blue, pause amber, stop red, continue green.
        addButton(bar, R.string.video_back, new SeekBackListener(this), 0, 0xff3060a0);
        addButton(bar, R.string.video_pause, new PauseClickListener(this), 0, 0xffa07000);
        addButton(bar, R.string.video_forward, new SeekForwardListener(this), 0, 0xff3060a0);
        addButton(bar, R.string.video_stop, new VideoStopClickListener(this), 0, 0xffa03030);
        addButton(bar, R.string.video_continue, new VideoReplayClickListener(this), ResourceIds.BTN_CONTINUE_ID, 0xff308040);
        RelativeLayout.LayoutParams bottom = new RelativeLayout.LayoutParams(-1, -2);
        bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(bar, bottom);
        buttons = bar;
        setContentView(root);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                startGame();
            }
        });
        videoView.setVideoPath(GameInstaller.downloadDir + getIntent().getStringExtra("video_name"));
        videoView.start();
        buttons.setVisibility(isHideButton ? View.GONE : View.VISIBLE);
        if (!isHideButton) {
            handler.postDelayed(hideTask, HIDE_DELAY_MS);
        }
    }

    private void addButton(LinearLayout bar, int text, View.OnClickListener listener, int id, int colour) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(0xffffffff);
        // One solid shape, darker while pressed.
        StateListDrawable art = new StateListDrawable();
        art.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(colour & 0xff7f7f7f));
        art.addState(new int[0], new ColorDrawable(colour));
        button.setBackground(art);
        if (id != 0) {
            button.setId(id);
        }
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1);
        params.setMargins(4, 4, 4, 4);
        bar.addView(button, params);
    }

    void hideButtons() {
        handler.removeCallbacks(hideTask);
        buttons.setVisibility(View.GONE);
    }

    /** Shows the controls when hidden and hides them when shown; nothing when they are off. */
    void setupSurface() {
        if (isHideButton) {
            return;
        }
        handler.removeCallbacks(hideTask);
        if (buttons.getVisibility() == View.VISIBLE) {
            buttons.setVisibility(View.GONE);
        } else {
            buttons.setVisibility(View.VISIBLE);
            handler.postDelayed(hideTask, HIDE_DELAY_MS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startGame();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Leaves the video and starts the game (the running one comes back: it is single-task). */
    void startGame() {
        handler.removeCallbacks(hideTask);
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        GLMediaPlayer.movieActive = false;
        startActivity(new Intent(this, Asphalt5.class));
        finish();
    }
}
