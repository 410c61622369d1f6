/*
 * Tests picture jobs started from the home screen: tagging or turning a picture, a picture over
 * music, and two kinds of slideshow. start adds a portrait 320x480 picture to the sample session
 * and builds HomeActivity; clickRow presses the labelled button, pick chooses items in the dialogs
 * that follow, and export runs the export and returns its output path. streams then asks the
 * ffprobe program for each stream's type and duration, so these tests need ffprobe on the path.
 */
package com.alvovan.videokit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvovan.TestMedia;
import com.alvovan.action.EditTask;
import com.alvovan.action.ExportTaskGroup;
import com.alvovan.ffmpeg.NativeWrapper;
import com.alvovan.util.ImageRotationHelper;
import com.alvovan.util.MediaFileScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {

    /**
     * The session from sampleSession; reload is called after every insert so its lists include the
     * new file.
     */
    private SessionHolder session;
    private HomeActivity home;
    private String picture2;

    /**
     * The sample session with a second, portrait picture, and the home screen.
     */
    private void start() throws Exception {
        session = TestMedia.sampleSession();
        // lavfi's testsrc2 source renders one 320x480 frame, a picture taller than it is wide.
        picture2 = TestMedia.make("picture2.jpg", "-f", "lavfi", "-i", "testsrc2=s=320x480", "-frames:v", "1");
        new MediaFileScanner(RuntimeEnvironment.getApplication()).insert(picture2);
        session.reload();
        // Built last so its pages list picture2 as well.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Position of a path in the session's current image list, or -1 when it is absent.
     */
    private int indexOf(String path) {
        List<ImageItem> images = session.getImages();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private void clickRow(View view, String label) {
        // Presses every Button whose text equals label exactly, and keeps walking after a press,
        // so two matching buttons are both pressed.
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickRow(((ViewGroup) view).getChildAt(i), label);
        }
    }

    private void pick(int... items) {
        for (int item : items) {
            // Each choice goes to the dialog shown last; idling the main looper lets the next
            // dialog appear before the next item is clicked.
            Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String export() throws Exception {
        ExportActivity export = TestMedia.runExport(home);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(export).getResultCode());
        return Shadows.shadowOf(export).getResultIntent().getStringExtra(ExportActivity.EXTRA_OUTPUT_PATH);
    }

    /**
     * "codec_type,duration" of each stream, by ffprobe.
     */
    private static List<String> streams(String path) throws Exception {
        // csv=p=0 prints only the values, one "codec_type,duration" line per stream, and -v error
        // cuts the log down to errors.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration",
                "-of", "csv=p=0", path).start();
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(probe.getInputStream()));
        // The output is read to its end before waitFor, so a full pipe cannot stall the child
        // process.
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.add(line.trim());
        }
        probe.waitFor();
        return lines;
    }

    @Test
    public void rotateTagsThePictureAndExportsATurnedCopy() throws Exception {
        // A picture of its own, made anew, since the tag is written into the file.
        new File(TestMedia.DIR, "turn.jpg").delete();
        String turn = TestMedia.make("turn.jpg", "-f", "lavfi", "-i", "testsrc2=s=320x480", "-frames:v", "1");
        start();
        // Inserted after start, so the session only gains it on the reload below.
        new MediaFileScanner(home).insert(turn);
        session.reload();
        clickRow(home.getWindow().getDecorView(), "Rotate picture");
        // Item 2 of the second menu exports a turned copy: the 320x480 picture comes out 480x320.
        pick(indexOf(turn), 2);
        AVInfo turned = NativeWrapper.getInstance().getAVInfo(export());
        assertEquals(480, turned.m_Width);
        assertEquals(320, turned.m_Height);

        clickRow(home.getWindow().getDecorView(), "Rotate picture");
        // Item 1 only changes the tag: the file gets ORIENTATION_ROTATE_270 and the session reads
        // 270 from it.
        pick(indexOf(turn), 1);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270,
                new ExifInterface(turn).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertEquals(270, session.getImages().get(indexOf(turn)).orientation);

        // One helper turning two pictures writes each one's own tag.
        new File(TestMedia.DIR, "turn2.jpg").delete();
        String turn2 = TestMedia.make("turn2.jpg", "-f", "lavfi", "-i", "testsrc2=s=320x480", "-frames:v", "1");
        new MediaFileScanner(home).insert(turn2);
        session.reload();
        // From turn's 270 tag a further 90 wraps round to 360, which is ORIENTATION_NORMAL, while
        // turn2 must get ROTATE_90, so a value left over from the first call would show in turn2's
        // tag.
        ImageRotationHelper helper = new ImageRotationHelper(home.getContentResolver());
        helper.rotateImage(home, session.getImages().get(indexOf(turn)), 90);
        helper.rotateImage(home, session.getImages().get(indexOf(turn2)), 90);
        assertEquals(ExifInterface.ORIENTATION_NORMAL,
                new ExifInterface(turn).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(turn2).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    @Test
    public void pictureWithMusicLastsAsLongAsTheMusic() throws Exception {
        start();
        clickRow(home.getWindow().getDecorView(), "Picture + music");
        // Item 0 of the next dialog chooses the music track.
        pick(indexOf(picture2), 0);
        List<String> streams = streams(export());
        // Milliseconds to seconds; the sample track lasts 6000 ms.
        double music = session.getAudioTracks().get(0).getDuration() / 1000.0;
        assertEquals(2, streams.size());
        assertTrue(streams.get(0), streams.get(0).startsWith("video,"));
        // substring(6) skips "video," and leaves the duration, which must be within 0.1 s of the
        // music's length.
        assertEquals(music, Double.parseDouble(streams.get(0).substring(6)), 0.1);
    }

    @Test
    public void slideshowShowsThePicturesInPickOrderWithOneMusicStream() throws Exception {
        start();
        clickRow(home.getWindow().getDecorView(), "Slideshow");
        // Picks picture2 first, then index 0, or 1 when picture2 is itself at 0, so the two picks
        // always differ and their order can be checked.
        pick(indexOf(picture2), indexOf(picture2) == 0 ? 1 : 0);
        // OK closes the multi-choice list; the dialog that follows gets item 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        pick(1);
        // peek leaves the started intent queued, so export below can still run it.
        Intent started = Shadows.shadowOf(home).peekNextStartedActivityForResult().intent;
        ExportTaskGroup group = new ExportTaskGroup();
        // The export's tasks travel as a saved Bundle; restored, argument 2 of the first task must
        // be picture2, the first picture picked.
        group.restoreState(started.getBundleExtra(ExportActivity.EXTRA_STATE));
        assertEquals(picture2, ((EditTask) group.getTasks().get(0)).buildArguments()[2]);

        List<String> streams = streams(export());
        assertEquals(2, streams.size());
        // Exactly one video stream of 6 s and one audio stream.
        assertTrue(streams.contains("video,6.000000"));
        assertTrue(streams.get(0).startsWith("audio,") || streams.get(1).startsWith("audio,"));
    }

    @Test
    public void slideshowOfClipsLastsPicturesTimesSlideDuration() throws Exception {
        start();
        clickRow(home.getWindow().getDecorView(), "Slideshow of clips");
        // Ticks the first two pictures; the output must hold a single 6 s video stream and nothing
        // else.
        pick(0, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        pick(0);
        assertArrayEquals(new Object[] {"video,6.000000"}, streams(export()).toArray());
    }
}
