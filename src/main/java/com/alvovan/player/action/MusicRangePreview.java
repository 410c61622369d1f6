/*
 * Starts a preview of a music range on a fresh audio player built for the given track. It sets the
 * path, both range limits, a progress listener and a state listener before starting playback, and
 * hands the player back to the caller.
 */
package com.alvovan.player.action;

import com.alvovan.player.PlayerStateListener;
import com.alvovan.player.ProgressListener;
import com.alvovan.videokit.AudioTrack;

/**
 * The music range preview: plays a track from the range start to its end, where the player pauses
 * and reports onSecondaryProgress. Call from the main thread; finalize() the player when done.
 */
public class MusicRangePreview {

    public static AudioPlayerStateMachine play(AudioTrack track, int startMs, int endMs,
                                               ProgressListener listener,
                                               PlayerStateListener stateListener) {
        // A new player is created on every call. The caller owns the returned instance and must
        // pause or finalize it.
        AudioPlayerStateMachine player = new AudioPlayerStateMachine(track.id);
        player.setPath(track.sourcePath);
        player.setStartTime(startMs);
        player.setEndTime(endMs);
        player.setProgressListener(listener);
        player.setCallback(stateListener);
        // Playback starts only after every setter above has run, so the range and listeners are
        // already in place.
        player.playFrom(0);
        return player;
    }
}
