/*
 * A plain holder with public fields and no logic. The player steps read and write these fields
 * directly, and the only thread guarantee is that state is volatile.
 */
package com.alvovan.player;

import android.media.MediaPlayer;

/**
 * The state data that all steps of one player share: the video steps use videoView, the audio
 * steps mediaPlayer. state is written on the queue thread and on the player's callback thread.
 */
public class PlayerContext {
    /**
     * volatile, so a state written on one thread is seen by the next read on the other thread.
     */
    public volatile PlayerState state = PlayerState.PLAYER_STATE_IDLE;
    public PlayerState previousState = PlayerState.PLAYER_STATE_IDLE;
    public int seekTarget = 0;
    public PlayerStateListener stateListener = null;
    public int id = 0;
    public String sourcePath = null;
    public int videoStartTime = 0;
    public int videoEndTime = 0;
    public ZeoVideoView videoView = null;
    public MediaPlayer mediaPlayer = null;
    public int videoWidth = 0;
    public int videoHeight = 0;
}
