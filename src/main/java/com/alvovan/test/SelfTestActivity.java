/*
 * Lists one row per code in CODES. A first tap builds an EditorState for that code from the
 * session's current video and first music track. The state is stored on the row and sent to the
 * export with a request code derived from the row's index. onActivityResult maps the result back
 * to the row by that index. Rows remember that they were started, so later taps open the output,
 * and every row's video is released when the screen is destroyed.
 */
package com.alvovan.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvovan.action.EditorState;
import com.alvovan.util.AppLog;
import com.alvovan.util.ExportLauncher;
import com.alvovan.videokit.AVInfo;
import com.alvovan.videokit.AudioTrack;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.SessionHolder;
import com.cutvideo.maker.setting.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The self-test screen: a row per test code that TestActionFactory builds. Tapping a row runs it
 * on the current video (and the first music track) through the export; a passed row opens its
 * output.
 */
public class SelfTestActivity extends FragmentActivity {

    /**
     * The order here is the row order, and it also fixes each row's request code.
     */
    static final int[] CODES = {100, 101, 700, 201, 202, 206, 207, 220, 221, 222, 223, 225, 226, 227,
            301, 302, 303, 304, 306, 500, 501, 505, 510, 515, 520, 525, 526};
    /**
     * A row's request code is 1000 plus its index. For example, the third row (code 700) exports
     * with request code 1002.
     */
    private static final int REQUEST_BASE = 1000;

    private final List<TestItem> items = new ArrayList<>();
    /**
     * Rows that have been tapped once. It decides whether a tap runs the test or shows its output.
     */
    private final Set<TestItem> started = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int code : CODES) {
            final TestItem item = new TestItem(code, this);
            View row = getLayoutInflater().inflate(R.layout.test_item, list, false);
            ((TextView) row.findViewById(R.id.test_item_name_text)).setText(item.getName());
            item.setView(row);
            item.setStatus(0);
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onItemClicked(item);
                }
            });
            items.add(item);
            list.addView(row);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }

    /**
     * The first tap runs the test; later taps open its output.
     */
    private void onItemClicked(TestItem item) {
        // add returns true only the first time. A row stays in the set even if its test fails or
        // builds nothing, so every later tap goes to showOutput.
        if (started.add(item)) {
            runTest(item);
        } else {
            item.showOutput();
        }
    }

    private void runTest(TestItem item) {
        SessionHolder session = SessionHolder.getInstance(this);
        List<MediaInfo> videos = new ArrayList<>();
        videos.add(session.getCurrentMedia());
        List<AudioTrack> tracks = session.getAudioTracks();
        EditorState state;
        try {
            // With no music tracks in the session, the factory gets null for the track.
            state = TestActionFactory.create(item, videos, tracks.isEmpty() ? null : tracks.get(0));
        } catch (Exception e) {
            // A video the generators can't read fails its test.
            AppLog.error("SelfTestActivity.runTest, " + item.getName() + ": " + e.toString());
            // Status 3 is what a row gets when its EditorState cannot be built. Nothing is
            // exported for that row.
            item.setStatus(3);
            return;
        }
        // A null state means no export is started, and the row keeps status 0.
        if (state == null) {
            return;
        }
        item.setOutput(state);
        item.setStatus(1);
        List<AVInfo> inputs = new ArrayList<>();
        inputs.add(videos.get(0).getAVInfo());
        // Only the first video's AVInfo is passed as input, matching the single video that the
        // state was built from.
        ExportLauncher.startExport(this, state, REQUEST_BASE + items.indexOf(item), null, inputs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Subtracting the base undoes the request code. Codes outside the row range, such as other
        // requests, are ignored.
        int index = requestCode - REQUEST_BASE;
        if (index >= 0 && index < items.size()) {
            items.get(index).setCompletion(this, resultCode == RESULT_OK);
        }
    }

    @Override
    protected void onDestroy() {
        // Each row's video is released before the activity is torn down.
        for (TestItem item : items) {
            item.releaseVideo();
        }
        super.onDestroy();
    }
}
