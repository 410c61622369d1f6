package com.alvovan.codec;

import com.alvovan.util.OutputPathBuilder;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.MediaInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * Builds the ffmpeg argument array for extracting audio from a media file. Each call replaces the
 * previous arguments and output path.
 */
public class FfmpegArgsBuilder {

  private List<String> args = null;

  private String outputPath = null;

  public FfmpegArgsBuilder() {
    this.args = new LinkedList<>();
  }

  public String getOutputPath() {
    return this.outputPath;
  }

  /**
   * Times are in milliseconds. A negative start omits -ss, and an end at or before the start omits
   * -t. audioCodecName is an internal name such as "mp3".
   */
  public String[] buildCommandArgs(
    MediaInfo mediaInfo,
    String audioCodecName,
    int startTimeInMsec,
    int endTimeInMsec) {
    // Clearing prevents arguments from a previous call being carried into this one.
    this.args.clear();
    this.args.add("ffmpeg");

    //-ss (start time) (Optional parameter which sets the start time)
    //Sets the start time for the media file starting at which the extraction shall take place
    if (startTimeInMsec >= 0) {
      // Placed before -i, so ffmpeg treats it as an input seek.
      this.args.add("-ss");
      this.args.add(TimeFormat.formatTime(startTimeInMsec));
    }

    //Required parameter which specifies the input file to be processed from which the audio is to be extracted
    this.args.add("-i");
    this.args.add(mediaInfo.path);

    // -vn Disable Video recording
    this.args.add("-vn");

    // -dn drops data streams so only audio is written.
    this.args.add("-dn");

    // Set audio codec
    AudioCodec inputCodec = AudioCodecFactory.getCodecByName(
      CodecNameMapper.fromFfmpegName(
        mediaInfo.getAVInfo().m_AudioCodecName));
    // The input codec's ffmpeg decoder name is first mapped to an internal name. Names with no
    // matching codec give NullAudioCodec.
    AudioCodec targetCodec = AudioCodecFactory.getCodecByName(audioCodecName);

    // 1 same codecs
    if (targetCodec.isSameCodec(inputCodec))
    {
      // Stream copy skips re-encoding, so -map, -ar, -ac and -q:a are not added. An input with
      // several audio streams then keeps ffmpeg's default stream choice.
      this.args.add("-acodec");
      this.args.add("copy");
    }
    else
    {
      // MP4 is the format passed to supportsFormat and getSampleRate whatever the output
      // extension, so FLV-only rate rules never apply here.
      ContainerMp4 mp4Format = new ContainerMp4();
      this.args.add("-acodec");
      // 2 use encoder name
      this.args.add(CodecNameMapper.toFfmpegEncoder(targetCodec.getName()));

      // check if input file contains multiple audio streams
      if (mediaInfo.getAVInfo().m_NumOfAudioStreams > 1)
      {
        // use only the first audio stream of the input
        this.args.add("-map");
        this.args.add("0:a:0");
      }

      // 3 other encoder params
      if (targetCodec.getName().equalsIgnoreCase("mp3")) {
        // MP3 is always written at 48 kHz, 128 kbit/s, in stereo, whatever the input.
        this.args.add("-ar");    //specifies the audio frequency
        this.args.add("48000");
        this.args.add("-ab");     //specifies the audio bit rate in Kilobit per second (kbps)
        this.args.add("128k");
        this.args.add("-ac");    // specifies audio channels
        this.args.add("2");      // sets to value 2
      }
      else {
        int inputSampleRate = mediaInfo.getAVInfo().m_AudioSampleRate;
        // A supported input rate is kept. Otherwise the codec picks one, for example 8000 becomes
        // 16000 for MP2.
        if (!targetCodec.supportsFormat(
          inputSampleRate,
          mp4Format,
          mediaInfo.getAVInfo().getAudioChannelCount()))
        {
          // resample to a supported rate
          this.args.add("-ar");
          this.args.add(
            String.valueOf(
              targetCodec.getSampleRate(
                inputSampleRate,
                mp4Format)));
        }
        else
        {
          // no resampling needed, apply same sample rate
          this.args.add("-ar");
          this.args.add(
            String.valueOf(inputSampleRate));
        }

        // Codecs reporting variable bit rate get two channels and the others get one. Among the
        // shown codecs only NullAudioCodec reports false.
        if (targetCodec.isVariableBitrate()) {
          this.args.add("-ac");
          this.args.add("2");
        }
        else {
          this.args.add("-ac");
          this.args.add("1");
        }

        // set quality
        this.args.add("-q:a");
        // Every shown codec returns 255 here.
        this.args.add(String.valueOf(targetCodec.getQualityScale()));
      }
    }

    // -t duration (Optional parameter which sets the duration of extraction)
    int durationMsec = endTimeInMsec - startTimeInMsec;
    // For example, a start of 2000 and an end of 7000 give -t for 5000 ms.
    if (durationMsec > 0) {
      this.args.add("-t");
      this.args.add(TimeFormat.formatTime(durationMsec));
    }

    String outputExtension;
    // A lossy codec's extension is used without its dot, so ".flac" becomes "flac". A lossless
    // codec uses the requested name. The factory never returns null.
    if (targetCodec != null && !targetCodec.isLossless()) {
      outputExtension = targetCodec.getExtension().substring(1);
    }
    else {
      outputExtension = audioCodecName;
    }
    this.outputPath = OutputPathBuilder.generateOutputPath(mediaInfo.path, null, outputExtension);

    /*
      -y global option: to overwrite existing files without confirmation.
      Without this option, FFmpeg exits with an error if the output
      file already exists.
     */
    this.args.add("-y");
    // -y must come before the output path, which has to be the last argument.
    this.args.add(this.outputPath);

    // return assembled FFMPEG arguments
    return this.args.toArray(new String[this.args.size()]);
  }
}
