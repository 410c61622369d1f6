/*
 * Holds one ffmpeg argument array together with the flags that decide what the export does with
 * the result, and implements EditorState so TaskQueue can run it. doAction passes the array and
 * the current ProgressListener to NativeWrapper and records success in completed. Every field
 * except the listener and muted round-trips through saveState and restoreState under its own name,
 * so a task can be rebuilt from a Bundle; the listener must be set again after a restore. Most
 * player queries from EditorState return fixed values here, and ExportTaskGroup reuses all of this
 * to run several tasks as one.
 */
package com.alvovan.action;

import android.os.Bundle;

import com.alvovan.ffmpeg.NativeWrapper;
import com.alvovan.player.PlayerActionType;
import com.alvovan.util.AppLog;
import com.alvovan.util.ProgressListener;

/**
 * One ffmpeg command and what the export does with its result. Queued on TaskQueue, doAction()
 * runs the command.
 */
public class EditTask implements EditorState {

  /**
   * Returned by getState; set by the constructor or setActionType.
   */
  protected int actionType = 0;
  protected String[] command = null;
  protected String inputPath = null;
  protected String outputPath = null;
  protected String secondOutputPath = null;
  protected String outputName = null;
  protected String label = null;
  protected String progressMessage = null;
  protected String codec = null;
  protected String caller = null;
  /**
   * This task's share of a group's progress; ExportTaskGroup turns it into thousandths, so 0.25
   * becomes 250.
   */
  protected double progressWeight = 1.0;
  protected int progressOffset = 0;
  protected boolean notifyOnFinish = true;
  protected boolean addToMediaStore = true;
  protected boolean openResult = false;
  protected boolean deleteInput = false;
  protected boolean selected = true;
  protected boolean looping = false;
  protected boolean muted = false;
  protected int processType = 0;
  protected int index = 0;
  protected int startTime = 0;
  protected int rotation = 0;
  protected double speed = 1.0;
  protected int volumeLevel = 100;
  /**
   * Set by doAction and restoreState; isActive is its negation, so a task stays active until a run
   * succeeds.
   */
  protected boolean completed = false;
  protected ProgressListener progressListener = null;

  public EditTask() {
  }

  public EditTask(int actionType) {
    this.actionType = actionType;
  }

  /**
   * Runs the command through NativeWrapper; true when ffmpeg succeeded.
   */
  @Override
  public boolean doAction() {
    AppLog.debug("EditTask.doAction - Entry: " + getCommandName());
    // A null command counts as a failure without calling native code, and only a return of 0 from
    // NativeWrapper counts as success; completed is overwritten on every run, so a retry can turn
    // a failure into a success.
    completed = command != null && NativeWrapper.getInstance().run(command, progressListener) == 0;
    return completed;
  }

  @Override
  public Bundle saveState() {
    // Keys are the field names; restoreState must read exactly these keys, so a new field needs an
    // entry in both methods.
    Bundle state = new Bundle();
    state.putInt("actionType", actionType);
    state.putStringArray("command", command);
    state.putString("inputPath", inputPath);
    state.putString("outputPath", outputPath);
    state.putString("secondOutputPath", secondOutputPath);
    state.putString("outputName", outputName);
    state.putString("label", label);
    state.putString("progressMessage", progressMessage);
    state.putString("codec", codec);
    state.putString("caller", caller);
    state.putDouble("progressWeight", progressWeight);
    state.putInt("progressOffset", progressOffset);
    state.putBoolean("notifyOnFinish", notifyOnFinish);
    state.putBoolean("addToMediaStore", addToMediaStore);
    state.putBoolean("openResult", openResult);
    state.putBoolean("deleteInput", deleteInput);
    state.putBoolean("selected", selected);
    state.putBoolean("looping", looping);
    state.putInt("processType", processType);
    state.putInt("index", index);
    state.putInt("startTime", startTime);
    state.putInt("rotation", rotation);
    state.putDouble("speed", speed);
    state.putInt("volumeLevel", volumeLevel);
    state.putBoolean("completed", completed);
    return state;
  }

  @Override
  public void restoreState(Bundle state) {
    // A key missing from the Bundle falls back to the same value the field starts with: the
    // explicit defaults for weight, speed, volume and the true flags, and 0, false or null for the
    // rest.
    actionType = state.getInt("actionType");
    command = state.getStringArray("command");
    inputPath = state.getString("inputPath");
    outputPath = state.getString("outputPath");
    secondOutputPath = state.getString("secondOutputPath");
    outputName = state.getString("outputName");
    label = state.getString("label");
    progressMessage = state.getString("progressMessage");
    codec = state.getString("codec");
    caller = state.getString("caller");
    progressWeight = state.getDouble("progressWeight", 1.0);
    progressOffset = state.getInt("progressOffset");
    notifyOnFinish = state.getBoolean("notifyOnFinish", true);
    addToMediaStore = state.getBoolean("addToMediaStore", true);
    openResult = state.getBoolean("openResult");
    deleteInput = state.getBoolean("deleteInput");
    selected = state.getBoolean("selected", true);
    looping = state.getBoolean("looping");
    processType = state.getInt("processType");
    index = state.getInt("index");
    startTime = state.getInt("startTime");
    rotation = state.getInt("rotation");
    speed = state.getDouble("speed", 1.0);
    volumeLevel = state.getInt("volumeLevel", 100);
    completed = state.getBoolean("completed");
  }

  /**
   * Takes what a saved state holds over the values set here.
   */
  @Override
  public void mergeState(Bundle savedState) {
    // The current values are snapshotted first and putAll then overwrites only the keys present in
    // savedState; a savedState holding only rotation=90 changes rotation and leaves every other
    // field as it was.
    Bundle state = saveState();
    state.putAll(savedState);
    restoreState(state);
  }

  public void setCommand(String[] command) {
    this.command = command;
  }

  @Override
  public String[] buildArguments() {
    // Returns the stored array itself, so changing its elements changes the command that doAction
    // runs.
    return command;
  }

  public void setInputPath(String inputPath) {
    this.inputPath = inputPath;
  }

  @Override
  public String getInputPath() {
    return inputPath;
  }

  @Override
  public String getSourcePath() {
    return inputPath;
  }

  public void setOutputPath(String outputPath) {
    this.outputPath = outputPath;
  }

  /**
   * The output set for the task; without one, the file the command writes (its last argument).
   */
  @Override
  public String getOutputPath() {
    // With no explicit output, a command ending in "-y", "/out/a.mp4" yields "/out/a.mp4"; a null
    // or empty command yields null.
    if (outputPath == null && command != null && command.length > 0) {
      return command[command.length - 1];
    }
    return outputPath;
  }

  public void setSecondOutputPath(String secondOutputPath) {
    this.secondOutputPath = secondOutputPath;
  }

  public String getSecondOutputPath() {
    return secondOutputPath;
  }

  @Override
  public void setOutputName(String outputName) {
    this.outputName = outputName;
  }

  @Override
  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public String getTitle() {
    return label;
  }

  @Override
  public void setProgressMessage(String progressMessage) {
    this.progressMessage = progressMessage;
  }

  @Override
  public String getCommandName() {
    // The progress message doubles as the command name, which doAction writes to the debug log.
    return progressMessage;
  }

  @Override
  public void setCodec(String codec) {
    this.codec = codec;
  }

  public void setCaller(String caller) {
    this.caller = caller;
  }

  @Override
  public void setProgressWeight(double progressWeight) {
    this.progressWeight = progressWeight;
  }

  public double getProgressWeight() {
    return progressWeight;
  }

  @Override
  public void setProgressOffset(int progressOffset) {
    this.progressOffset = progressOffset;
  }

  @Override
  public void setNotifyOnFinish(boolean notifyOnFinish) {
    this.notifyOnFinish = notifyOnFinish;
  }

  public boolean isNotifyOnFinish() {
    return notifyOnFinish;
  }

  public void setAddToMediaStore(boolean addToMediaStore) {
    this.addToMediaStore = addToMediaStore;
  }

  public boolean isAddToMediaStore() {
    return addToMediaStore;
  }

  public void setOpenResult(boolean openResult) {
    this.openResult = openResult;
  }

  public boolean isOpenResult() {
    return openResult;
  }

  public void setDeleteInput(boolean deleteInput) {
    this.deleteInput = deleteInput;
  }

  @Override
  public void setActionType(int actionType) {
    this.actionType = actionType;
  }

  public void setProcessType(int processType) {
    this.processType = processType;
  }

  @Override
  public void setProgressListener(ProgressListener listener) {
    this.progressListener = listener;
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  @Override
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  @Override
  public boolean isCompleted() {
    return completed;
  }

  @Override
  public int getIndex() {
    return index;
  }

  @Override
  public void setIndex(int index) {
    this.index = index;
  }

  @Override
  public int getDuration() {
    // Reports no duration; this task has no media of its own to measure.
    return 0;
  }

  @Override
  public int getProgressOffset() {
    return progressOffset;
  }

  /**
   * One command: no per-input weights, so its progress counts as it is.
   */
  @Override
  public int[] getProgressWeights() {
    return null;
  }

  @Override
  public void setStartTime(int startTime) {
    this.startTime = startTime;
  }

  @Override
  public void setLooping(boolean looping) {
    this.looping = looping;
  }

  @Override
  public boolean isLooping() {
    return looping;
  }

  @Override
  public void setRotation(int degrees) {
    this.rotation = degrees;
  }

  @Override
  public void setSpeed(double speed) {
    this.speed = speed;
  }

  @Override
  public void setVolumeLevel(int volumeLevel) {
    this.volumeLevel = volumeLevel;
  }

  /**
   * Follows setMuted, while hasAudio always answers true whatever the input is.
   */
  @Override
  public boolean isAudioEnabled() {
    return !muted;
  }

  @Override
  public boolean hasAudio() {
    return true;
  }

  @Override
  public void setMuted(boolean mute) {
    this.muted = mute;
  }

  @Override
  public String getTempPath() {
    return null;
  }

  @Override
  public boolean isModified() {
    // isModified and isEnabled are both true exactly when a command has been set.
    return command != null;
  }

  @Override
  public boolean isActive() {
    return !completed;
  }

  @Override
  public boolean isVisible() {
    // Visibility follows notifyOnFinish.
    return notifyOnFinish;
  }

  @Override
  public boolean isEnabled() {
    return command != null;
  }

  @Override
  public boolean isPaused() {
    return false;
  }

  @Override
  public boolean isSeeking() {
    return false;
  }

  @Override
  public boolean isUsable() {
    return true;
  }

  @Override
  public int getState() {
    return actionType;
  }

  @Override
  public PlayerActionType getPlayerActionType() {
    // A fixed type for a single command; ExportTaskGroup overrides it with the compound type.
    return PlayerActionType.PLAYER_ACTION_FFMPEG_FILE_PROCESS;
  }
}
