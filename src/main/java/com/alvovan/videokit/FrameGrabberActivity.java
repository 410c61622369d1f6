/*
 * Grabs a burst of frames from the current video, starting at a given time, and shows them as a
 * strip of thumbnails. Each grab runs as its own export through ExportLauncher, and the result
 * comes back in onActivityResult under one of two request codes. The same
 * FrameGrabCommandGenerator both builds the burst command and later lists the files that command
 * wrote, so that one instance must be kept between the two steps. Tapping a thumbnail exports that
 * single frame with ThumbnailCommandGenerator and shows it in the preview.
 */
package com.alvovan.videokit;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvovan.action.EditTask;
import com.alvovan.codec.FrameGrabCommandGenerator;
import com.alvovan.codec.ThumbnailCommandGenerator;
import com.alvovan.util.ExportLauncher;
import com.cutvideo.maker.setting.R;

import java.io.File;
import java.util.List;

/**
 * Grabs a burst of frames of the current video from a time and shows them in a strip; tapping
 * one grabs that single frame and shows it large.
 */
public class FrameGrabberActivity extends FragmentActivity {

    /**
     * The start time in milliseconds. When the extra is missing it defaults to 0, the start of the
     * video.
     */
    public static final String EXTRA_TIME = "atTimeMsec";
    private static final int REQUEST_FRAMES = 80;
    private static final int REQUEST_FRAME = 81;

    private final FrameGrabCommandGenerator grabber = new FrameGrabCommandGenerator();
    private final ThumbnailCommandGenerator thumbnailer = new ThumbnailCommandGenerator();
    private MediaInfo media;
    private int atTimeMsec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_grabber_activity_main);
        media = SessionHolder.getInstance(this).getCurrentMedia();
        atTimeMsec = getIntent().getIntExtra(EXTRA_TIME, 0);
        // The burst starts at once; there is nothing to pick before the frames arrive.
        export(grabber.buildFrameGrabCommand(atTimeMsec, media), REQUEST_FRAMES);
    }

    private void export(String[] command, int requestCode) {
        // Neither grab is listed in the media store or announced with a toast; the files are only
        // shown on this screen.
        EditTask task = new EditTask(80);
        task.setCommand(command);
        task.setInputPath(media.path);
        task.setAddToMediaStore(false);
        task.setNotifyOnFinish(false);
        task.setProgressMessage(getString(R.string.GRAB_FRAMES));
        ExportLauncher.startSingleExport(this, task, requestCode, media.getAVInfo());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed grab leaves the strip and preview as they are.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_FRAMES) {
            LinearLayout strip = (LinearLayout) findViewById(R.id.frame_list);
            List<String> frames = grabber.getFrameFiles();
            // The frames are 1/fps apart; near the end of the video fewer of them are written.
            for (int i = 0; i < frames.size() && new File(frames.get(i)).exists(); i++) {
                // The multiply comes before the divide, so less is lost to truncation. For
                // example, if frameGrabFps were 10, frame 3 from 5000 ms is 5000 + 3000 / 10 =
                // 5300 ms.
                final int frameTime = atTimeMsec + i * 1000 / AppConfig.frameGrabFps;
                ImageView frame = new ImageView(this);
                frame.setImageBitmap(BitmapFactory.decodeFile(frames.get(i)));
                frame.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        export(thumbnailer.buildThumbnailCommand(frameTime, media), REQUEST_FRAME);
                    }
                });
                // A second burst result would add its thumbnails after the ones already in the
                // strip.
                strip.addView(frame, new LinearLayout.LayoutParams(160, 120));
            }
        } else {
            // Every other successful request code lands here. In practice that is REQUEST_FRAME,
            // whose output path is the single grabbed frame.
            ImageView preview = (ImageView) findViewById(R.id.frame_preview);
            preview.setImageBitmap(BitmapFactory.decodeFile(data.getStringExtra(ExportActivity.EXTRA_OUTPUT_PATH)));
        }
    }
}
