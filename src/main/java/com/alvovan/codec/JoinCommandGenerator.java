/*
 * Builds the editor state that joins clips. The first clip decides the output video codec, audio
 * codec and container, the summed clip length is stored, and ActionBuilder makes the merge action
 * from the whole list.
 */
package com.alvovan.codec;

import com.alvovan.action.EditorState;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.AudioTrack;
import com.alvovan.videokit.MediaInfo;

import java.util.List;

/**
 * Generates join actions
 * */
public class JoinCommandGenerator {

	/**
	 * The seconds string and the millisecond int hold the same 60-second limit, so change them
	 * together.
	 */
	public static String defaultDurationSeconds = "60";
	public static int defaultDurationMillis = 60000;

	private String m_OutputFileName = null;

	private ContainerFormat m_DestinationFormat = null;
	private VideoCodec m_DestinationCodec = null;
	private AudioCodec m_DestinationAudioCodec = null;

	private int m_TotalDestinationVideoDuration = 0;

	private boolean m_CapDuration = false;

	/**
	 * Each ffmpeg name reported by the probe is mapped to an internal codec name. The container is
	 * chosen from the file extension.
	 */
	private void selectCodecs(MediaInfo srcMediaInfo, AudioTrack additionalAudioTrack) {
		m_DestinationCodec = VideoCodecFactory.forName(CodecNameMapper.fromFfmpegName(
        srcMediaInfo.getAVInfo().m_VideoCodecName));
		m_DestinationAudioCodec = AudioCodecFactory.getCodecByName(CodecNameMapper.fromFfmpegName(
        srcMediaInfo.getAVInfo().m_AudioCodecName));
		m_DestinationFormat = ContainerFactory.createContainer(TimeFormat.getExtension(srcMediaInfo.path),
				srcMediaInfo.getAVInfo());
	}

	private void computeTotalDuration(List<MediaInfo> clips) {
		m_TotalDestinationVideoDuration = 0;
		for (int i = 0; i < clips.size(); i++) {
			m_TotalDestinationVideoDuration = m_TotalDestinationVideoDuration + clips.get(i).getDuration();
		}
		// A single long clip is capped only when m_CapDuration is set. For example, one 90000 ms
		// clip becomes 60000, while two 40000 ms clips stay at 80000.
		if ((clips.size() == 1) && m_CapDuration && (clips.get(0).getDuration() > defaultDurationMillis)) {
			m_TotalDestinationVideoDuration = defaultDurationMillis;
		}
	}
	
	public EditorState createJoinAction(List<MediaInfo> clips) {
		// clips must hold at least one entry, because get(0) throws on an empty list.
		selectCodecs(clips.get(0), null);
		computeTotalDuration(clips);
		return ActionBuilder.createMergeAction(clips, m_DestinationFormat, m_DestinationCodec, m_DestinationAudioCodec, "AlvoVan_join");
	}
}
