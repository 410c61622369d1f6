/*
 * Builds the mix step that lays a music track over a joined video. The gains set on the mixer are
 * read when createMixAction runs, so the setters must be called first. The returned MixTask keeps
 * only the mix bundle and makes its command later, in doAction, once its input path is known. The
 * gains go into the activity's saved state, and the task saves and restores its bundle under
 * "mixData".
 */
package com.alvovan.videokit;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvovan.action.AddMusicCommandGenerator;
import com.alvovan.action.CommandGeneratorFactory;
import com.alvovan.action.EditTask;
import com.alvovan.action.EditorState;
import com.alvovan.ffmpeg.NativeWrapper;
import com.alvovan.util.AppStorage;
import com.cutvideo.maker.setting.R;

/**
 * Mixes a music track into the joined video, at the gains set for the video's own sound and for
 * the music.
 */
public class JoinMixer {

	private FragmentActivity m_Activity = null;
	/**
	 * Both gains start at 1.0, so a mixer whose setters were never called passes 1.0 for each into
	 * the mix bundle.
	 */
	private float m_AudioGain = 1.0f;
	private float m_VideoGain = 1.0f;

	public JoinMixer(FragmentActivity activity) {
		m_Activity = activity;
	}

	public void setAudioGain(float gain) {
		m_AudioGain = gain;
	}

	public void setVideoGain(float gain) {
		m_VideoGain = gain;
	}

	/**
	 * The mix step of a [join, mix] group; it runs on the join's output.
	 */
	public EditorState createMixAction(AudioTrack track, int startMs, int endMs) {
		MixTask mix = new MixTask();
		// The bundle is built here from the current gains, so a setter called after this does not
		// change a task that has already been made.
		mix.m_MixData = AddMusicCommandGenerator.createMixBundle(track, m_VideoGain, m_AudioGain, startMs,
				endMs);
		mix.setProgressMessage(m_Activity.getString(R.string.MERGE_PROGRESS_MSG));
		return mix;
	}

	public void saveInstanceState(Bundle outState) {
		// The keys carry the class name so they don't clash with other entries in the activity's
		// shared Bundle.
		outState.putFloat("JoinMixer.m_AudioGain", m_AudioGain);
		outState.putFloat("JoinMixer.m_VideoGain", m_VideoGain);
	}

	/**
	 * Its input, the join's output, is handed over by the group when the join has run; the
	 * add-music generator makes the command from the mix bundle then. The joined file is an
	 * intermediate and goes with the temp files.
	 */
	public static class MixTask extends EditTask {

		private Bundle m_MixData = null;

		@Override
		public boolean doAction() {
			// inputPath must be set before this runs, and it is probed here, at run time, because
			// the file may not exist until the step before it has run. The command has to be set
			// before super.doAction is called.
			setCommand(CommandGeneratorFactory.create("FFMPEGAddMusicCommandGenerator").generateCommand(
					inputPath, NativeWrapper.getInstance().getAVInfo(inputPath), m_MixData));
			AppStorage.getInstance().registerTempFile(inputPath);
			return super.doAction();
		}

		@Override
		public Bundle saveState() {
			Bundle state = super.saveState();
			// The mix bundle is the only state this subclass adds; without it, a restored task
			// would pass a null bundle to the generator.
			state.putBundle("mixData", m_MixData);
			return state;
		}

		@Override
		public void restoreState(Bundle state) {
			super.restoreState(state);
			m_MixData = state.getBundle("mixData");
		}
	}
}
