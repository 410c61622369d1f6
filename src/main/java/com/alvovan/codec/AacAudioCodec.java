/*
 * Describes the AAC audio codec to the command generators. It maps any requested sample rate onto
 * a fixed ladder of rates and reports which rate, container and channel combinations it accepts as
 * they are. For an unconverted stream, the overlay generator checks supportsFormat first and calls
 * getSampleRate only when that returns false.
 */
package com.alvovan.codec;

/**
 * AAC audio codec
 */
public class AacAudioCodec implements AudioCodec {
    @Override
    public int getSampleRate(int sampleRate, ContainerFormat format) {
        // Rates up to and including 11025 fall through to this floor, so zero and negative inputs
        // also yield 11025.
        int newSampleRate = 11025;
        if (sampleRate > 11025) {
            // Each rate rounds up to the next rung. For example, 20000 becomes 22050 and 44100
            // stays 44100, while anything above 64000 becomes 96000 for a "mov" container and
            // 44100 for any other.
            if (sampleRate <= 16000)
                newSampleRate = 16000;
            else if (sampleRate <= 22050)
                newSampleRate = 22050;
            else if (sampleRate <= 32000)
                newSampleRate = 32000;
            else if (sampleRate <= 44100)
                newSampleRate = 44100;
            else if (sampleRate <= 48000)
                newSampleRate = 48000;
            else if (sampleRate <= 64000)
                newSampleRate = 64000;
            else if (sampleRate > 64000)
                if (format.getName().equalsIgnoreCase("mov"))
                    newSampleRate = 96000;
                else
                    newSampleRate = 44100;
        }
        return newSampleRate;
    }

    @Override
    public String getName() {
        return "aac";
    }

    @Override
    public boolean supportsFormat(int sampleRate, ContainerFormat format,
                                  int channelCount) {
        // A "mov" container accepts exactly the eight ladder rates from 11025 to 96000, whatever
        // the channel count.
        if (format.getName().equalsIgnoreCase("mov")) {
            return (sampleRate == 11025 || sampleRate == 22050
                    || sampleRate == 44100 || sampleRate == 16000
                    || sampleRate == 32000 || sampleRate == 48000
                    || sampleRate == 64000 || sampleRate == 96000);
        } else {
            // Only "mp4" and "3gp" can return true here, and 96000 is not accepted for them. 8000
            // is accepted only with two channels, so 8000 mono is rejected and gets resampled to
            // 11025 by getSampleRate.
            return ((format.getName().equalsIgnoreCase("mp4") || format.getName()
                    .equalsIgnoreCase("3gp")) && ((sampleRate == 8000 && channelCount == 2)
                    || sampleRate == 11025
                    || sampleRate == 22050
                    || sampleRate == 44100
                    || sampleRate == 16000
                    || sampleRate == 32000
                    || sampleRate == 48000 || sampleRate == 64000));
        }
    }

    @Override
    public boolean isSameCodec(AudioCodec other) {
        // Codecs are matched by name alone, so any AudioCodec whose getName returns "aac" counts
        // as the same codec.
        return (other == null) ? false : "aac".equals(other.getName());
    }

    @Override
    public boolean isLossless() {
        return false;
    }

    @Override
    public String getExtension() {
        return ".m4a";
    }

    @Override

    public int getQualityScale() {
        // The overlay generator passes this value straight to ffmpeg as the -q:a argument.
        return 255;
    }

    @Override
    public boolean isVariableBitrate() {
        return true;
    }
}
