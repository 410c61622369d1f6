package com.alvovan.videokit;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvovan.action.AddMusicCommandGenerator;
import com.alvovan.action.CommandGenerator;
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
	 * The mix step of a [join, mix] group. Its input is the join's output, which the group hands
	 * over when the join has run; the add-music generator makes the command then. The joined file
	 * is an intermediate and goes with the temp files.
	 */
	public EditorState createMixAction(AudioTrack track, int startMs, int endMs) {
		final Bundle data = AddMusicCommandGenerator.createMixBundle(track, m_VideoGain, m_AudioGain,
				startMs, endMs);
		EditTask mix = new EditTask() {
			@Override
			public boolean isPlaying() {
				CommandGenerator generator = CommandGeneratorFactory.create("FFMPEGAddMusicCommandGenerator");
				setFilePaths(generator.generateCommand(inputPath,
						NativeWrapper.getInstance().getAVInfo(inputPath), data));
				AppStorage.getInstance().registerTempFile(inputPath);
				return super.isPlaying();
			}
		};
		mix.setProgressMessage(m_Activity.getString(R.string.MERGE_PROGRESS_MSG));
		return mix;
	}

	public void saveInstanceState(Bundle outState) {
		outState.putFloat("JoinMixer.m_AudioGain", m_AudioGain);
		outState.putFloat("JoinMixer.m_VideoGain", m_VideoGain);
	}
}
