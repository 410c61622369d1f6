/*
 * A record of probe results for one media file, with public fields that the probing code fills and
 * other code reads directly. clone makes a shallow copy, which gives an independent object because
 * every field is a primitive or an immutable String.
 */
package com.alvovan.videokit;

import java.util.Locale;

/**
 * What probing one media file tells: duration, streams, codec names as ffmpeg names them,
 * container, frame size, rate and rotation, audio rate and channels.
 */
public class AVInfo implements Cloneable {
    public int m_Duration = 0;
    public int m_NumOfVideoStreams = 0;
    public int m_NumOfAudioStreams = 0;
    public String m_VideoCodecName = null;
    public String m_AudioCodecName = null;
    public String m_ContainerName = null;
    public int m_Width = 0;
    public int m_Height = 0;
    public double m_FrameRate = 0;
    public int m_RotationAngle = 0;
    public int m_AudioSampleRate = 0;
    public int m_AudioChannelCount = 0;

    public int getAudioChannelCount() {
        return m_AudioChannelCount;
    }

    @Override
    public AVInfo clone() {
        try {
            // AVInfo implements Cloneable, so super.clone can't throw here; the catch only
            // satisfies the checked exception.
            return (AVInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getInfoText() {
        // Locale.US keeps a dot in the frame rate, and a null name prints as "null" rather than
        // failing.
        return String.format(Locale.US, "%s %dms v:%d %s %dx%d %.2ffps rot:%d a:%d %s %dHz %dch",
                m_ContainerName, m_Duration, m_NumOfVideoStreams, m_VideoCodecName, m_Width, m_Height,
                m_FrameRate, m_RotationAngle, m_NumOfAudioStreams, m_AudioCodecName, m_AudioSampleRate,
                m_AudioChannelCount);
    }
}
