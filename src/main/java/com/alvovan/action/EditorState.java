/*
 * Extends PlaybackState with one editing job's settings, its progress bookkeeping and Bundle-based
 * state handling. AddMusicCommandGenerator keeps the instance returned by
 * VideoAddMusicCommandGenerator and reads getCommandName() and buildArguments() from it, so both
 * depend on that instance having been built first.
 */
package com.alvovan.action;

import android.os.Bundle;

import com.alvovan.util.ProgressListener;

/**
 * FFMPEG编辑的VideoProject，承担以下几个角色
 * a. 作为 PlaybackState 使用
 * b. 作为 FFMPEG命令的参数使用
 */
public interface EditorState extends PlaybackState {

  void mergeState(Bundle savedState);

  Bundle saveState();

  void restoreState(Bundle savedState);

  void setLabel(String label);
  boolean isSelected();
  void setSelected(boolean selected);
  boolean isCompleted();
  int getIndex();
  void setIndex(int index);
  int getDuration();
  int getProgressOffset();
  int[] getProgressWeights();
  void setStartTime(int startTime);
  void setLooping(boolean looping);
  void setRotation(int degrees);
  void setSpeed(double speed);
  void setVolumeLevel(int volumeLevel);
  void setCodec(String codec);
  void setCommand(String[] command);
  String getTitle();
  String getInputPath();
  String getOutputPath();
  boolean isAudioEnabled();
  boolean hasAudio();
  void setOutputName(String outputName);
  String getCommandName();
  /**
   * AddMusicCommandGenerator.generateCommand returns this array unchanged as its command, so its
   * order is the order of the command-line arguments.
   */
  String[] buildArguments();
  String getTempPath();
  boolean isModified();
  void setNotifyOnFinish(boolean notifyOnFinish);
  /**
   * This task's share of its group's 0..100 progress, and where that share starts.
   */
  void setProgressWeight(double progressWeight);
  void setProgressOffset(int progressOffset);
  void setActionType(int actionType);
  void setProgressMessage(String progressMessage);
  void setProgressListener(ProgressListener listener);
}
