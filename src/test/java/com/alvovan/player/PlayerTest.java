/*
 * Drives the video and music players through Robolectric's shadow MediaPlayer and checks the
 * states and progress they report. media() registers a path with a fake duration, play() advances
 * main-looper time so the shadow players move forward, and a Log listener collects every state and
 * progress value. Each test waits on that Log before asserting. created() and released() record
 * each MediaPlayer as it is built and check whether it reached END, so a test can show that a
 * given player was freed.
 */
package com.alvovan.player;

import static com.alvovan.player.PlayerState.PLAYER_STATE_INITIALIZED;
import static com.alvovan.player.PlayerState.PLAYER_STATE_PAUSED;
import static com.alvovan.player.PlayerState.PLAYER_STATE_PLAYING;
import static com.alvovan.player.PlayerState.PLAYER_STATE_STOPPED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import com.alvovan.TestMedia;
import com.alvovan.action.TaskQueue;
import com.alvovan.player.action.AudioPlayerStateMachine;
import com.alvovan.player.action.MusicRangePreview;
import com.alvovan.videokit.AudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * What a player reports: states (queue thread), progress and end progress (main thread).
     */
    static class Log implements PlayerStateListener, ProgressListener {
        /**
         * These are copy-on-write lists because listeners add from the queue and main threads
         * while the test thread polls and reads them.
         */
        final List<PlayerState> states = new CopyOnWriteArrayList<>();
        final List<Float> progress = new CopyOnWriteArrayList<>();
        /**
         * Secondary progress is kept apart from progress; the tests wait for 100 here to know the
         * end of a range was reached.
         */
        final List<Float> end = new CopyOnWriteArrayList<>();

        public void onStateChanged(PlayerState state) {
            states.add(state);
        }

        public void onProgress(float percentage) {
            progress.add(percentage);
        }

        public void onSecondaryProgress(float percentage) {
            end.add(percentage);
        }

        /**
         * The wait ends at least at count states, not exactly count. The full ordered list is
         * checked by assertEquals at the end of each test.
         */
        void await(final int count) throws Exception {
            TestMedia.await(count + " states", new Callable<Boolean>() {
                public Boolean call() {
                    return states.size() >= count;
                }
            });
        }

        /**
         * Matching uses Float.equals, so 50f matches only a report of exactly 50.0, not a nearby
         * value such as 49.99.
         */
        void await(final List<Float> values, final float value) throws Exception {
            TestMedia.await("progress " + value, new Callable<Boolean>() {
                public Boolean call() {
                    return values.contains(value);
                }
            });
        }
    }

    /**
     * The MediaInfo holds the duration and a zero preparation delay. The path is returned so the
     * call can feed a setter directly.
     */
    private static String media(String path, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return path;
    }

    private static void play(int ms) {
        // Advances the main looper's clock by ms and runs everything scheduled in that span; the
        // timed callbacks behind progress reports only fire this way.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Spot-checks the admission table. For example, STOPPED admits PREPARE but not START, so a
     * stopped player must be prepared again before it plays, and COMPLETED still admits SEEK.
     */
    @Test
    public void admissionTable() {
        assertTrue(ActionValidator.isAllowed(PlayerActionType.PLAYER_ACTION_INITIALIZE, PlayerState.PLAYER_STATE_IDLE));
        assertFalse(ActionValidator.isAllowed(PlayerActionType.PLAYER_ACTION_START, PlayerState.PLAYER_STATE_IDLE));
        assertFalse(ActionValidator.isAllowed(PlayerActionType.PLAYER_ACTION_PAUSE, PLAYER_STATE_INITIALIZED));
        assertTrue(ActionValidator.isAllowed(PlayerActionType.PLAYER_ACTION_START, PLAYER_STATE_PAUSED));
        assertFalse(ActionValidator.isAllowed(PlayerActionType.PLAYER_ACTION_START, PLAYER_STATE_STOPPED));
        assertTrue(ActionValidator.isAllowed(PlayerActionType.PLAYER_ACTION_PREPARE, PLAYER_STATE_STOPPED));
        assertFalse(ActionValidator.isAllowed(PlayerActionType.PLAYER_ACTION_START, PlayerState.PLAYER_STATE_SEEKING));
        assertTrue(ActionValidator.isAllowed(PlayerActionType.PLAYER_ACTION_SEEK, PlayerState.PLAYER_STATE_COMPLETED));
        assertFalse(ActionValidator.isAllowed(PlayerActionType.PLAYER_ACTION_FINALIZE, PlayerState.PLAYER_STATE_FINALIZED));
        assertFalse(ActionValidator.isAllowed(PlayerActionType.PLAYER_ACTION_CLEANUP, PLAYER_STATE_PLAYING));
    }

    /**
     * The create listener replaces any listener set earlier and records players in creation order.
     * It must be installed before the player under test is built.
     */
    private static List<MediaPlayer> created() {
        final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        return players;
    }

    private static boolean released(MediaPlayer player) {
        // END is the shadow's state after release(), so true means the player was freed.
        return Shadows.shadowOf(player).getState() == ShadowMediaPlayer.State.END;
    }

    @Test
    public void videoPlaysPausesResumesSeeksAndStops() throws Exception {
        List<MediaPlayer> players = created();
        ZeoVideoView view = new ZeoVideoView(Robolectric.setupActivity(Activity.class));
        MediaPlayerStateMachine player = new MediaPlayerStateMachine(view, 1);
        Log log = new Log();
        player.setFilePath(media("/media/clip.mp4", 4000));
        // With the end at 2000 ms of a 4000 ms clip, 1000 ms of play reports 50 percent: 1000 /
        // 2000, measured against the end time rather than the clip length.
        player.setVideoEndTime(2000);
        player.setStateListener(log);
        player.setProgressListener(log);

        player.startPlaying(0);
        log.await(1);
        play(1000);
        log.await(log.progress, 50f);
        player.pausePlaying();
        log.await(2);
        assertFalse(view.isVideoPlaying());
        player.resumePlaying();
        log.await(3);
        // Starting again at 1500 while playing logs PAUSED and then PLAYING, so the wait jumps
        // from 3 to 5 states.
        player.startPlaying(1500);
        log.await(5);
        assertEquals(1500, view.getCurrentPosition());
        // 600 ms from 1500 passes the 2000 ms end. That reports end progress 100 and a sixth
        // state, PAUSED, instead of stopping.
        play(600);
        log.await(log.end, 100f);
        log.await(6);
        player.stopPlaying();
        log.await(7);
        assertEquals(Arrays.asList(PLAYER_STATE_PLAYING, PLAYER_STATE_PAUSED, PLAYER_STATE_PLAYING,
                PLAYER_STATE_PAUSED, PLAYER_STATE_PLAYING, PLAYER_STATE_PAUSED, PLAYER_STATE_STOPPED), log.states);
        // After stopping, the view is no longer prepared.
        assertFalse(view.isVideoPrepared());
        // finalize() here is the state machine's own method, called directly. It brings the eighth
        // state and releases the last MediaPlayer created.
        player.finalize();
        log.await(8);
        assertTrue(released(players.get(players.size() - 1)));
    }

    @Test
    public void musicPreviewPlaysTheRangeAndStopsAtItsEnd() throws Exception {
        AudioTrack track = new AudioTrack();
        track.sourcePath = media("/media/music.mp3", 6000);
        Log log = new Log();

        // The range is 1000 to 3000 ms, so progress is relative to it. 1000 ms of play is 50
        // percent, and playFrom(2500) is (2500 - 1000) / 2000 = 75 percent.
        AudioPlayerStateMachine player = MusicRangePreview.play(track, 1000, 3000, log, log);
        log.await(2);
        play(1000);
        log.await(log.progress, 50f);
        player.pause();
        log.await(3);
        assertTrue(player.isPaused());
        player.resume();
        log.await(4);
        // Like a restart of the video, playFrom logs PAUSED and then PLAYING, which become states
        // 5 and 6.
        player.playFrom(2500);
        log.await(log.progress, 75f);
        play(600);
        log.await(log.end, 100f);
        // 600 ms from 2500 passes the 3000 ms end. The player pauses there as state 7 rather than
        // stopping, so stop() still adds an eighth state.
        log.await(7);
        assertFalse(player.isPlaying());
        player.stop();
        log.await(8);
        assertEquals(Arrays.asList(PLAYER_STATE_INITIALIZED, PLAYER_STATE_PLAYING, PLAYER_STATE_PAUSED,
                PLAYER_STATE_PLAYING, PLAYER_STATE_PAUSED, PLAYER_STATE_PLAYING, PLAYER_STATE_PAUSED,
                PLAYER_STATE_STOPPED), log.states);
    }

    /**
     * A new preview drops only its own queued steps: the old preview's stop and finalize, queued
     * before it, still run and free the old player.
     */
    @Test
    public void aNewPreviewLetsTheOldOneStopAndBeFreed() throws Exception {
        // The listener must be in place before the first preview so that players.get(0) is the old
        // preview's MediaPlayer.
        List<MediaPlayer> players = created();
        AudioTrack track = new AudioTrack();
        track.sourcePath = media("/media/music.mp3", 6000);
        Log first = new Log();
        AudioPlayerStateMachine old = MusicRangePreview.play(track, 1000, 3000, first, first);
        first.await(2);

        // The queue is held, so both previews' steps wait in it together.
        final CountDownLatch hold = new CountDownLatch(1);
        // A blocking action that waits on the latch. Everything queued after it, here the old
        // finalize and then the new preview's steps, piles up behind it in call order.
        TaskQueue.getInstance().addAction(new PlayerAction() {
            public boolean doAction() {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    return false;
                }
                return true;
            }

            public boolean isUsable() {
                return true;
            }
        });
        // Queued ahead of the new preview, so this step must survive whatever the new preview
        // drops when it starts.
        old.finalize();
        Log second = new Log();
        AudioPlayerStateMachine next = MusicRangePreview.play(track, 1000, 3000, second, second);
        // Releasing the latch lets the queue run. The old preview logs STOPPED and FINALIZED, and
        // its MediaPlayer ends up released.
        hold.countDown();
        first.await(4);
        assertEquals(Arrays.asList(PLAYER_STATE_INITIALIZED, PLAYER_STATE_PLAYING, PLAYER_STATE_STOPPED,
                PlayerState.PLAYER_STATE_FINALIZED), first.states);
        assertTrue(released(players.get(0)));
        second.await(2);
        // The new preview is finalized too, and the test waits for its fourth state.
        next.finalize();
        second.await(4);
    }

    /**
     * A seek asked for while a slow one is still pending must not leave the player in SEEKING.
     */
    @Test
    public void startWorksAfterTwoSlowSeeks() throws Exception {
        // Every player built from here on delays its seek completion by 1500 ms of main-looper
        // time.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                shadow.setSeekDelay(1500);
            }
        });
        AudioTrack track = new AudioTrack();
        track.sourcePath = media("/media/music.mp3", 6000);
        Log log = new Log();

        AudioPlayerStateMachine player = MusicRangePreview.play(track, 1000, 3000, log, log);
        // Real sleeps, because the queue runs on its own thread. They give the preview's steps and
        // the second seek time to be taken up while the first seek is still pending.
        Thread.sleep(500);
        player.playFrom(2000);
        Thread.sleep(2500);
        // Advancing the main looper by 1500 ms lets the delayed seek completion run.
        play(1500);
        player.resume();
        log.await(2);
        // Exactly two states are logged, so neither seek added one. The stop that follows must
        // still produce a third state.
        assertEquals(Arrays.asList(PLAYER_STATE_INITIALIZED, PLAYER_STATE_PLAYING), log.states);
        player.stop();
        log.await(3);
    }
}
