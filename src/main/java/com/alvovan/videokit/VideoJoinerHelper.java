/*
 * Plans and starts the joining of several media items, optionally with a music track mixed in.
 * findJoinMode derives a mode number from whether the inputs share codecs, frame rate, resolution
 * and video codec, and whether audio has been set. Each join method builds an EditorState, either
 * a transcoding one for a target size and fps or a plain join, and adds a mix state from JoinMixer
 * when audio is set. It then asks the user to confirm and hands the work to ExportLauncher,
 * together with a Bundle from saveInstanceState and each item's AVInfo. setAudio and setMusicRange
 * must be called before a join, because the mix is built from those fields at that moment.
 */
package com.alvovan.videokit;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvovan.action.EditorState;
import com.alvovan.action.ExportTaskGroup;
import com.alvovan.codec.ActionBuilder;
import com.alvovan.codec.JoinCommandGenerator;
import com.alvovan.util.AppLog;
import com.alvovan.util.ExportLauncher;
import com.alvovan.util.TimeFormat;
import com.cutvideo.maker.setting.R;

import java.util.LinkedList;
import java.util.List;

public class VideoJoinerHelper {

	/**
	 * Supplies strings, the confirmation dialog and the context for launching exports.
	 */
	private FragmentActivity m_Activity = null;
	/**
	 * Holds the audio and video gains and builds the mix step. Its own state is written into the
	 * same Bundle by saveInstanceState.
	 */
	private JoinMixer m_JoinMixer;

	/**
	 * One of 0 to 5 as set by findJoinMode; it stays 0 until that method runs.
	 */
	private int m_JoinMode = 0;
	/**
	 * When null, no mix step is built and the join runs alone.
	 */
	private AudioTrack m_Audio = null;
	/**
	 * -1 means no range has been set. Both bounds are passed unchanged to createMixAction.
	 */
	private int m_MusicStartTime = -1;
	private int m_MusicEndTime = -1;

	public VideoJoinerHelper(FragmentActivity activity) {
		m_Activity = activity;
		m_JoinMixer = new JoinMixer(activity);
	}

	public int getMusicStartTime() {
		return m_MusicStartTime;
	}

	public int getMusicEndTime() {
		return m_MusicEndTime;
	}

	public void setAudio(AudioTrack audio) {
		m_Audio = audio;
	}
	
	public void setAudioGain(float gain) {
		m_JoinMixer.setAudioGain(gain);
	}
	
	public void setVideoGain(float gain) {
		m_JoinMixer.setVideoGain(gain);
	}

	public void setMusicRange(int start, int end) {
		m_MusicStartTime = start;
		m_MusicEndTime = end;
	}

	/**
	 * Keys carry the class name as a prefix. The audio id is written only when a track is set, so
	 * whoever reads this Bundle must handle that key being absent.
	 */
	public void saveInstanceState(Bundle outState) {
		AppLog.debug("VideoJoinerHelper.saveInstance");
		// join fields
		outState.putInt("VideoJoinerHelper.m_JoinMode", m_JoinMode);
		outState.putInt("VideoJoinerHelper.m_MusicStartTime", m_MusicStartTime);
		outState.putInt("VideoJoinerHelper.m_MusicEndTime", m_MusicEndTime);
		if (null != m_Audio) {
			outState.putInt("VideoJoinerHelper.m_Audio.m_Id", m_Audio.id);
		}
		m_JoinMixer.saveInstanceState(outState);
	}

	/**
	 * Audio adds 1 to a base mode. The base is 0 when codecs and resolution/video codec all match,
	 * 2 when resolution/video codec differ (whether or not codecs match), and 4 when codecs differ
	 * but resolution/video codec match. For example, with audio set, matching codecs and a
	 * different resolution, the mode is 3.
	 */
	public void findJoinMode(List<MediaInfo> mediaInfoList) {
		boolean bSameCodecs = TimeFormat.hasSameCodecs(mediaInfoList);
		// True only when the frame rate matches as well as resolution and video codec; a
		// frame-rate mismatch alone sends the inputs to mode 2 or 3.
		boolean bSameResolutionAndVideoCodecs = TimeFormat.hasSameFrameRate(mediaInfoList)
				&& TimeFormat.hasSameResolutionAndVideoCodec(mediaInfoList);
		if (null == m_Audio && bSameCodecs && bSameResolutionAndVideoCodecs) {
			if (AppConfig.debugLog) {
				AppLog
						.debug("VideoJoinerHelper.findJoinMode, m_Audio == null && bSameCodecs && bSameResolutionAndVideoCodecs");
			}
			m_JoinMode = 0;
		} else if (null != m_Audio && bSameCodecs && bSameResolutionAndVideoCodecs) {
			if (AppConfig.debugLog) {
				AppLog
						.debug("VideoJoinerHelper.findJoinMode, m_Audio != null && bSameCodecs && bSameResolutionAndVideoCodecs");
			}
			m_JoinMode = 1;
		} else if (null == m_Audio && bSameCodecs && !bSameResolutionAndVideoCodecs) {
			if (AppConfig.debugLog) {
				AppLog.debug("VideoJoinerHelper.findJoinMode, m_Audio == null && bSameCodecs "
						+ "&& !bSameResolutionAndVideoCodecs");
			}
			m_JoinMode = 2;
		} else if (null != m_Audio && bSameCodecs && !bSameResolutionAndVideoCodecs) {
			if (AppConfig.debugLog) {
				AppLog.debug("VideoJoinerHelper.findJoinMode, m_Audio != null && bSameCodecs "
						+ "&& !bSameResolutionAndVideoCodecs");
			}
			m_JoinMode = 3;
		} else if (null == m_Audio && !bSameCodecs && !bSameResolutionAndVideoCodecs) {
			if (AppConfig.debugLog) {
				AppLog.debug("VideoJoinerHelper.findJoinMode, m_Audio == null && !bSameCodecs "
						+ "&& !bSameResolutionAndVideoCodecs");
			}
			m_JoinMode = 2;
		} else if (null != m_Audio && !bSameCodecs && !bSameResolutionAndVideoCodecs) {
			if (AppConfig.debugLog) {
				AppLog.debug("VideoJoinerHelper.findJoinMode, m_Audio != null && !bSameCodecs "
						+ "&&  !bSameResolutionAndVideoCodecs");
			}
			m_JoinMode = 3;
		} else if (null == m_Audio && !bSameCodecs && bSameResolutionAndVideoCodecs) {
			if (AppConfig.debugLog) {
				AppLog.debug("VideoJoinerHelper.findJoinMode,  m_Audio == null && !bSameCodecs "
						+ "&& bSameResolutionAndVideoCodecs");
			}
			m_JoinMode = 4;
		} else if (null != m_Audio && !bSameCodecs && bSameResolutionAndVideoCodecs) {
			if (AppConfig.debugLog) {
				AppLog.debug("VideoJoinerHelper.findJoinMode, m_Audio != null && !bSameCodecs "
						+ "&& bSameResolutionAndVideoCodecs");
			}
			m_JoinMode = 5;
		} else {
			AppLog.warn("VideoJoinerHelper.findJoinMode, else case: (m_Audio==null): "
					+ (null == m_Audio) + " bSameCodecs"
					+ bSameCodecs
					+ " bSameResolutionAndVideoCodecs:  " + bSameResolutionAndVideoCodecs);
		}

		if (AppConfig.debugLog) {
			AppLog.debug("VideoJoinerHelper.findJoinMode, mode: " + m_JoinMode);
		}
	}

	/**
	 * Width, height and fps go to ActionBuilder as the target format for the transcoded join.
	 */
	public void transcodeAndJoinVideos(List<MediaInfo> mediaInfoList, int width, int height,
			int fps) {

		AppLog.debug("VideoJoinerHelper.transcodeAndJoinVideos, Width: " + width + " Height: " 
		+ height);
		
		// The actions are built before confirmation, so they are created even if the user
		// declines.
		final EditorState joinState = ActionBuilder.createTranscodeJoinAction(mediaInfoList, width, height, fps);
		joinState.setSelected(false);
		joinState.setLooping(false);
		joinState.setProgressMessage(m_Activity.getString(R.string.MERGE_PROGRESS_MSG));

		EditorState audioMixerState = null;
		if (null != m_Audio) {
			// The mix is built from the music range held at this moment; later calls to
			// setMusicRange do not affect it.
			audioMixerState = m_JoinMixer.createMixAction(m_Audio, m_MusicStartTime, m_MusicEndTime);
		}
		
		for (int i = 0; i < mediaInfoList.size(); i++) {
			mediaInfoList.get(i).printInfo("VideoJoinerHelper.transcodeAndJoinVideos");
		}

		// When confirmProcessing returns false, nothing is launched and the built states are
		// dropped.
		if (TimeFormat.confirmProcessing(m_Activity, mediaInfoList, joinState.getCommandName())) {
			final Bundle outState = new Bundle();
			// Captures the join mode, music range, audio id and mixer state, and passes them to
			// the export along with the work.
			saveInstanceState(outState);
				
			List<AVInfo> avInfoList = new LinkedList<AVInfo>();
			
			for(MediaInfo mediaInfo : mediaInfoList) {
				avInfoList.add(mediaInfo.getAVInfo());
			}
			
			if (audioMixerState == null) {
				ExportLauncher.startExport(m_Activity, joinState, VideoToolsActivity.REQUEST_JOIN,
						outState, avInfoList);
			} else {
				ExportTaskGroup joinAndMixGroup = new ExportTaskGroup();

				// Each task gets half the progress weight, and the mix is offset by 50 so its
				// progress follows the join's in a single bar.
				joinState.setProgressWeight(0.5);
				joinState.setProgressOffset(0);
				joinAndMixGroup.addTask(joinState);

				audioMixerState.setProgressWeight(0.5);
				audioMixerState.setProgressOffset(50);
				joinAndMixGroup.addTask(audioMixerState);

				ExportLauncher.startExport(m_Activity, joinAndMixGroup, VideoToolsActivity.REQUEST_JOIN,
						outState, avInfoList);
			}
		}
	}

	/**
	 * Unlike transcodeAndJoinVideos, no target width, height or fps is given; JoinCommandGenerator
	 * builds the join from the inputs alone. The confirm, mix and launch steps are otherwise the
	 * same.
	 */
	public void joinVideos(List<MediaInfo> mediaInfoList) {
		AppLog.debug("VideoJoinerHelper.joinVideos");
		final JoinCommandGenerator joinCommandGenerator = new JoinCommandGenerator();
		final EditorState joinState = joinCommandGenerator.createJoinAction(mediaInfoList);

		joinState.setSelected(false);
		joinState.setLooping(false);
		joinState.setProgressMessage(m_Activity.getString(R.string.MERGE_PROGRESS_MSG));

		EditorState audioMixerState = null;
		if (null != m_Audio) {
			audioMixerState = m_JoinMixer.createMixAction(m_Audio, m_MusicStartTime, m_MusicEndTime);
		}
		
		for (int i = 0; i < mediaInfoList.size(); i++) {
			mediaInfoList.get(i).printInfo("VideoJoinerHelper.joinOriginalVideos");
		}

		if (TimeFormat.confirmProcessing(m_Activity, mediaInfoList, joinState.getCommandName())) {
			
			List<AVInfo> avInfoList = new LinkedList<AVInfo>();
			
			for(MediaInfo mediaInfo : mediaInfoList) {
				avInfoList.add(mediaInfo.getAVInfo());
			}
			
			final Bundle outState = new Bundle();
			// Building the AVInfo list before saving state has no effect on the result; both
			// happen before the launch.
			saveInstanceState(outState);
			if (audioMixerState == null) {
				ExportLauncher.startExport(m_Activity, joinState, VideoToolsActivity.REQUEST_JOIN,
						outState, avInfoList);
			} else {
				ExportTaskGroup joinAndMixGroup = new ExportTaskGroup();

				joinState.setProgressWeight(0.5);
				joinState.setProgressOffset(0);
				joinAndMixGroup.addTask(joinState);

				audioMixerState.setProgressWeight(0.5);
				audioMixerState.setProgressOffset(50);
				joinAndMixGroup.addTask(audioMixerState);

				ExportLauncher.startExport(m_Activity, joinAndMixGroup, VideoToolsActivity.REQUEST_JOIN,
						outState, avInfoList);
			}
		}
	}

	/**
	 * Meaningful only after findJoinMode has run; before that it returns 0.
	 */
	public int getJoinMode() {
		return m_JoinMode;
	}
}
