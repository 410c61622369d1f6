/*
 * Makes test media and drives asynchronous screens to their end. make runs the external ffmpeg
 * binary and caches its output under DIR. sampleSession registers four such files with a
 * Robolectric MediaProvider and loads them into the shared SessionHolder. runExport and await pump
 * the main looper until an export finishes or a condition holds, and fail the test when their
 * timeout runs out.
 */
package com.alvovan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alvovan.util.MediaFileScanner;
import com.alvovan.videokit.ExportActivity;
import com.alvovan.videokit.SessionHolder;
import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Test help: sample media made with ffmpeg, registered in the media store as a device would, and a
 * way to run the export that an activity started.
 */
public class TestMedia {

    public static final File DIR = new File("target/test-media").getAbsoluteFile();

    /**
     * Makes DIR/name with ffmpeg from the given input options, once per build.
     */
    public static String make(String name, String... args) throws Exception {
        File file = new File(DIR, name);
        // The cache is keyed by name only: an existing file is returned as it is even when
        // different args are passed, so each name must stay tied to one recipe.
        if (!file.exists()) {
            DIR.mkdirs();
            // There are five fixed slots around the caller's args: for args a1 a2 the command is
            // ffmpeg -loglevel error a1 a2 -y path, with the args copied from index 3 and -y
            // overwriting any earlier output.
            String[] command = new String[args.length + 5];
            command[0] = "ffmpeg";
            command[1] = "-loglevel";
            command[2] = "error";
            System.arraycopy(args, 0, command, 3, args.length);
            command[args.length + 3] = "-y";
            command[args.length + 4] = file.getPath();
            assertTrue(new ProcessBuilder(command).inheritIO().start().waitFor() == 0);
        }
        return file.getPath();
    }

    /**
     * A 2 s 320x240 blue clip with a red box in its top-left corner, to tell which way it shows.
     */
    public static String marked() throws Exception {
        return make("marked.mp4", "-f", "lavfi", "-i", "color=blue:s=320x240:d=2,drawbox=w=40:h=40:color=red:t=fill",
                "-c:v", "libx264", "-pix_fmt", "yuv420p");
    }

    /**
     * The colour at x, y of the frame at the time, as a player shows it (turned by its rotation).
     */
    public static int[] pixel(String path, double seconds, int x, int y) throws Exception {
        // crop=2:2:x:y cuts a block whose top-left corner is the asked point, and raw rgb24 writes
        // three bytes per pixel starting there, so the first three bytes on stdout are that
        // pixel's red, green and blue.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", path, "-ss", String.valueOf(seconds),
                "-vf", "crop=2:2:" + x + ":" + y, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        InputStream in = p.getInputStream();
        // Each value is 0 to 255, or -1 if ffmpeg wrote nothing, for example when the time is past
        // the end.
        return new int[] {in.read(), in.read(), in.read()};
    }

    /**
     * The media store with a 4 s video with sound, a 4 s video without sound, a picture and a 6 s
     * music track, in that order; the session reads it anew.
     */
    public static SessionHolder sampleSession() throws Exception {
        // Registers MediaProvider under the "media" authority, so the scanner's inserts and the
        // session's queries reach a working provider inside Robolectric.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaFileScanner scanner = new MediaFileScanner(RuntimeEnvironment.getApplication());
        // Tests index getVideos() in this order: index 0 is the clip with sound and index 1 is the
        // silent one.
        scanner.insert(make("video.mp4", "-f", "lavfi", "-i", "testsrc=s=320x240:r=25:d=4", "-f", "lavfi",
                "-i", "sine=f=440:d=4", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest"));
        scanner.insert(make("silent.mp4", "-f", "lavfi", "-i", "testsrc2=s=320x240:r=25:d=4", "-c:v",
                "libx264", "-pix_fmt", "yuv420p"));
        scanner.insert(make("picture.jpg", "-f", "lavfi", "-i", "testsrc=s=640x480", "-frames:v", "1"));
        scanner.insert(make("music.mp3", "-f", "lavfi", "-i", "sine=f=660:d=6", "-c:a", "libmp3lame"));
        SessionHolder session = SessionHolder.getInstance(RuntimeEnvironment.getApplication());
        session.reload();
        // This makes the clip with sound the session's current media, which ExportTest reads
        // through getCurrentMedia.
        session.selectVideo(session.getVideos().get(0));
        return session;
    }

    /**
     * Runs the export that the caller started, hands its result back to the caller and returns the
     * finished export screen.
     */
    public static ExportActivity runExport(Activity caller) throws Exception {
        // Takes the caller's latest startActivityForResult; if the caller started nothing for a
        // result, the next line fails on a null value.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, started.intent).setup().get();
        // The export works in the background, so the main looper is idled every 20 ms to deliver
        // its callbacks, for at most 120 s, and the loop stops once the export activity has called
        // finish.
        long end = System.currentTimeMillis() + 120000;
        while (!export.isFinishing() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("export finished", export.isFinishing());
        Intent result = Shadows.shadowOf(export).getResultIntent();
        // Delivers the code and data to the caller as Android would after the export closes, so
        // the caller's result handling runs too.
        Shadows.shadowOf(caller).receiveResult(started.intent, Shadows.shadowOf(export).getResultCode(), result);
        return export;
    }

    /**
     * Runs the main looper (where the players' callbacks come) until the condition holds; the
     * player steps run meanwhile on the task queue's thread.
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the deadline, so one that already holds returns at once;
        // otherwise the assertion fails with the given message after 10 s.
        while (!condition.call()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
