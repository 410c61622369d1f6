package com.alvovan.player.action;

import com.alvovan.player.PlayerAction;
import com.alvovan.player.PlayerActionType;
import com.alvovan.player.PlayerContext;
import com.alvovan.player.PlayerState;
import com.alvovan.util.AppLog;

public class StartAction extends PlayerAction {

    public StartAction(PlayerContext stateHolder) {
        this.stateHolder = stateHolder;
        action = PlayerActionType.PLAYER_ACTION_START;
    }

    @Override
    public boolean doAction() {
        AppLog.debug("AudioPlayerActionStart.doAction - Entry");

        boolean result = false;
        // check if we're already playing
        if (stateHolder.state.equals(PlayerState.PLAYER_STATE_PLAYING)) {
            AppLog.debug("AudioPlayerActionStart.doAction - Already in PLAYING state, do nothing");
            result = true;
        } else if (checkStateAllowed()) {
            // start the player
            stateHolder.mediaPlayer.start();
            // wait up to 5 seconds for playback to begin
            int startWaitTime = 0;
            // Polls every 20 ms for up to 5000 ms, which is 250 polls. An interrupt ends the wait
            // and stays set for the queue's thread.
            while(!stateHolder.mediaPlayer.isPlaying() && startWaitTime < 5000) {
                try {
                    Thread.sleep(20);
                    startWaitTime += 20;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            // The state becomes PLAYING even if the wait timed out. The return value reports
            // whether the player is really playing.
            stateHolder.state = PlayerState.PLAYER_STATE_PLAYING;
            if(stateHolder.stateListener != null) {
                stateHolder.stateListener.onStateChanged(PlayerState.PLAYER_STATE_PLAYING);
            }
            result = stateHolder.mediaPlayer.isPlaying();
        }
        return result;
    }

    @Override
    public boolean isUsable() {
        return true;
    }
}
