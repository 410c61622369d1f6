/*
 * Represents one row of a test list: it holds the test code, the row's View, the EditorState that
 * produced output and, once known, the output's MediaInfo. setCompletion marks the row PASS or
 * FAIL; on a pass it scans the output file with this item as listener, onUriSelected looks the
 * file up in the session, and run then fills the output text and thumbnail on the UI thread.
 * setView must come before any method that touches the row's views.
 */
package com.alvovan.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.action.EditorState;
import com.alvovan.util.AppLog;
import com.alvovan.util.ExportLauncher;
import com.alvovan.util.MediaAccessData;
import com.alvovan.util.MediaFileScanner;
import com.alvovan.util.TimeFormat;
import com.alvovan.util.UriSelectionListener;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.SessionHolder;
import com.cutvideo.maker.setting.R;

public class TestItem implements UriSelectionListener, Runnable {
    /**
     * 0 not run, 1 running, 2 pass, any other value fail; statusColor and statusText share this
     * mapping, so 3 shows as FAIL.
     */
    private int status = 0;
    private int testCode = -1;
    private View view = null;
    private EditorState output = null;
    private MediaInfo videoInfo = null;
    private Activity activity = null;

    public TestItem(int code, Activity activity) {
        testCode = code;
        this.activity = activity;
    }

    private int statusColor() {
        int retVal;
        if(status == 0) {
            retVal = Color.rgb(85, 85, 85);
        } else if(status == 1) {
            retVal = Color.rgb(238, 245, 37);
        } else if(status == 2) {
            retVal = Color.rgb(11, 196, 11);
        } else {
            retVal = Color.rgb(238, 5, 5);
        }
        return retVal;
    }
    
    private String statusText() {
        String text;
        if(status == 0) {
            text = "NOT RUN";
        } else if(status == 1) {
            text = "RUNNING";
        } else if(status == 2) {
            text = "PASS";
        } else {
            text = "FAIL";
        }
        return text;
    }

    private String outputDescription() {
        return ExportLauncher.formatVideoInfo(videoInfo, true, true, true);
    }
    
    public View getView() {
        return view;
    }

    public void setStatus(int status) {
        this.status = status;
        // With no view set, getView() returns null and this line throws NullPointerException.
        TextView statusText = (TextView) getView().findViewById(R.id.test_item_status_text);
        statusText.setBackgroundColor(statusColor());
        statusText.setText(statusText());
    }
    
    public void setCompletion(Context context, boolean success) {
        // output must be set first; the log line dereferences it before success is checked.
        AppLog.debug("TestItem.setCompletion, bSuccessfullyCompleted: " + success + " OUTPUT: " + output.getOutputPath());
        // A pass also needs a non-null output path naming an existing file; anything else records
        // status 3.
        if(success && (output.getOutputPath() != null) && TimeFormat.fileExists(output.getOutputPath())) {
            setStatus(2);
            MediaFileScanner scanner = new MediaFileScanner(context);
            scanner.setListener(this);
            scanner.scan(output.getOutputPath());
        } else {
            setStatus(3);
        }
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setOutput(EditorState output) {
        this.output = output;
    }

    @Override
    public void onUriSelected(String filePath, Uri fileUri) {
        // The session is reloaded before the lookup; run() updates views, which Android allows
        // only on the UI thread, so it is posted there.
        SessionHolder.getInstance(activity).reload();
        videoInfo = SessionHolder.getInstance(activity).getVideoInfo(fileUri, false);
        activity.runOnUiThread(this);
    }
    
    public int getCode() {
        return testCode;
    }

    public String getName() {
        return TestLabels.getLabel(testCode);
    }
    
    public void releaseVideo() {
        if(videoInfo != null) {
            SessionHolder.getInstance(activity).removeVideo(videoInfo);
        }
    }
    
    public void resetItem() {
        setStatus(0);
        output = null;
        // releaseVideo runs before videoInfo is cleared because it needs the reference to remove
        // the video from the session.
        releaseVideo();
        videoInfo = null;
        TextView outputText = (TextView) getView().findViewById(R.id.test_item_output_text);
        outputText.setText("Not available");
    }

    public void showOutput() {
        if(videoInfo == null) {
            Toast.makeText(activity, "Output video is NULL!", Toast.LENGTH_SHORT).show();
        } else {
            // The video is selected in the session before the export screen is launched for it.
            SessionHolder.getInstance(activity).selectVideo(videoInfo);
            ExportLauncher.launch(activity, MediaAccessData.fromSource(videoInfo));
        }
    }
    
    @Override
    public void run() {
        TextView outputText = (TextView) getView().findViewById(R.id.test_item_output_text);
        ImageView outputImage = (ImageView) getView().findViewById(R.id.test_output_image);
        // When the lookup found nothing, a minimal MediaInfo is built from the output path so
        // showOutput still has a path, name, title and extension to work with.
        if(null == videoInfo) {
            outputText.setText("MediaInfo not registered!");
            outputImage.setImageBitmap(null);
            videoInfo = new MediaInfo();
            videoInfo.path = output.getOutputPath();
            videoInfo.name = TimeFormat.getFileName(output.getOutputPath());
            videoInfo.title = TimeFormat.getFileName(output.getOutputPath());
            videoInfo.setExtension(TimeFormat.getExtension(output.getOutputPath()));
        } else {
            outputText.setText(outputDescription());
            outputImage.setImageBitmap(videoInfo.thumbnail);
        }
    }
}
