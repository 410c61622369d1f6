/*
 * Converts progress reported for several inputs, processed one after another, into a single
 * running value scaled by the weights from EditorState. startControl resets the counters and sums
 * the weights. getOutputProgress then treats a drop in reported progress as a move to the next
 * input, adding the finished input's share to an offset. saveState and restoreState carry the
 * counters through a Bundle.
 */
package com.alvovan.util;

import android.os.Bundle;

import com.alvovan.action.EditorState;

/**
 * Turns per-input ffmpeg progress into overall progress, weighting each input by its share of the
 * total of the progress weights.
 */
public class FFMPEGProgressController {

  private EditorState action = null;

  /**
   * Starts at -1 so that any non-negative first report is not taken as an input change.
   */
  private int lastInputProgress = -1;
  private int lastAdjustedInputProgress = 0;
  private int currentInputIndex = -1;
  private int totalInputDuration = 0;
  private int inputProgressOffset = 0;

  public int getOutputProgress(int inputProgress, EditorState state) {
    if (state == null || state.getProgressWeights() == null) {
      // Without progress weights, progress is returned unchanged.
      return inputProgress;
    }

    final int[] inputDurations = state.getProgressWeights();

    // A drop marks the next input; on the last input the drop is ignored and the offset stays.
    // Weights {1, 1, 2}: 100 on input 0 gives 25, then 10 gives offset 25 plus 10 * 1 / 4 = 2, so
    // 27.
    if (inputProgress < lastInputProgress) {
      if ((currentInputIndex < inputDurations.length - 1)) {
        ++currentInputIndex;
        inputProgressOffset += lastAdjustedInputProgress;
        AppLog.debug("FFMPEGProgressController.getOutputProgress, input file change: offset: " + inputProgressOffset);
      }
    }

    // Requires startControl on the same state first. For example, weights {30, 10} give a total
    // of 40. Progress 100 on input 0 gives 75, then 100 on input 1 gives 75 + 25 = 100.
    int adjustedInputProgress = (inputProgress * inputDurations[currentInputIndex]) / totalInputDuration;
    int outputProgress = inputProgressOffset + adjustedInputProgress;

    // Kept so the next input change can add this input's final share; integer division truncates,
    // so weights {1, 1, 1} end at 33 + 33 + 33 = 99.
    lastAdjustedInputProgress = adjustedInputProgress;
    lastInputProgress = inputProgress;

    AppLog.verbose("FFMPEGProgressController.getOutputProgress, input: " + inputProgress +
      " offset: " + inputProgressOffset + " adjusted: " + adjustedInputProgress);

    return outputProgress;
  }

  public void startControl(EditorState action) {
    if (action == null) {
      AppLog.error("FFMPEGProgressController.startControl, action is NULL!");
      return;
    }

    this.action = action;

    // lastAdjustedInputProgress is not reset here, but it is read only after a drop, and with
    // lastInputProgress at -1 the first report always overwrites it first.
    lastInputProgress = -1;
    currentInputIndex = 0;
    totalInputDuration = 0;
    inputProgressOffset = 0;

    final int[] progressWeights = this.action.getProgressWeights();
    if (progressWeights != null) {
      for (int i = 0; i < progressWeights.length; i++) {
        totalInputDuration += progressWeights[i];
      }
    }
  }

  /**
   * Keys must match those read in restoreState.
   */
  public void saveState(Bundle outState) {
    outState.putInt("m_LastInputProgress", lastInputProgress);
    outState.putInt("m_LastAdjustedInputProgress", lastAdjustedInputProgress);
    outState.putInt("m_CurrentInputIndex", currentInputIndex);
    outState.putInt("m_TotalInputDuration", totalInputDuration);
    outState.putInt("m_InputProgressOffset", inputProgressOffset);
  }

  public void restoreState(Bundle inState) {
    if (inState == null) {
      return;
    }
    // Defaults mirror the field initializers, so a Bundle without these keys yields the state
    // before startControl.
    lastInputProgress = inState.getInt("m_LastInputProgress", -1);
    lastAdjustedInputProgress = inState.getInt("m_LastAdjustedInputProgress", 0);
    currentInputIndex = inState.getInt("m_CurrentInputIndex", -1);
    totalInputDuration = inState.getInt("m_TotalInputDuration", 0);
    inputProgressOffset = inState.getInt("m_InputProgressOffset", 0);

    inState.putInt("m_LastInputProgress", lastInputProgress);
    inState.putInt("m_LastAdjustedInputProgress", lastAdjustedInputProgress);
    inState.putInt("m_CurrentInputIndex", currentInputIndex);
    inState.putInt("m_TotalInputDuration", totalInputDuration);
    inState.putInt("m_InputProgressOffset", inputProgressOffset);
  }

}
