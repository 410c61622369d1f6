/*
 * Describes the ac3 audio encoder to the command generators. It keeps any requested sample rate,
 * accepts every rate, format and channel count, and reports itself as lossy and variable-bitrate.
 */
package com.alvovan.codec;

public class AudioCodecAc3 implements AudioCodec {

  public final static String NAME = "ac3";

  @Override
	public int getSampleRate(int desiredSampleRate, ContainerFormat fmt) {
    return desiredSampleRate;
  }

  @Override
	public String getName() {
    return NAME;
  }

  @Override
	public boolean supportsFormat(int sampleRate, ContainerFormat fmt, int channelCount) {
    return true;
  }

  @Override
	public boolean isLossless() {
    return false;
  }

  @Override
	public boolean isSameCodec(AudioCodec ac) {
    // Codecs match by name alone, so any AudioCodec whose getName returns "ac3" counts as the same
    // codec; null never matches.
    return ac == null ? false
        : NAME.equals(ac.getName());
  }

  @Override
	public String getExtension() {
    return ".ac3";
  }

  @Override
	public int getQualityScale() {
    return 255;
  }
  
  @Override
  public boolean isVariableBitrate() {
    return true;
  }

}
