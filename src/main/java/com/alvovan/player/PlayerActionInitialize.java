/*
 * Prepares the video view from the context's sourcePath and blocks the queue until preparation
 * finishes. The constructor registers the view's prepared listener, which sets INITIALIZED and
 * calls TaskQueue.signalCompletion. doAction sets the path and then waits in
 * TaskQueue.waitForCompletion for up to 10000 ms, so the two halves pair up through the queue.
 */
package com.alvovan.player;

import android.media.MediaPlayer;

import com.alvovan.action.TaskQueue;
import com.alvovan.util.AppLog;
import com.alvovan.util.CrashlyticsWrapper;
import com.alvovan.videokit.AppConfig;

public class PlayerActionInitialize extends PlayerAction {
    public PlayerActionInitialize(PlayerContext playerContext) {
        this.stateHolder = playerContext;
        this.action = com.alvovan.player.PlayerActionType.PLAYER_ACTION_INITIALIZE;
        //on prepared
        this.stateHolder.videoView.setOnPreparedListener(
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (AppConfig.debugLog)
                            AppLog.debug("PlayerActionInitialize::onPrepared called");
                        stateHolder.state = PlayerState.PLAYER_STATE_INITIALIZED;
                        TaskQueue.getInstance().signalCompletion();
                    }
                }
        );
    }

    @Override
    public boolean doAction() {
        boolean result = true;
        if (AppConfig.debugLog) AppLog.debug("PlayerActionInitialize.doAction - Entry");
        // Already INITIALIZED counts as success without touching the view; otherwise only IDLE
        // passes the validator.
        if (stateHolder.state.equals(PlayerState.PLAYER_STATE_INITIALIZED)) {
            if (AppConfig.debugLog)
                AppLog.debug("PlayerActionInitialize.doAction - Already in INITIALIZED state, do nothing");
        } else {
            if (!checkStateAllowed()) {
                result = false;
            } else {
                try {
                    stateHolder.videoView.setVideoPath(stateHolder.sourcePath);
                    // The wait's return is ignored, so the action reports true even if the wait
                    // ends before onPrepared; the state stays IDLE until onPrepared arrives.
                    TaskQueue.getInstance().waitForCompletion(10000);
                } catch (IllegalArgumentException iae) {
                    AppLog.error("PlayerActionInitialize - IllegalArgumentException");
                    iae.printStackTrace();
                    CrashlyticsWrapper.logException(iae);
                    result = false;
                } catch (IllegalStateException ise) {
                    AppLog.error("PlayerActionInitialize - IllegalStateException");
                    ise.printStackTrace();
                    CrashlyticsWrapper.logException(ise);
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isUsable() {
        return false;
    }
}
