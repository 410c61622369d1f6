/*
 * Checks the session layer against the sample media: what SessionHolder lists and probes, how the
 * home pager shows it, how MediaFileScanner adds a file to the media store, and the path and time
 * helpers.
 */
package com.alvovan.videokit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvovan.TestMedia;
import com.alvovan.gui.ViewPagerFixed;
import com.alvovan.util.MediaFileScanner;
import com.alvovan.util.OutputPathBuilder;
import com.alvovan.util.TimeFormat;
import com.alvovan.util.UriSelectionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SessionHolderTest {

    @Test
    public void sessionListsProbesAndSelectsTheMediaStoresMedia() throws Exception {
        SessionHolder session = TestMedia.sampleSession();
        List<MediaInfo> videos = session.getVideos();
        // The sample holds two videos: the first is 4 s of 320x240 h264 and aac at 25 fps, the
        // second has no audio stream.
        assertEquals(2, videos.size());
        AVInfo info = videos.get(0).getAVInfo();
        assertEquals("h264", info.m_VideoCodecName);
        assertEquals("aac", info.m_AudioCodecName);
        assertEquals(320, info.m_Width);
        assertEquals(240, info.m_Height);
        assertEquals(25.0, info.m_FrameRate, 0.01);
        assertEquals(4000, videos.get(0).getDuration(), 100);
        // ffmpeg names its mp4 demuxer after the whole family, "mov,mp4,...", so only the prefix
        // is checked.
        assertTrue(info.m_ContainerName.startsWith("mov"));
        assertEquals(0, videos.get(1).getAVInfo().m_NumOfAudioStreams);
        assertNotNull(videos.get(0).thumbnail);
        assertEquals(80, videos.get(0).thumbnail.getWidth());

        assertEquals(640, session.getImages().get(0).getWidth());
        assertEquals(6000, session.getAudioTracks().get(0).getDuration(), 100);

        session.selectVideo(videos.get(1));
        assertSame(videos.get(1), session.getCurrentMedia());
        // A lookup by uri returns the very object held in the list, not a newly probed copy.
        assertSame(videos.get(1), session.getVideoInfo(videos.get(1).uri, false));
    }

    @Test
    public void homePagesShowTheMediaAndATapSelectsTheVideo() throws Exception {
        SessionHolder session = TestMedia.sampleSession();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Reached by position: the pager is the first child of the first child of the content
        // view.
        ViewPagerFixed pager = (ViewPagerFixed) ((ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        ViewGroup videoPage = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        // Child 1 of the video page is the first video's row and child 2 the second's, as the tap
        // below shows.
        assertTrue(((TextView) videoPage.getChildAt(1)).getText().toString().startsWith("> video.mp4"));
        videoPage.getChildAt(2).performClick();
        assertSame(session.getVideos().get(1), session.getCurrentMedia());
        pager.setCurrentItem(1);
        ViewGroup picturePage = (ViewGroup) ((ViewGroup) pager.getChildAt(1)).getChildAt(0);
        // Name and size are separated by two spaces.
        assertEquals("picture.jpg  640x480", ((TextView) picturePage.getChildAt(1)).getText().toString());
    }

    @Test
    public void scannerAddsAFileAndCallsBackWithItsUri() throws Exception {
        SessionHolder session = TestMedia.sampleSession();
        final Uri[] found = new Uri[1];
        // The scanner reports back through its listener, possibly on another thread, so the latch
        // lets the test wait up to 10 s.
        final CountDownLatch called = new CountDownLatch(1);
        MediaFileScanner scanner = new MediaFileScanner(RuntimeEnvironment.getApplication());
        scanner.setListener(new UriSelectionListener() {
            public void onUriSelected(String name, Uri selected) {
                found[0] = selected;
                called.countDown();
            }
        });
        // A null extension keeps the source's, so the copy is a new .mp4 in the output directory.
        String copy = OutputPathBuilder.generateOutputPath(TestMedia.DIR + "/video.mp4",
                VideoKitStorage.getInstance().getOutputDirectory(), null);
        // Files.copy throws when the target exists, which is why the path must be a new one.
        java.nio.file.Files.copy(new File(TestMedia.DIR, "video.mp4").toPath(), new File(copy).toPath());
        scanner.scan(copy);
        assertTrue(called.await(10, TimeUnit.SECONDS));
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(found[0],
                new String[] {"_data"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The media store row's _data column holds the copy's path.
        assertEquals(copy, cursor.getString(0));
        session.reload();
        assertEquals(3, session.getVideos().size());
    }

    @Test
    public void pathsAreNewAndTimesAreFfmpegTimes() throws Exception {
        // 3723456 ms is 3600000 + 120000 + 3000 + 456: 1 h, 2 min, 3 s and 456 ms.
        assertEquals("01:02:03.456", TimeFormat.formatTime(3723456));
        // Only the last dot of the file name counts; dots in directory names are ignored, and a
        // name with no dot gives an empty string.
        assertEquals("mp4", TimeFormat.getExtension("/a/b.c/clip.x.mp4"));
        assertEquals("", TimeFormat.getExtension("/a/b.c/clip"));
        assertEquals("clip.x", TimeFormat.getFileNameWithoutExtension("/a/b/clip.x.mp4"));

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "paths");
        dir.mkdirs();
        String src = dir + "/clip.mov";
        // Null directory and extension keep the source's directory and extension.
        String first = OutputPathBuilder.generateOutputPath(src, null, null);
        assertTrue(first.startsWith(dir + "/clip") && first.endsWith(".mov"));
        // Once first exists on disk, the same call must return a different name.
        new File(first).createNewFile();
        String second = OutputPathBuilder.generateOutputPath(src, "/tmp", "mp4");
        assertTrue(second.startsWith("/tmp/clip") && second.endsWith(".mp4"));
        assertFalse(first.equals(OutputPathBuilder.generateOutputPath(src, null, null)));
        // Two paths asked for at once must differ from each other.
        List<String> two = OutputPathBuilder.generateOutputPaths(src, 2, null, "mp4");
        assertFalse(two.get(0).equals(two.get(1)));
    }
}
