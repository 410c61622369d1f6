/*
 * The home screen. The top half is a pager with one page each for the session's videos, pictures
 * and music; tapping a video makes it the current media and redraws the pages. The bottom half is
 * a scrolling list of buttons, one per job, added in onCreate in the order they appear. Most jobs
 * start their own activity or dialog flow; only exports started for EditJobRows requests are
 * handled in onActivityResult. That handler lists their outputs in the media store, reloads the
 * session and shows the saved paths in the status line between the two halves.
 */
package com.alvovan.videokit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvovan.effect.EffectsActivity;
import com.alvovan.gui.ViewPagerFixed;
import com.alvovan.security.InstallerVerifier;
import com.alvovan.text.TextOverlayActivity;
import com.alvovan.test.SelfTestActivity;
import com.alvovan.util.ExportLauncher;
import com.alvovan.util.InterstitialAdManager;
import com.alvovan.util.MediaAccessData;
import com.alvovan.util.MediaFileScanner;
import com.alvovan.util.TimeFormat;
import com.alvovan.util.ZoomOutPageTransformer;
import com.alvovan.util.feedback.FeedbackUtil;
import com.alvovan.util.feedback.RatingDataManager;
import com.cutvideo.maker.setting.R;

import java.util.List;

/**
 * The main screen: pages of the session's videos, pictures and music (tapping a video makes it
 * the current one), and one row per job that a user starts from here.
 */
public class HomeActivity extends FragmentActivity {

    /**
     * Page titles in pager order. Index 0 is the videos page and index 1 the pictures page;
     * instantiateItem relies on that.
     */
    private static final String[] PAGES = {"Videos", "Pictures", "Music"};

    /**
     * The container that addRow appends job buttons to.
     */
    private LinearLayout rows;
    /**
     * Shows the result of the last EditJobRows export.
     */
    private TextView status;
    private ViewPagerFixed pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rating data, the installer check and the ad manager are all set up before any view is
        // built or any job can start.
        RatingDataManager.getInstance().getRatingData(this);
        InstallerVerifier.verifyInstaller(this);
        InterstitialAdManager.getInstance().init(this);

        pager = new ViewPagerFixed(this);
        // The pager is built in code and has no id from a layout, so it gets a generated one.
        pager.setId(View.generateViewId());
        pager.setPageTransformer(true, new ZoomOutPageTransformer());
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(rows);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The pager and the button list both have zero height and weight 1, so they split the
        // leftover height equally; the status line takes only what it needs.
        layout.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        status = new TextView(this);
        layout.addView(status);
        layout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        addRow("Rotate picture", new View.OnClickListener() {
            public void onClick(View v) {
                ImageJobs.rotate(HomeActivity.this);
            }
        });
        addRow("Picture + music", new View.OnClickListener() {
            public void onClick(View v) {
                ImageJobs.addMusic(HomeActivity.this);
            }
        });
        addRow("Slideshow", new View.OnClickListener() {
            public void onClick(View v) {
                ImageJobs.slideshow(HomeActivity.this, false);
            }
        });
        addRow("Slideshow of clips", new View.OnClickListener() {
            public void onClick(View v) {
                ImageJobs.slideshow(HomeActivity.this, true);
            }
        });
        addRow("Effects", new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, EffectsActivity.class));
            }
        });
        addRow("Play", new View.OnClickListener() {
            public void onClick(View v) {
                ExportLauncher.launch(HomeActivity.this,
                        MediaAccessData.fromSource(SessionHolder.getInstance(HomeActivity.this).getCurrentMedia()));
            }
        });
        addRow(getString(R.string.TEXT_OVERLAY), new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, TextOverlayActivity.class));
            }
        });
        addTool("Rotate / flip", VideoToolsActivity.JOB_ROTATE);
        addTool("Join", VideoToolsActivity.JOB_JOIN);
        addTool("Add music", VideoToolsActivity.JOB_MUSIC);
        // EditJobRows.addTo runs at this point, so any rows it adds through addRow sit between
        // "Add music" and "Self test".
        EditJobRows.addTo(this);
        addRow("Self test", new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SelfTestActivity.class));
            }
        });
        addRow("Feedback", new View.OnClickListener() {
            public void onClick(View v) {
                FeedbackUtil.sendFeedbackEmail(HomeActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter on every resume rebuilds all pages, so media added or changed by a job
        // shows up after returning here.
        pager.setAdapter(new MediaPagerAdapter());
    }

    /**
     * The export of an EditJobRows row: its output and second output join the media store (some
     * tasks keep them out) and the status tells where they are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here.
        if (!EditJobRows.isExportRequest(requestCode)) {
            return;
        }
        if (resultCode != RESULT_OK) {
            status.setText("Not done");
            return;
        }
        MediaFileScanner scanner = new MediaFileScanner(this);
        String saved = "";
        // Both paths are handled alike. A null one, such as a missing second output, is skipped.
        for (String path : new String[] {data.getStringExtra(ExportActivity.EXTRA_OUTPUT_PATH),
                data.getStringExtra(ExportActivity.EXTRA_SECOND_OUTPUT_PATH)}) {
            if (path != null) {
                scanner.insert(path);
                // Each path ends in a newline; the trim below drops the last one, so a single
                // output "a.mp4" shows as "a.mp4".
                saved += path + "\n";
            }
        }
        // The session is reloaded after the inserts, so the pages can list the new files the next
        // time they are rebuilt.
        SessionHolder.getInstance(this).reload();
        status.setText(saved.trim());
    }

    /**
     * Adds one plain row that starts a job.
     */
    public Button addRow(String label, View.OnClickListener listener) {
        // The returned button lets a caller change the row after adding it.
        Button row = new Button(this);
        row.setText(label);
        row.setOnClickListener(listener);
        rows.addView(row);
        return row;
    }

    /**
     * Every video tool opens the same activity; only the job code in EXTRA_JOB tells it which tool
     * to run.
     */
    private void addTool(String label, final int job) {
        addRow(label, new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, VideoToolsActivity.class)
                        .putExtra(VideoToolsActivity.EXTRA_JOB, job));
            }
        });
    }

    /**
     * Adds one padded text line to a page and returns it, so the caller can attach a click
     * handler.
     */
    private TextView mediaRow(LinearLayout page, String text) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setPadding(16, 16, 16, 16);
        page.addView(row);
        return row;
    }

    /**
     * Builds each page fresh from SessionHolder on every instantiateItem, so a page shows the
     * session as it was at that moment.
     */
    private class MediaPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return PAGES[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final SessionHolder session = SessionHolder.getInstance(HomeActivity.this);
            LinearLayout page = new LinearLayout(HomeActivity.this);
            page.setOrientation(LinearLayout.VERTICAL);
            mediaRow(page, PAGES[position]);
            if (position == 0) {
                List<MediaInfo> videos = session.getVideos();
                for (final MediaInfo media : videos) {
                    // The mark compares references, so it shows only on the very object the
                    // session holds as current.
                    String mark = media == session.getCurrentMedia() ? "> " : "";
                    TextView row = mediaRow(page, mark + ExportLauncher.formatVideoInfo(media, true, true, true));
                    row.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            session.selectVideo(media);
                            // Setting a new adapter rebuilds the pages, which moves the "> " mark
                            // to the chosen video.
                            pager.setAdapter(new MediaPagerAdapter());
                        }
                    });
                }
            } else if (position == 1) {
                for (ImageItem image : session.getImages()) {
                    mediaRow(page, TimeFormat.getFileName(image.path) + "  " + image.getWidth() + "x" + image.getHeight());
                }
            } else {
                for (AudioTrack track : session.getAudioTracks()) {
                    mediaRow(page, track.title + "  " + TimeFormat.formatTime(track.getDuration(), false));
                }
            }
            // The ScrollView itself is the page's key object. destroyItem removes it, and
            // isViewFromObject matches it by identity.
            ScrollView scrollView = new ScrollView(HomeActivity.this);
            scrollView.addView(page);
            container.addView(scrollView);
            return scrollView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
