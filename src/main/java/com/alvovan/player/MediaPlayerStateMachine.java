/*
 * Drives one video view through a playback lifecycle by queuing action objects on the shared
 * TaskQueue instead of calling the view directly. The constructor builds one PlayerContext and
 * hands it to six action objects, so every action reads and writes the same state, seek target and
 * time window. Public calls such as startPlaying, pausePlaying and stopPlaying only enqueue
 * actions and add or remove this object as a refreshable with TaskQueue. refresh compares the
 * playback position with videoEndTime and posts progress percentages to a main-looper handler that
 * feeds the ProgressListener. Completion of the media resets the machine and queues a fresh
 * initialize.
 */
package com.alvovan.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvovan.action.PlaybackState;
import com.alvovan.action.PlaybackStateHolder;
import com.alvovan.action.TaskQueue;
import com.alvovan.action.ViewRefreshable;
import com.alvovan.util.AppLog;
import com.alvovan.util.CrashlyticsWrapper;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.AppConfig;

public class MediaPlayerStateMachine
        implements PlaybackStateHolder,
        ViewRefreshable {

    //player state data
    private PlayerContext playerData = null;
    //player actions
    private PlayerActionInitialize initializeAction = null;
    private PlayerActionStart startAction = null;
    private PlayerActionPause pauseAction = null;
    private PlayerActionStop stopAction = null;
    private PlayerActionSeek seekAction = null;
    private PlayerActionFinalize finalizeAction = null;

    /**
     * Bound to the main looper, so ProgressListener callbacks arrive on the main thread whichever
     * thread calls refresh; arg1 carries the percent, and arg2 selects primary (0) or secondary
     * progress.
     */
    private Handler handler = null;
    private ProgressListener progressListener = null;

    /**
     * Last percent computed by refresh; a message is posted only when the new value differs, so an
     * unchanged position sends nothing.
     */
    private int lastPercent = 0;
    /**
     * Set when refresh sees the position reach videoEndTime; it marks later progress messages as
     * secondary and makes resumePlaying restart from the start time. startPlaying clears it.
     */
    private boolean endReached = false;

    protected MediaPlayerStateMachine() {
    }

    public MediaPlayerStateMachine(
            ZeoVideoView videoView,
            int id) {
        // The context must be filled before the actions are built, because the initialize and seek
        // action constructors register listeners on playerData.videoView.
        playerData = new PlayerContext();
        playerData.id = id;
        playerData.videoView = videoView;

        // actions
        initializeAction = new PlayerActionInitialize(playerData);
        startAction = new PlayerActionStart(playerData);
        pauseAction = new PlayerActionPause(playerData);
        stopAction = new PlayerActionStop(playerData);
        seekAction = new PlayerActionSeek(playerData);
        finalizeAction = new PlayerActionFinalize(playerData);

        // on completion
        playerData.videoView.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (AppConfig.debugLog)
                            AppLog.debug("MediaPlayerStateMachine.onCompletion");
                        // COMPLETED is overwritten at once by reset(), which clears this player's
                        // queued actions and returns to IDLE. IDLE is one of the states that admit
                        // INITIALIZE, so the re-queued initialize is allowed.
                        playerData.state = PlayerState.PLAYER_STATE_COMPLETED;
                        reset();
                        TaskQueue.getInstance().addAction(initializeAction);
                    }
                }
        );

        // handler
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                final int percent = msg.arg1;
                final int type = msg.arg2;
                if (progressListener != null) {
                    switch (type) {
                        case 0:
                            progressListener.onProgress(percent);
                            break;
                        default:
                            progressListener.onSecondaryProgress(percent);
                            break;
                    }
                }
            }
        };
    }

    /**
     * Maps the current position into the start–end window as 0–100: start 10000, end 70000 and
     * position 40000 give 30000 / 60000 * 100 = 50. Positions outside the window are clamped. If
     * start equals end, the double division yields NaN or an infinity, which the int cast turns
     * into 0 or an extreme value that the clamp brings back to 0 or 100.
     */
    private int computeProgressPercent() {
        int percent = (int) ((playerData.videoView.getCurrentPosition() - playerData.videoStartTime) /
                ((double) playerData.videoEndTime - playerData.videoStartTime) * 100.0);
        if (percent < 0)
            percent = 0;
        if (percent > 100)
            percent = 100;
        return percent;
    }

    public void startPlaying(int seekToTime) {
        if (AppConfig.debugLog)
            AppLog.debug("MediaPlayerStateMachine.startPlaying at time "
                    + TimeFormat.formatTime(seekToTime, true)
                    + " Video Start Time: " + TimeFormat.formatTime(playerData.videoStartTime, true));
        // A time of 0 means the window start, so startPlaying(0) replays from videoStartTime; the
        // seek action skips seeking when this target is 0 right after initialization.
        if (seekToTime == 0)
            playerData.seekTarget = playerData.videoStartTime;
        else
            playerData.seekTarget = seekToTime;
        if (playerData.state == PlayerState.PLAYER_STATE_PLAYING) {
            // stop playing before seeking
            TaskQueue.getInstance().addAction(pauseAction);
        }
        // An unprepared view gets an initialize queued first, so the seek that follows finds a
        // prepared view.
        if (!playerData.videoView.isVideoPrepared()) {
            if (AppConfig.debugLog)
                AppLog.debug("MediaPlayerStateMachine.startPlaying - Video not prepared, initializing.");
            TaskQueue.getInstance().addAction(initializeAction);
        }
        TaskQueue.getInstance().addAction(seekAction);
        TaskQueue.getInstance().addAction(startAction);
        // Registers for refresh calls so progress reporting and end detection run during playback.
        TaskQueue.getInstance().addRefreshable(this);
        endReached = false;
    }

    /**
     * Only logs the action type as a warning; nothing is stored.
     */
    @Override
    public void addListener(PlaybackState action) {
        AppLog.warn("MediaPlayerStateMachine.executionFailed - " + action.getPlayerActionType());
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setStateListener(PlayerStateListener listener) {
        playerData.stateListener = listener;
    }

    public void setFilePath(String filePath) {
        if (AppConfig.debugLog)
            AppLog.debug("MediaPlayerStateMachine.setFilePath: " + filePath);
        playerData.sourcePath = filePath;
    }

    @Override
    public boolean isActive() {
        // Always true; this object never reports itself inactive.
        return true;
    }

    @Override
    public void refresh() {
        // Does nothing unless the view reports playing, so a paused or stopped view sends no
        // progress.
        if (playerData.videoView.isVideoPlaying()) {
            try {
                // Reaching videoEndTime queues a pause and unregisters this object, so playback
                // ends at the window end rather than the media end. If a message is still sent in
                // this call, endReached gives it 1 in arg2.
                if (playerData.state == PlayerState.PLAYER_STATE_PLAYING
                        && playerData.videoView.getCurrentPosition() >= playerData.videoEndTime) {
                    if (AppConfig.debugLog)
                        AppLog.debug(
                                String.format("End of video reached. Current pos: %d Video End: %d",
                                        playerData.videoView.getCurrentPosition(), playerData.videoEndTime));
                    this.pausePlaying();
                    endReached = true;
                }
                final int percent = computeProgressPercent();
                // Progress is posted only while the shared state is PLAYING and the percent has
                // changed; lastPercent is updated either way.
                if ((lastPercent != percent)
                        && (playerData.state == PlayerState.PLAYER_STATE_PLAYING)) {
                    Message msg = Message.obtain(handler);
                    msg.arg1 = percent;
                    msg.arg2 = endReached ? 1 : 0;
                    msg.sendToTarget();
                }
                lastPercent = percent;
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                AppLog.error("MediaPlayer.sleepPeriodTimeout invalid state: " + playerData.state);
                CrashlyticsWrapper.logException(ex);
            }
        }
    }

    public void setVideoStartTime(int timeMs) {
        if (AppConfig.debugLog)
            AppLog.debug(String.format("MediaPlayerStateMachine.setVideoStartTime : %d", timeMs));
        playerData.videoStartTime = timeMs;
    }

    @Override
    public void removeListener(PlaybackState action) {
        if (AppConfig.debugLog)
            AppLog.debug("MediaPlayerStateMachine.executionStarted - " + action.getPlayerActionType());
    }

    public void initialize() {
        if (AppConfig.debugLog)
            AppLog.debug("MediaPlayerStateMachine.initialize");
        // reset drops this player's pending actions and returns to IDLE, the only state the
        // validator lets INITIALIZE run from.
        this.reset();
        TaskQueue.getInstance().addAction(initializeAction);
    }

    public void setVideoEndTime(int timeMs) {
        if (AppConfig.debugLog)
            AppLog.debug("MediaPlayerStateMachine.setVideoEndTime: " + timeMs);
        playerData.videoEndTime = timeMs;
    }

    @Override
    public void notifyStarted(PlaybackState action) {
        if (AppConfig.debugLog)
            AppLog.debug("MediaPlayerStateMachine.executionCompleted - " + action.getPlayerActionType());
    }

    @Override
    public void notifyStopped(PlaybackState action) {
    }

    public boolean isReady() {
        return playerData.videoView.isVideoPlaying();
    }

    public void resumePlaying() {
        if (AppConfig.debugLog)
            AppLog.debug("MediaPlayerStateMachine.resumePlaying");
        // After the end was reached the position sits at or past videoEndTime, so resuming replays
        // from videoStartTime through startPlaying; otherwise only a start is queued.
        if (endReached) {
            startPlaying(0);
        } else {
            TaskQueue.getInstance().addAction(startAction);
        }
        TaskQueue.getInstance().addRefreshable(this);
    }

    public void pausePlaying() {
        if (AppConfig.debugLog)
            AppLog.debug("MediaPlayerStateMachine.pausePlaying");
        TaskQueue.getInstance().addAction(pauseAction);
        TaskQueue.getInstance().removeRefreshable(this);
    }

    @Override
    public void finalize() {
        if (AppConfig.debugLog)
            AppLog.debug("MediaPlayerStateMachine.finalize");
        // Stop is queued only from PLAYING. Finalize is admitted from every state that has a
        // validator case, so it is queued unconditionally.
        if (playerData.state == PlayerState.PLAYER_STATE_PLAYING)
            TaskQueue.getInstance().addAction(stopAction);
        TaskQueue.getInstance().addAction(finalizeAction);
        TaskQueue.getInstance().removeRefreshable(this);
    }

    public void stopPlaying() {
        if (AppConfig.debugLog)
            AppLog.debug("MediaPlayerStateMachine.stopPlaying");
        TaskQueue.getInstance().addAction(stopAction);
        TaskQueue.getInstance().removeRefreshable(this);
    }

    /**
     * This player's queued steps are dropped before the state is set to IDLE, so they do not run
     * after it; other players' steps stay. stateListener is not notified of this change.
     */
    public void reset() {
        if (AppConfig.debugLog)
            AppLog.debug("MediaPlayerStateMachine.reset");
        // clear tasks
        TaskQueue.getInstance().clearActions(initializeAction, startAction, pauseAction, stopAction,
                seekAction, finalizeAction);
        // back to idle state
        playerData.state = PlayerState.PLAYER_STATE_IDLE;
        // stop refreshing
        TaskQueue.getInstance().removeRefreshable(this);
    }

    //getters

    public long getVideoStartTime() {
        return playerData.videoStartTime;
    }

    public int getVideoWidth() {
        return playerData.videoWidth;
    }

    public int getVideoHeight() {
        return playerData.videoHeight;
    }
}
