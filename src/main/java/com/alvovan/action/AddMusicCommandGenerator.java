package com.alvovan.action;

import android.os.Bundle;

import com.alvovan.codec.VideoAddMusicCommandGenerator;
import com.alvovan.ffmpeg.NativeWrapper;
import com.alvovan.videokit.AVInfo;
import com.alvovan.videokit.AudioTrack;
import com.alvovan.videokit.MediaInfo;

/**
 * Generate the command for video add music
 *
 */
public class AddMusicCommandGenerator implements CommandGenerator {

  /**
   * Stays null until generateCommand runs, so getName must only be called after it.
   */
  private EditorState project = null;


  /**
   * Every key written here must match a key that generateCommand reads back. The AudioTrack fields
   * travel in the same Bundle, so a track key that reuses one of these four names would overwrite
   * it.
   */
  public static  Bundle createMixBundle(AudioTrack audioTrack, float fVideoVolumeLevel, float fAudioVolumeLevel, int audioStartTime, int audioEndTime) {
    Bundle bundle = new Bundle();

    bundle.putFloat("fVideoVolumeLevel", fVideoVolumeLevel);
    bundle.putFloat("fAudioVolumeLevel", fAudioVolumeLevel);
    bundle.putInt("audioStartTime", audioStartTime);
    bundle.putInt("audioEndTime", audioEndTime);
    audioTrack.writeToBundle(bundle);

    return bundle;
  }

  /**
   * get the command name of the project
   * @return  the command name of the project
   */
  @Override
  public String getName() {
    return project.getCommandName();
  }

  /**
   * generate command for video add music
   * @param input  the input video path
   * @param avInfo  information of the input video
   * @param data  the mix parameters
   * @return   the command for getting the result
   */
  @Override
  public String[] generateCommand(String input, AVInfo avInfo, Bundle data) {
    MediaInfo videoInfo = new MediaInfo();
    videoInfo.path = input;
    // Math.random() is in [0, 1), so the id always falls between -(Integer.MAX_VALUE - 1) and 0
    // after truncation.
    videoInfo.id = (int) (-1.0 * Math.random() * Integer.MAX_VALUE);
    videoInfo.setAssigned(true);
    videoInfo.setAvInfo(avInfo);
    float fVideoVolumeLevel = data.getFloat("fVideoVolumeLevel");
    float fAudioVolumeLevel = data.getFloat("fAudioVolumeLevel");
    int audioStartTime = data.getInt("audioStartTime");
    int audioEndTime = data.getInt("audioEndTime");
    AudioTrack audioTrack = new AudioTrack();
    audioTrack.readFromBundle(data);
    // FFMpeg 运行的是编码后的 Path，需要指定编码后的Path
    if (audioTrack.getEncodedPath() == null) {
      String encodePath = NativeWrapper.getInstance().encodePath(audioTrack.sourcePath);
      audioTrack.setEncodedPath(encodePath);
    }
    audioTrack.setPrepared(true);
    VideoAddMusicCommandGenerator generator = new VideoAddMusicCommandGenerator();
    // Each call replaces project, so getName reports the most recent command.
    project = generator.generateAddMusicAction(videoInfo, audioTrack, fVideoVolumeLevel, fAudioVolumeLevel, audioStartTime, audioEndTime);
    return project.buildArguments();
  }


}
