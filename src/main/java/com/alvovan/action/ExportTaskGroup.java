/*
 * Chains several EditorState tasks into one export: doAction runs them in sequence, feeding each
 * task's output into the next task that has no input of its own. Without an explicit output, the
 * group's output is the last task's. The saved state nests each task's Bundle next to its class
 * name, so restoreState can recreate the tasks by reflection.
 */
package com.alvovan.action;

import android.os.Bundle;

import com.alvovan.player.PlayerActionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks run in the order they were added; later tasks read earlier outputs. Each task's progress
 * weight is its share of the group's progress.
 */
public class ExportTaskGroup extends EditTask {

  /**
   * Order matters, because outputs are passed forward to the tasks that follow.
   */
  private final List<EditorState> tasks = new ArrayList<>();

  public void addTask(EditorState task) {
    tasks.add(task);
  }

  public List<EditorState> getTasks() {
    return tasks;
  }

  /**
   * Runs the tasks in order and stops at the first that fails; each task reports progress from 0.
   * A task without an input takes the output of the task before it.
   */
  @Override
  public boolean doAction() {
    completed = true;
    String previousOutput = null;
    for (EditorState task : tasks) {
      // A task without an input is cast to EditTask to receive the previous output; any other
      // EditorState in that position throws ClassCastException, and the first task gets null.
      if (task.getInputPath() == null) {
        ((EditTask) task).setInputPath(previousOutput);
      }
      // The shared listener is reset to 0 before each task, so the bar restarts for every step.
      if (progressListener != null) {
        progressListener.onProgress(0, 100);
      }
      task.setProgressListener(progressListener);
      if (!task.doAction()) {
        completed = false;
        break;
      }
      previousOutput = task.getOutputPath();
    }
    return completed;
  }

  /**
   * The tasks' progress weights, in thousandths.
   */
  @Override
  public int[] getProgressWeights() {
    int[] weights = new int[tasks.size()];
    for (int i = 0; i < weights.length; i++) {
      // For example, a weight of 0.4 becomes 400; nothing here makes the weights add up to 1000.
      weights[i] = (int) Math.round(((EditTask) tasks.get(i)).getProgressWeight() * 1000);
    }
    return weights;
  }

  /**
   * The output set for the group; without one, the last task's.
   */
  @Override
  public String getOutputPath() {
    if (outputPath == null && !tasks.isEmpty()) {
      return tasks.get(tasks.size() - 1).getOutputPath();
    }
    return outputPath;
  }

  @Override
  public Bundle saveState() {
    Bundle state = super.saveState();
    state.putInt("taskCount", tasks.size());
    for (int i = 0; i < tasks.size(); i++) {
      state.putString("taskClass" + i, tasks.get(i).getClass().getName());
      state.putBundle("task" + i, tasks.get(i).saveState());
    }
    return state;
  }

  @Override
  public void restoreState(Bundle state) {
    super.restoreState(state);
    // The list is cleared first, so a restore replaces the tasks rather than appending to them.
    tasks.clear();
    for (int i = 0; i < state.getInt("taskCount"); i++) {
      EditorState task;
      try {
        // Each saved class needs an accessible no-argument constructor; a reflection failure
        // becomes an IllegalStateException.
        task = (EditorState) Class.forName(state.getString("taskClass" + i)).newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
      task.restoreState(state.getBundle("task" + i));
      tasks.add(task);
    }
  }

  @Override
  public PlayerActionType getPlayerActionType() {
    return PlayerActionType.PLAYER_ACTION_COMPOUND_FILE_PROCESS;
  }
}
