/*
 * Drives one MediaPlayer by queuing action objects instead of calling it directly: playFrom,
 * resume, pause, stop, initialize and finalize add steps to the shared TaskQueue singleton, and
 * every step reads and writes the same PlayerContext, whose state field is the machine's state.
 * While playing, the instance is registered with the queue as a refreshable, so refresh can poll
 * the position, pause at the end time and post progress through a Handler to the ProgressListener.
 * Path, start and end times are plain context fields, read when queued actions run and when
 * progress is computed.
 */
package com.alvovan.player.action;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.alvovan.action.PlaybackState;
import com.alvovan.action.PlaybackStateHolder;
import com.alvovan.action.TaskQueue;
import com.alvovan.action.ViewRefreshable;
import com.alvovan.player.PlayerContext;
import com.alvovan.player.PlayerState;
import com.alvovan.player.PlayerStateListener;
import com.alvovan.player.ProgressListener;
import com.alvovan.util.AppLog;

public class AudioPlayerStateMachine implements PlaybackStateHolder, ViewRefreshable {
    
    private PlayerContext playerContext = null;
    private InitializeAction initializeAction = null;
    private StartAction startAction = null;
    private PauseAction pauseAction = null;
    private StopAction stopAction = null;
    private SeekAction seekAction = null;
    private FinalizeAction finalizeAction = null;
    
    private Handler handler = null;
    private ProgressListener progressListener = null;
    /**
     * Percent from the previous refresh; a progress message goes out only when the new value
     * differs, so a steady position sends nothing.
     */
    private int lastProgress = 0;
    /**
     * Set when refresh pauses at the end time; resume then restarts through playFrom(0) instead of
     * just starting, and playFrom clears it again.
     */
    private boolean endReached = false;

    protected AudioPlayerStateMachine() {
    }

    /**
     * @param playerId identifier of this player
     */
    public AudioPlayerStateMachine(int playerId) {
        playerContext = new PlayerContext();
        playerContext.id = playerId;

        // Created before the actions because the SeekAction constructor registers its
        // seek-complete listener on this MediaPlayer.
        playerContext.mediaPlayer = new MediaPlayer();

        // init actions
        initializeAction = new InitializeAction(playerContext);

        startAction = new StartAction(playerContext);
        pauseAction = new PauseAction(playerContext);
        stopAction = new StopAction(playerContext);

        seekAction = new SeekAction(playerContext);

        finalizeAction = new FinalizeAction(playerContext);
        // On completion the state becomes COMPLETED, then reset() clears this player's steps and
        // sets IDLE. The MediaPlayer is reset too and queued to be prepared again.
        playerContext.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                AppLog.debug("onCompletion");
                playerContext.state = PlayerState.PLAYER_STATE_COMPLETED;
                reset();
                mp.reset();
                // reset() left the state IDLE, not INITIALIZED, so this queued InitializeAction
                // goes past its already-initialized shortcut and prepares the source again.
                TaskQueue.getInstance().addAction(initializeAction);
            }
        });
        
        // The no-argument Handler binds to the Looper of the constructing thread, so the
        // constructor needs a thread with a Looper, and listener callbacks run on that thread
        // rather than on the one calling refresh.
        this.handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int percent = msg.arg1;
                int flag = msg.arg2;
                if(progressListener != null) {
                   // arg2 is 0 for ordinary progress; refresh sets 1 once the end was reached,
                   // which routes that last value to onSecondaryProgress.
                   if(flag == 0) {
                      progressListener.onProgress(percent);
                   } else {
                      progressListener.onSecondaryProgress(percent);    
                   }
                }
            }
        };
    }

    /**
     * Truncated percent of the start-to-end window: start 2000, end 12000, position 7000 gives
     * 5000 / 10000 * 100 = 50; position 1000 gives -10, clamped to 0. If end equals start, the
     * division yields infinity or NaN, which the cast and clamps turn into 100 or 0.
     */
    private int computeProgress() {
        int percent = (int) (((playerContext.mediaPlayer.getCurrentPosition() - playerContext.videoStartTime) / 
                            ((double) playerContext.videoEndTime - playerContext.videoStartTime)) * 100.0);
        
        if(percent < 0) {
            percent = 0;
        }
        if(percent > 100) {
            percent = 100;
        }
        return percent;
    }

    /**
     *
     * @param time the position to start playing from; 0 starts from the start time.
     */
    public void playFrom(int time) {
        // A time of 0 means the configured start time, so with start 2000 playFrom(0) seeks to
        // 2000, not to 0.
        if (time == 0) {
            // resume
            playerContext.seekTarget = playerContext.videoStartTime;
        } else {
            // seekTo
            playerContext.seekTarget = time;
        }

        // Only PLAYING, IDLE and COMPLETED add steps here; the IDLE and COMPLETED branches also
        // drop this player's queued steps, since initialize() itself calls reset(). In other
        // states seek and start simply follow whatever is pending.
        if (playerContext.state == PlayerState.PLAYER_STATE_PLAYING) {
            TaskQueue.getInstance().addAction(pauseAction);
        } else if (playerContext.state == PlayerState.PLAYER_STATE_IDLE) {
            initialize();
        } else if (playerContext.state == PlayerState.PLAYER_STATE_COMPLETED) {
            reset();
            initialize();
        }

        // after initialization of playerContext.mediaPlayer
        TaskQueue.getInstance().addAction(seekAction);

        TaskQueue.getInstance().addAction(startAction);

        TaskQueue.getInstance().addRefreshable(this);
        
        endReached = false;
    }

    @Override
    public void addListener(PlaybackState action) {
        // Only logs a warning naming the action type; no reference to the action is kept.
        AppLog.warn("AudioPlayerStateMachine.executionFailed - " + action.getPlayerActionType());
    }

    @Override
    public void removeListener(PlaybackState action) {
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setCallback(PlayerStateListener callback) {
        playerContext.stateListener = callback;
    }

    public void setPath(String path) {
        playerContext.sourcePath = path;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Periodic callback while registered; detects the end position and posts progress updates.
     */
    @Override
    public void refresh() {
        if (playerContext.mediaPlayer.isPlaying()) {
            try {
                // pause() only queues the pause, and endReached is set before the message is
                // built, so this end-position update carries arg2 1.
                if ((playerContext.state == PlayerState.PLAYER_STATE_PLAYING) && (playerContext.mediaPlayer.getCurrentPosition() >= playerContext.videoEndTime)) {
                    AppLog.debug(String.format("End of video reached. Current pos: %d Video End: %d", playerContext.mediaPlayer.getCurrentPosition(), playerContext.videoEndTime));
                    pause();
                    endReached = true;
                }

                int percent = computeProgress();
                if((lastProgress != percent) && playerContext.state == PlayerState.PLAYER_STATE_PLAYING) {
                    Message message = Message.obtain(handler); 
                    message.arg1 = percent;
                    message.arg2 = endReached ? 1 : 0;
                    message.sendToTarget();
                }
                lastProgress = percent;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                AppLog.error("MediaPlayer.sleepPeriodTimeout invalid state: " + playerContext.state);
            }
        }
    }

    public void setStartTime(int startTime) {
        AppLog.debug(String.format("setVideoStartTime : %d", startTime));
        playerContext.videoStartTime = startTime;
    }

    public void initialize() {
        AppLog.debug("initialize");
        reset();
        TaskQueue.getInstance().addAction(initializeAction);
    }

    public void setEndTime(int endTime) {
        AppLog.debug("AudioPlayerStateMachine.setVideoEndTime: " + endTime);
        playerContext.videoEndTime = endTime;
    }

    @Override
    public void notifyStarted(PlaybackState action) {
        AppLog.debug("AudioPlayerStateMachine.executionCompleted - " + action.getPlayerActionType());
    }

    @Override
    public void notifyStopped(PlaybackState action) {
       
    }

    public boolean isPlaying() {
        return playerContext.mediaPlayer.isPlaying();
    }

    public void resume() {
        AppLog.debug("resumePlaying");
        // After the end pause a plain start would continue from the end position, so playFrom(0)
        // seeks back to the start time first.
        if (endReached) {
            playFrom(0);
        } else {
            TaskQueue.getInstance().addAction(startAction);
        }
        TaskQueue.getInstance().addRefreshable(this);
    }

    public void pause() {
        AppLog.debug("pausePlaying");
        TaskQueue.getInstance().addAction(pauseAction);
        TaskQueue.getInstance().removeRefreshable(this);
    }

    /**
     * Stops playback if needed and queues the finalize action.
     */
    @Override
    public void finalize() {
        AppLog.debug("finalize");

        // Stop is queued only while PLAYING; the finalize step is queued in every case. This
        // overrides Object.finalize, so the garbage collector may also call it.
        if (playerContext.state == PlayerState.PLAYER_STATE_PLAYING) {
            TaskQueue.getInstance().addAction(stopAction);
        }
        TaskQueue.getInstance().addAction(finalizeAction);
        TaskQueue.getInstance().removeRefreshable(this);
    }

    public void stop() {
        AppLog.debug("AudioPlayerStateMachine.stopPlaying");

        TaskQueue.getInstance().addAction(stopAction);
        TaskQueue.getInstance().removeRefreshable(this);
    }

    /**
     * Drops this player's steps from the shared TaskQueue; other callers' tasks stay. It forces
     * IDLE without calling reset() on the MediaPlayer.
     */
    public void reset() {
        AppLog.debug("AudioPlayerStateMachine.reset");

        TaskQueue.getInstance().clearActions(initializeAction, startAction, pauseAction, stopAction,
                seekAction, finalizeAction);
        playerContext.state = PlayerState.PLAYER_STATE_IDLE;

        TaskQueue.getInstance().removeRefreshable(this);
    }

    /**
     * Reads the context state rather than the MediaPlayer, unlike isPlaying, so the two can
     * disagree while queued actions are still pending.
     */
    public boolean isPaused() {
        return (playerContext.state == PlayerState.PLAYER_STATE_PAUSED);
    }
}
