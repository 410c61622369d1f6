/*
 * A process-wide singleton whose daemon worker takes PlaybackState steps in FIFO order, tells each
 * step's holder when it starts and stops, and refreshes the registered views roughly every 50 ms
 * while nothing is queued. actions and holders are parallel lists changed together under the
 * queue's lock, so index i of one always belongs to index i of the other. A running step can block
 * in waitForCompletion until another thread calls signalCompletion; the worker clears that flag
 * just before each step starts.
 */
package com.alvovan.action;

import com.alvovan.util.AppLog;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * One worker thread that runs the queued steps in order (a step runs when its doAction() is
 * called) and refreshes the registered views about every 50 ms in between.
 */
public class TaskQueue {

  private static final int REFRESH_PERIOD_MS = 50;
  private static TaskQueue instance = null;

  private final LinkedList<PlaybackState> actions = new LinkedList<>();
  /**
   * Null holders are stored too, so the two lists stay the same length.
   */
  private final LinkedList<PlaybackStateHolder> holders = new LinkedList<>();
  private final Set<ViewRefreshable> refreshables = new LinkedHashSet<>();
  private final Object completion = new Object();
  private boolean completed = false;

  /**
   * Synchronized so that only one instance and one worker thread are ever made; the worker is a
   * daemon, so it never keeps the process alive.
   */
  public static synchronized TaskQueue getInstance() {
    if (instance == null) {
      instance = new TaskQueue();
      Thread worker = new Thread() {
        public void run() {
          instance.work();
        }
      };
      worker.setDaemon(true);
      worker.start();
    }
    return instance;
  }

  public void addAction(PlaybackState action) {
    addAction(action, null);
  }

  /**
   * Queues a step; the holder, if any, is told when it starts and when it has run.
   */
  public synchronized void addAction(PlaybackState action, PlaybackStateHolder holder) {
    actions.add(action);
    holders.add(holder);
    // Wakes the worker from its timed wait, so the step starts without waiting out the 50 ms
    // period.
    notifyAll();
  }

  /**
   * Drops the given steps (one player's) that have not run yet; other players' steps stay.
   */
  public synchronized void clearActions(PlaybackState... steps) {
    // Walks backwards, so removing index i never shifts an index not yet visited; both lists lose
    // the same index.
    for (int i = actions.size() - 1; i >= 0; i--) {
      if (Arrays.asList(steps).contains(actions.get(i))) {
        actions.remove(i);
        holders.remove(i);
      }
    }
  }

  public synchronized void addRefreshable(ViewRefreshable refreshable) {
    refreshables.add(refreshable);
  }

  public synchronized void removeRefreshable(ViewRefreshable refreshable) {
    refreshables.remove(refreshable);
  }

  /**
   * Blocks the running step until signalCompletion() or the timeout; a signal that came first
   * (after the step started) counts.
   */
  public boolean waitForCompletion(int timeoutMs) {
    // The deadline is fixed once, so early wakeups do not lengthen the wait; the wait is at least
    // 1 ms because wait(0) would wait forever. An interrupt or a timeout returns the flag as it
    // stands.
    long end = System.currentTimeMillis() + timeoutMs;
    synchronized (completion) {
      while (!completed && System.currentTimeMillis() < end) {
        try {
          completion.wait(Math.max(1, end - System.currentTimeMillis()));
        } catch (InterruptedException e) {
          break;
        }
      }
      return completed;
    }
  }

  public void signalCompletion() {
    synchronized (completion) {
      completed = true;
      completion.notifyAll();
    }
  }

  private void work() {
    while (true) {
      PlaybackState action;
      PlaybackStateHolder holder;
      ViewRefreshable[] toRefresh;
      synchronized (this) {
        // Waits only when the queue is empty; if it is still empty afterwards, poll returns null
        // and the refresh branch runs.
        if (actions.isEmpty()) {
          try {
            wait(REFRESH_PERIOD_MS);
          } catch (InterruptedException e) {
            return;
          }
        }
        action = actions.poll();
        holder = holders.poll();
        // The refreshables are copied under the lock, so refresh runs outside it and adding or
        // removing views meanwhile does not disturb the loop.
        toRefresh = refreshables.toArray(new ViewRefreshable[0]);
      }
      if (action != null) {
        synchronized (completion) {
          // Cleared before the step starts, so a signal left over from the previous step does not
          // end this step's wait.
          completed = false;
        }
        if (holder != null) {
          holder.notifyStarted(action);
        }
        try {
          action.doAction();
        } catch (Throwable t) {
          AppLog.error("TaskQueue, step failed: " + t.toString());
        }
        if (holder != null) {
          holder.notifyStopped(action);
        }
      } else {
        // Views are refreshed only in passes that ran no step, on the worker thread, so a steady
        // stream of steps delays refreshes.
        for (ViewRefreshable refreshable : toRefresh) {
          refreshable.refresh();
        }
      }
    }
  }
}
