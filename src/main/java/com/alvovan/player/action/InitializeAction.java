/*
 * Loads the context's sourcePath into the shared MediaPlayer and prepares it synchronously on the
 * queue's thread, then marks the context INITIALIZED and tells the state listener. A failed first
 * attempt resets the player, waits 300 ms and tries exactly once more; doAction reports false only
 * if the state is not allowed or the retry fails too.
 */
package com.alvovan.player.action;

import com.alvovan.player.PlayerAction;
import com.alvovan.player.PlayerActionType;
import com.alvovan.player.PlayerContext;
import com.alvovan.player.PlayerState;
import com.alvovan.util.AppLog;

import java.io.IOException;

public class InitializeAction extends PlayerAction {

    public InitializeAction(PlayerContext stateHolder) {
        this.stateHolder = stateHolder;
        action = PlayerActionType.PLAYER_ACTION_INITIALIZE;
    }

    /**
     * State and listener change only after prepare() returns, so a throwing attempt leaves the
     * context state as it was.
     */
    private void prepareSource() throws IOException {
        stateHolder.mediaPlayer.setDataSource(stateHolder.sourcePath);
        stateHolder.mediaPlayer.prepare();
        stateHolder.state = PlayerState.PLAYER_STATE_INITIALIZED;
        if(stateHolder.stateListener != null) {
            stateHolder.stateListener.onStateChanged(PlayerState.PLAYER_STATE_INITIALIZED);
        }
    }
    
    @Override
    public boolean doAction() {
        AppLog.debug("AudioPlayerActionInitialize.doAction - Entry");
        boolean result = true;

        if (stateHolder.state.equals(PlayerState.PLAYER_STATE_INITIALIZED)) {
            AppLog.debug("AudioPlayerActionInitialize.doAction - Already in INITIALIZED state, do nothing");
        } else if(checkStateAllowed() == false) {
            AppLog.error("AudioPlayerActionInitialize.doAction, action not allowed current state!");
            result = false;
        } else {
            try {
                prepareSource();
            } catch (Throwable firstError) {
                AppLog.error("AudioPlayerActionInitialize, e1: " + firstError.toString());
                firstError.printStackTrace();
                
                // reset the player and retry once
                stateHolder.mediaPlayer.reset();

                // MediaPlayer accepts setDataSource only in its Idle state, which the reset above
                // restores before the second attempt.
                try {
                    // An interrupt during the sleep throws InterruptedException, which the
                    // Throwable catch turns into a false result.
                    Thread.sleep(300);
                    prepareSource();
                } catch (Throwable retryError) {
                    retryError.printStackTrace();
                    AppLog.error("AudioPlayerActionInitialize, e2: " + retryError.toString());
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
