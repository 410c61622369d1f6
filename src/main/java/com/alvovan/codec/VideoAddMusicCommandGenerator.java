/*
 * Chooses a container and an audio codec for a video that is getting a music track. It then picks
 * one of ActionBuilder's add or mix actions from the video's audio stream count and the original
 * volume. initializeCodecs fills the container and codec fields that generateAddMusicAction reads,
 * so it runs first in every call.
 */
package com.alvovan.codec;

import com.alvovan.action.EditorState;
import com.alvovan.util.AppLog;
import com.alvovan.videokit.AVInfo;
import com.alvovan.videokit.AudioTrack;
import com.alvovan.videokit.MediaInfo;

public class VideoAddMusicCommandGenerator {
    private String sourcePath = null;

    private ContainerFormat container = null;
    private VideoCodec videoCodec = null;
    private AudioCodec audioCodec = null;

    private void initializeCodecs(AVInfo avInfo, AudioTrack music) {
        AppLog.debug("VideoAddMusicCommandGenerator.initializeCodecInformation");

        String vidCodecName = CodecNameMapper.fromFfmpegName(
                avInfo.m_VideoCodecName);
        videoCodec = VideoCodecFactory.forName(vidCodecName);

        // h263 video goes into Container3GP; any other video codec goes into ContainerMp42.
        if (videoCodec.getName().equalsIgnoreCase("h263")) {
            container = new Container3GP();
        } else {
            container = new ContainerMp42();
        }

        // Audio is the container's default for this video codec with two channels, whatever the
        // source or the music track carries.
        audioCodec = AudioCodecFactory.getCodecByName(
                container.getAudioCodecName(
                        videoCodec, 2));
    }

    public EditorState generateAddMusicAction(MediaInfo video,
            AudioTrack music,
            float originalVolume,
            float musicVolume,
            int trimInMusicStart,
            int trimInMusicEnd) {
        AppLog.debug("VideoAddMusicCommandGenerator.generateAddMusicAction");

        initializeCodecs(video.getAVInfo(), music);

        EditorState editorState;

        // A near-silent original (below 0.01) in a video with exactly one audio stream is still
        // mixed, at volume 0.01. With two or more streams, the given volume is used as is.
        if (originalVolume < 0.01f
                && video.getAVInfo().m_NumOfAudioStreams == 1) {
            editorState = ActionBuilder.createMixMusicAction(video, music,
                    0.01f, musicVolume, trimInMusicStart,
                    trimInMusicEnd,
                    audioCodec, container);
        } else if (video.getAVInfo().m_NumOfAudioStreams == 0) {
            editorState = ActionBuilder.createAddMusicAction(video, music,
                    musicVolume,
                    trimInMusicStart,
                    trimInMusicEnd,
                    audioCodec, container);
        } else {
            editorState = ActionBuilder.createMixMusicAction(video, music,
                    originalVolume, musicVolume,
                    trimInMusicStart,
                    trimInMusicEnd,
                    audioCodec, container);
        }

        return editorState;
    }
}
