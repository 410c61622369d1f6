/*
 * Describes the amr audio encoder. It accepts only 8000 Hz mono input, so a caller that sees
 * supportsFormat return false falls back to getSampleRate, which always asks for 8000 Hz.
 */
package com.alvovan.codec;

public class AudioCodecAmr implements AudioCodec {

	public final static String NAME = "amr";
	
	@Override
	public int getSampleRate(int desiredSampleRate, ContainerFormat fmt) {
		// The desired rate and the format are ignored; the answer is always 8000.
		return 8000;
	}

	@Override
	public String getName() {
		return NAME;
	}
	

	@Override
	public boolean supportsFormat(int sampleRate, ContainerFormat fmt, int channelCount) {
		// Example: 44100 Hz stereo fails both tests, and 8000 Hz with two channels still fails the
		// channel test.
		return (sampleRate == 8000) && (channelCount == 1);
	}

	@Override
	public boolean isLossless() {
		return false;
	}

  @Override
	public boolean isSameCodec(AudioCodec ac) {
    return ac == null ? false 
        : NAME.equals(ac.getName());
  }

	@Override
	public String getExtension() {
		return ".amr";
	}
	
	@Override
	public int getQualityScale() {
	  return 255;
	}
	
	@Override
	public boolean isVariableBitrate() {
	  return false;
	}

}
