/*
 * Shows the progress of one edit task and hands its result back to the screen that started it. The
 * task is rebuilt from the launching intent's extras and handed to FFMPEGProgressController before
 * the TaskQueue runs it. TaskQueue reports start and stop through the PlaybackStateHolder methods,
 * and ffmpeg's progress arrives through onProgress. Both can come from off the UI thread, so they
 * are posted back to it. When the stop arrives, finishExport builds the result intent, does the
 * success or failure work and closes the screen; the running flag holds Back until then.
 */
package com.alvovan.videokit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.action.EditTask;
import com.alvovan.action.EditorState;
import com.alvovan.action.ExportTaskGroup;
import com.alvovan.action.PlaybackState;
import com.alvovan.action.PlaybackStateHolder;
import com.alvovan.action.TaskQueue;
import com.alvovan.exp.FFMPEGFailException;
import com.alvovan.ffmpeg.NativeWrapper;
import com.alvovan.util.AppLog;
import com.alvovan.util.AppStorage;
import com.alvovan.util.ErrorReporter;
import com.alvovan.util.ExportLauncher;
import com.alvovan.util.FFMPEGProgressController;
import com.alvovan.util.InterstitialAdManager;
import com.alvovan.util.MediaAccessData;
import com.alvovan.util.MediaFileScanner;
import com.alvovan.util.ProgressListener;
import com.alvovan.util.feedback.RatingDataManager;

import java.io.File;

/**
 * The export screen: runs the task it is given on TaskQueue, shows its progress message and the
 * overall percent, and ends with the result for the caller's request code.
 */
public class ExportActivity extends FragmentActivity implements PlaybackStateHolder, ProgressListener {

    /**
     * Intent keys shared with the launching code: the task's class name and saved state come in,
     * and the caller's own bundle is passed through untouched.
     */
    public static final String EXTRA_STATE_CLASS = "stateClass";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_SAVED_STATE = "savedState";
    public static final String EXTRA_OUTPUT_PATH = "outputPath";
    public static final String EXTRA_SECOND_OUTPUT_PATH = "secondOutputPath";

    /**
     * Either an ExportTaskGroup or a plain EditTask, chosen in onCreate; it supplies the paths and
     * options that finishExport reads.
     */
    private EditTask task;
    private final FFMPEGProgressController progressController = new FFMPEGProgressController();
    private TextView messageView;
    private ProgressBar progressBar;
    /**
     * True from the queueing of the task until finishExport; it is what both isActive and
     * onBackPressed read.
     */
    private boolean running = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Any class name other than ExportTaskGroup's, and a missing extra too, gives a plain
        // EditTask.
        task = ExportTaskGroup.class.getName().equals(intent.getStringExtra(EXTRA_STATE_CLASS))
                ? new ExportTaskGroup() : new EditTask();
        task.restoreState(intent.getBundleExtra(EXTRA_STATE));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(this);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(messageView);
        layout.addView(progressBar);
        setContentView(layout);
        // The bar and message show 0% before the first progress callback.
        showProgress(0);

        // The controller gets the task before the listener is set and the task is queued, so the
        // first onProgress already has a task to scale against.
        progressController.startControl(task);
        task.setProgressListener(this);
        // Set before queueing, so isActive is already true when the queue first checks this
        // holder.
        running = true;
        // This activity is passed as the holder, so the queue's notifyStarted and notifyStopped
        // come back here.
        TaskQueue.getInstance().addAction(task, this);
    }

    private void showProgress(int percent) {
        progressBar.setProgress(percent);
        // With no command name the text starts with a space, e.g. " 40%".
        messageView.setText(commandName() + " " + percent + "%");
    }

    private String commandName() {
        // Gives an empty string instead of null, so the message never shows the word "null".
        return task.getCommandName() != null ? task.getCommandName() : "";
    }

    /**
     * ffmpeg's progress for the running command, turned into the task's overall percent.
     */
    @Override
    public void onProgress(int progress, int max) {
        // Integer division truncates the raw percent, e.g. 37 of 80 gives 3700 / 80 = 46. The
        // controller then maps that onto the task's overall percent. max is taken to be above
        // zero.
        final int percent = progressController.getOutputProgress(progress * 100 / max, task);
        // Progress may come from the encoder's thread; views are only touched on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                showProgress(percent);
            }
        });
    }

    /**
     * Runs once, on the UI thread, from notifyStopped. Both outcomes send back the saved-state
     * bundle and both output paths, so the caller can read them even after a failure.
     */
    private void finishExport(boolean success) {
        running = false;
        Intent result = new Intent();
        // The caller's bundle is echoed back unchanged so it can restore itself from the result.
        result.putExtra(EXTRA_SAVED_STATE, getIntent().getBundleExtra(EXTRA_SAVED_STATE));
        String outputPath = task.getOutputPath();
        result.putExtra(EXTRA_OUTPUT_PATH, outputPath);
        result.putExtra(EXTRA_SECOND_OUTPUT_PATH, task.getSecondOutputPath());
        if (success) {
            MediaFileScanner scanner = new MediaFileScanner(this);
            Uri outputUri = null;
            // The output is listed in the media store only when the task asks for it. Without
            // that, outputUri stays null in the MediaInfo below.
            if (task.isAddToMediaStore()) {
                outputUri = scanner.insert(outputPath);
                if (task.getSecondOutputPath() != null) {
                    scanner.insert(task.getSecondOutputPath());
                }
            }
            // Temp files are deleted only after a success.
            AppStorage.getInstance().deleteTempFiles();
            MediaInfo output = new MediaInfo();
            output.path = outputPath;
            output.uri = outputUri;
            ErrorReporter.getInstance().setLastVideoOut(output, new File(outputPath).length());
            RatingDataManager.getInstance().incrementFileProcessCount(this);
            SessionHolder.getInstance(this).reload();
            // The shown ad is used up: the next export's ad is requested now.
            if (InterstitialAdManager.getInstance().showAd(true)) {
                InterstitialAdManager.getInstance().refreshAds(this, true);
            }
            setResult(RESULT_OK, result);
            if (task.isNotifyOnFinish()) {
                Toast.makeText(this, "Saved: " + outputPath, Toast.LENGTH_LONG).show();
            }
            if (task.isOpenResult()) {
                ExportLauncher.launch(this, MediaAccessData.fromSource(output));
            }
        } else {
            String error = NativeWrapper.getInstance().getLastError();
            AppLog.error("ExportActivity, export failed: " + error);
            ErrorReporter.getInstance().report(new FFMPEGFailException(error));
            ErrorReporter.getInstance().setLastVideoOut(null, 0);
            // trim removes the trailing space when the command name is empty, giving "Export
            // failed:".
            Toast.makeText(this, ("Export failed: " + commandName()).trim(), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED, result);
        }
        // Both branches set a result before this finish, so the caller always gets OK or CANCELED
        // and never a default.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The command runs to its end; leaving now would lose its result.
        if (!running) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isActive() {
        return running;
    }

    @Override
    public void addListener(PlaybackState state) {
    }

    @Override
    public void removeListener(PlaybackState state) {
    }

    @Override
    public void notifyStarted(PlaybackState state) {
        AppLog.debug("ExportActivity, started: " + ((EditorState) state).getCommandName());
    }

    @Override
    public void notifyStopped(final PlaybackState state) {
        runOnUiThread(new Runnable() {
            public void run() {
                // isCompleted decides which branch finishExport takes. The state passed in is
                // taken to be an EditorState; any other type makes this cast throw.
                finishExport(((EditorState) state).isCompleted());
            }
        });
    }
}
