/*
 * Shows a player above a seek bar for one file, passed as a path. onCreate probes the file's
 * duration through a new MediaInfo, gives the path and end time to the player state machine, and
 * starts playback at 0. The player reports its state, progress and seek events back to this
 * activity through its listener interfaces. The last reported state decides whether Play resumes
 * or restarts, and whether a stopped player must be initialized first. The player is released in
 * onDestroy.
 */
package com.alvovan.videokit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alvovan.gui.DisplayConstants;
import com.alvovan.gui.DrawingListener;
import com.alvovan.gui.SeekBarView;
import com.alvovan.player.MediaPlayerStateMachine;
import com.alvovan.player.PlayerState;
import com.alvovan.player.PlayerStateListener;
import com.alvovan.player.ProgressListener;
import com.alvovan.player.ZeoVideoView;
import com.cutvideo.maker.setting.R;

/**
 * Plays a video file (extra EXTRA_PATH) from its start to its end, with play, pause and stop
 * buttons; the seek bar shows the progress and a touch on it plays from there.
 */
public class VideoPlayerActivity extends Activity
        implements DrawingListener, PlayerStateListener, ProgressListener {

    public static final String EXTRA_PATH = "path";

    private MediaPlayerStateMachine player;
    private SeekBarView seekBar;
    private int duration;
    // set on the queue thread by the player's steps
    private volatile PlayerState state = PlayerState.PLAYER_STATE_IDLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new MediaInfo has id -1 and is not assigned, so getDuration probes the file by path;
        // the result is 0 if the probe fails.
        MediaInfo media = new MediaInfo();
        media.path = getIntent().getStringExtra(EXTRA_PATH);
        duration = media.getDuration();

        DisplayConstants.initPadding(this);
        ZeoVideoView videoView = new ZeoVideoView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the video fill all the space left above the seek bar.
        layout.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(getLayoutInflater().inflate(DisplayConstants.seekBarLayoutId, layout, false));
        setContentView(layout);

        player = new MediaPlayerStateMachine(videoView, 0);
        player.setFilePath(media.path);
        // The end time is the whole duration, so playback runs to the end of the file.
        player.setVideoEndTime(duration);
        player.setProgressListener(this);
        player.setStateListener(this);
        seekBar = (SeekBarView) findViewById(R.id.seek_bar);
        seekBar.setDrawingListener(this);
        findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Play resumes only from pause. In any other state, including while playing, it
                // restarts at 0.
                if (state == PlayerState.PLAYER_STATE_PAUSED) {
                    player.resumePlaying();
                } else {
                    playFrom(0);
                }
            }
        });
        findViewById(R.id.pause_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                player.pausePlaying();
            }
        });
        findViewById(R.id.stop_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                player.stopPlaying();
            }
        });
        playFrom(0);
    }

    /**
     * A stopped player takes no seek or start until it is initialized again.
     */
    private void playFrom(int ms) {
        // state is the last state the player reported, so a stop it has not yet reported through
        // onStateChanged is not seen here.
        if (state == PlayerState.PLAYER_STATE_STOPPED) {
            player.initialize();
        }
        player.startPlaying(ms);
    }

    @Override
    protected void onDestroy() {
        player.finalize();
        super.onDestroy();
    }

    @Override
    public void onStateChanged(PlayerState state) {
        this.state = state;
    }

    @Override
    public void onProgress(float percentage) {
        seekBar.setProgress(percentage);
    }

    @Override
    public void onSecondaryProgress(float percentage) {
        // Secondary progress moves the same bar as the main progress.
        seekBar.setProgress(percentage);
    }

    @Override
    public void onSeekStart(float x, double normalX) {
    }

    @Override
    public void onAbsoluteChanged(float x, double normalX) {
    }

    @Override
    public void onSeekMove(float x, double normalX) {
    }

    @Override
    public void onSeekEnd(float x, double normalX) {
        // normalX is multiplied by the duration and the result is truncated, so 0.5 on a 60000
        // duration plays from 30000.
        playFrom((int) (normalX * duration));
    }
}
