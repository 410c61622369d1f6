/*
 * Builds each video effect's ffmpeg command from VideoEffectFactory, runs it in-process through
 * NativeWrapper and probes the streams, size or length of the output. Inputs are made for each
 * test in a JUnit temporary folder. It also checks when EffectUtils.addWatermark adds its overlay,
 * which depends on the static AppConfig.premiumEnabled. Finally it drives EffectsActivity from
 * HomeActivity through its option dialogs to a finished export that opens VideoPlayerActivity.
 */
package com.alvovan.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.alvovan.TestMedia;
import com.alvovan.ffmpeg.NativeWrapper;
import com.alvovan.videokit.AVInfo;
import com.alvovan.videokit.AppConfig;
import com.alvovan.videokit.ExportActivity;
import com.alvovan.videokit.HomeActivity;
import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.VideoPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Unlike TestMedia.make, this runs in-process and writes to the per-test folder; argv is
     * ffmpeg, the given args, -y and the path, so its length is the arg count plus 3.
     */
    private String make(String name, String... lavfi) throws Exception {
        String path = new File(tmp.getRoot(), name).getAbsolutePath();
        String[] argv = new String[lavfi.length + 3];
        argv[0] = "ffmpeg";
        System.arraycopy(lavfi, 0, argv, 1, lavfi.length);
        argv[argv.length - 2] = "-y";
        argv[argv.length - 1] = path;
        assertEquals(0, NativeWrapper.getInstance().run(argv, null));
        return path;
    }

    private MediaInfo sampleVideo(int seconds) throws Exception {
        MediaInfo video = new MediaInfo();
        // -t applies to the output and cuts the endless testsrc and sine sources to the asked
        // number of seconds.
        video.path = make(seconds + "s.mp4", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15",
                "-f", "lavfi", "-i", "sine", "-t", "" + seconds, "-c:v", "mpeg4", "-c:a", "aac");
        return video;
    }

    private AVInfo render(String[] argv, String output) {
        assertEquals(NativeWrapper.getInstance().getLastError(), 0, NativeWrapper.getInstance().run(argv, null));
        return NativeWrapper.getInstance().getAVInfo(output);
    }

    @Test
    public void everyEffectRendersTheVideoWithItsStreams() throws Exception {
        MediaInfo video = sampleVideo(2);
        for (String name : VideoEffectFactory.EFFECT_NAMES) {
            AbstractVideoEffect effect = (AbstractVideoEffect) VideoEffectFactory.createByName(name);
            assertEquals(name, effect.getName());
            String[] argv = effect.buildCommand(video, false);
            // These two effects build no command, so null is their expected result and there is
            // nothing to render.
            if (name.equals("Original") || name.equals("Edit Metadata")) {
                assertNull(argv);
                continue;
            }
            AVInfo out = render(argv, effect.getOutputPath());
            assertEquals(name, 1, out.m_NumOfVideoStreams);
            // Effects that drop the sound must output no audio stream, and supportsAudio says
            // which effects do.
            assertEquals(name, effect.supportsAudio() ? 1 : 0, out.m_NumOfAudioStreams);
        }
        SlowFastEffect slow = new SlowFastEffect();
        // A 2 s clip that comes out longer than 3.5 s shows that the default setting slows it
        // down.
        assertTrue(render(slow.buildCommand(video, false), slow.getOutputPath()).m_Duration > 3500);
        GrayEffect preview = new GrayEffect();
        // With true as the flag, a 5 s clip comes out at about 3 s or less.
        assertTrue(render(preview.buildCommand(sampleVideo(5), true), preview.getOutputPath()).m_Duration <= 3100);
    }

    @Test
    public void imageFormsRenderThePicture() throws Exception {
        ImageItem image = new ImageItem();
        image.path = make("picture.jpg", "-f", "lavfi", "-i", "testsrc=size=320x240", "-frames:v", "1");
        for (String name : VideoEffectFactory.EFFECT_NAMES) {
            AbstractVideoEffect effect = (AbstractVideoEffect) VideoEffectFactory.createByName(name);
            String[] argv = effect.buildCommand(image);
            // Effects with no image form return null and are skipped.
            if (argv == null) {
                continue;
            }
            AVInfo out = render(argv, effect.getOutputPath());
            assertTrue(name, effect.getOutputPath().endsWith(".jpg"));
            // The source picture's 320 px width is kept.
            assertEquals(name, 320, out.m_Width);
        }
    }

    @Test
    public void watermarkOnlyWhenNotPremium() throws Exception {
        MediaInfo video = sampleVideo(2);
        assertEquals("negate", EffectUtils.addWatermark(video, "negate", true));
        // premiumEnabled is a static flag shared by the whole run, so it is saved here and
        // restored in finally, even when an assertion fails.
        boolean premium = AppConfig.premiumEnabled;
        AppConfig.premiumEnabled = false;
        try {
            // With premium off, the last argument decides: false leaves the filter as it is, while
            // true puts a movie= source of watermark_small.png in front of it.
            assertEquals("negate", EffectUtils.addWatermark(video, "negate", false));
            String filter = EffectUtils.addWatermark(video, "negate", true);
            assertTrue(filter, filter.startsWith("movie=") && filter.contains("watermark_small.png"));
            MirrorEffect mirror = new MirrorEffect();
            String[] argv = mirror.buildCommand(video, true);
            // overlay=main_w-overlay_w-10 places the watermark 10 px from the right edge.
            assertTrue(String.join(" ", argv).contains("overlay=main_w-overlay_w-10"));
            assertEquals(1, render(argv, mirror.getOutputPath()).m_NumOfVideoStreams);
        } finally {
            AppConfig.premiumEnabled = premium;
        }
    }

    private void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text case-insensitively and as a substring, and the first
        // match is clicked, so the label must pick out the right view first.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private AVInfo exportFrom(EffectsActivity screen, int button) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Idling runs the button's handler; for the neutral button this shows a list dialog, whose
        // first item is chosen next.
        dialog.getButton(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (button == AlertDialog.BUTTON_NEUTRAL) {
            Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        }
        ExportActivity export = TestMedia.runExport(screen);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(export).getResultCode());
        // A finished export opens VideoPlayerActivity, and its result intent carries the output
        // path under EXTRA_OUTPUT_PATH.
        assertEquals(VideoPlayerActivity.class.getName(),
                Shadows.shadowOf(export).getNextStartedActivity().getComponent().getClassName());
        return NativeWrapper.getInstance().getAVInfo(Shadows.shadowOf(export).getResultIntent()
                .getStringExtra(ExportActivity.EXTRA_OUTPUT_PATH));
    }

    @Test
    public void effectsScreenRendersTheVideoAndAPicture() throws Exception {
        TestMedia.sampleSession();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, "Effects");
        EffectsActivity screen = Robolectric.buildActivity(EffectsActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();

        click(screen, "Original");
        // Original only shows a toast and starts nothing.
        assertEquals("Original changes nothing", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());

        click(screen, "Slow / Fast");
        // Slow / Fast shows a dialog with a custom view.
        assertTrue(Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView() != null);
        AVInfo slow = exportFrom(screen, AlertDialog.BUTTON_NEGATIVE);
        // The 4 s sample clip with sound comes out longer than 7 s and keeps its audio stream.
        assertTrue(slow.m_Duration > 7000);
        assertEquals(1, slow.m_NumOfAudioStreams);

        click(screen, "Negate");
        // 640 is the width of the sample picture, not of the 320 px video, so the first item of
        // the neutral button's list renders the picture.
        assertEquals(640, exportFrom(screen, AlertDialog.BUTTON_NEUTRAL).m_Width);
    }
}
