/*
 * Builds commands with TrimCommandGenerator and FrameGrabCommandGenerator for media made with
 * ffmpeg, runs them in-process through NativeWrapper and probes what comes out. Each case pairs
 * one input kind with the codecs, container, duration or frame shape its output must have. The
 * inputs are a FLV with AAC, an unprobed file of unknown type, MP3 audio, AAC audio stored as .mp3
 * and a rotation-tagged MP4.
 */
package com.alvovan.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvovan.TestMedia;
import com.alvovan.ffmpeg.NativeWrapper;
import com.alvovan.videokit.AVInfo;
import com.alvovan.videokit.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The trim rules (copy, re-encode, audio only, the container fallback) and the rotated frame grab.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimCommandGeneratorTest {

    /**
     * Probes the file and marks it assigned, so the generators get a fully described item, unlike
     * the bare MediaInfo of the unknown-file case.
     */
    private static MediaInfo media(String name, String... args) throws Exception {
        MediaInfo media = new MediaInfo();
        media.path = TestMedia.make(name, args);
        media.setAvInfo(NativeWrapper.getInstance().getAVInfo(media.path));
        media.setAssigned(true);
        return media;
    }

    /**
     * -g 25 at 25 fps puts a key frame every second, which keeps a copied cut close to the asked
     * length.
     */
    private static MediaInfo flv() throws Exception {
        return media("h264aac.flv", "-f", "lavfi", "-i", "testsrc=s=320x240:r=25:d=4", "-f", "lavfi", "-i",
                "sine=d=4", "-c:v", "libx264", "-g", "25", "-c:a", "aac", "-shortest");
    }

    /**
     * The last argument is taken as the output path; a non-zero exit fails with NativeWrapper's
     * last error as the message.
     */
    private static AVInfo run(String[] argv) {
        assertEquals(NativeWrapper.getInstance().getLastError(), 0, NativeWrapper.getInstance().run(argv, null));
        return NativeWrapper.getInstance().getAVInfo(argv[argv.length - 1]);
    }

    @Test
    public void audioTheContainerRefusesIsReencodedAndVideoStillCopiedIntoAFallbackContainer() throws Exception {
        TrimCommandGenerator trimmer = new TrimCommandGenerator();
        // Times are in milliseconds, so 1000 to 3000 asks for 2 s; with a null path the generator
        // picks the output, and the asserts show it lands in .mp4 with the H.264 video kept and
        // the audio turned into MP3.
        AVInfo out = run(trimmer.buildTrimCommand(1000, 3000, flv(), null));
        assertTrue(trimmer.getOutputPath().endsWith(".mp4"));
        assertEquals("h264", out.m_VideoCodecName);
        assertEquals("mp3", out.m_AudioCodecName);
        // The third argument is the tolerance: 2000 ± 300 ms, since copied video can only start on
        // a key frame.
        assertEquals(2000, out.m_Duration, 300);
    }

    @Test
    public void aGivenOutputPathIsKept() throws Exception {
        String path = new File(TestMedia.DIR, "given.flv").getPath();
        TrimCommandGenerator trimmer = new TrimCommandGenerator();
        String[] argv = trimmer.buildTrimCommand(0, 2000, flv(), path);
        assertEquals(path, argv[argv.length - 1]);
        assertEquals(path, trimmer.getOutputPath());
        // With a .flv path given, the container stays FLV instead of falling back.
        assertEquals("flv", run(argv).m_ContainerName);
    }

    @Test
    public void anUnprobedFileOfUnknownTypeIsCopiedUnderItsOwnExtension() throws Exception {
        File notes = new File(TestMedia.DIR, "notes.xyz");
        TestMedia.DIR.mkdirs();
        // Plain text under an unknown extension that is never probed, so MediaInfo carries only
        // the path.
        Files.write(notes.toPath(), "not a video".getBytes("US-ASCII"));
        MediaInfo unknown = new MediaInfo();
        unknown.path = notes.getPath();
        List<String> argv = Arrays.asList(new TrimCommandGenerator().buildTrimCommand(0, 1000, unknown, null));
        // Without stream facts the generator copies every stream with -c copy and keeps the
        // input's extension.
        assertTrue(argv.toString(), argv.containsAll(Arrays.asList("-c", "copy")));
        assertTrue(argv.get(argv.size() - 1).endsWith(".xyz"));
    }

    @Test
    public void audioOnlyInputKeepsItsAudioAlone() throws Exception {
        MediaInfo mp3 = media("song.mp3", "-f", "lavfi", "-i", "sine=d=4", "-c:a", "libmp3lame");
        AVInfo out = run(new TrimCommandGenerator().buildTrimCommand(1000, 3000, mp3, null));
        assertEquals(0, out.m_NumOfVideoStreams);
        assertEquals("mp3", out.m_AudioCodecName);
        assertEquals(2000, out.m_Duration, 150);
    }

    @Test
    public void audioOnlyInputWhoseCodecItsContainerRefusesGetsTheContainersCodec() throws Exception {
        // -f adts writes raw AAC into a file named .mp3, so the extension and the codec disagree.
        MediaInfo aacInMp3 = media("aac.mp3", "-f", "lavfi", "-i", "sine=d=4", "-c:a", "aac", "-f", "adts");
        String[] argv = new TrimCommandGenerator().buildTrimCommand(1000, 3000, aacInMp3, null);
        // The command re-encodes with libmp3lame, the codec that suits the .mp3 name.
        assertTrue(Arrays.asList(argv).contains("libmp3lame"));
        AVInfo out = run(argv);
        assertEquals("mp3", out.m_AudioCodecName);
        assertEquals(2000, out.m_Duration, 150);
    }

    @Test
    public void rotatedVideoFramesAreTurnedOnce() throws Exception {
        // a phone's portrait clip, shown turned clockwise (this ffmpeg's tag turns counter-clockwise)
        MediaInfo rotated = media("portrait.mp4", "-i", TestMedia.marked(), "-metadata:s:v:0", "rotate=270", "-c", "copy");
        // A tag of 270 reads back as a rotation angle of 90.
        assertEquals(90, rotated.getAVInfo().m_RotationAngle);
        FrameGrabCommandGenerator grabber = new FrameGrabCommandGenerator();
        String[] argv = grabber.buildFrameGrabCommand(500, rotated);
        // Only one -vf may appear, because ffmpeg keeps just one per output stream; the turn must
        // share one filter chain with the grab's own filters.
        assertEquals(1, Collections.frequency(Arrays.asList(argv), "-vf"));
        run(argv);
        List<String> frames = grabber.getFrameFiles();
        AVInfo frame = NativeWrapper.getInstance().getAVInfo(frames.get(frames.size() - 1));
        // Turned for display, the 320x240 frame is stored 240 wide and 320 high, and at x = 236 of
        // that width the red box must now be in the top-right corner.
        assertEquals(240, frame.m_Width);
        assertEquals(320, frame.m_Height);
        // upright as shown: the red top-left corner of the stored frames is top-right
        assertTrue(TestMedia.pixel(frames.get(frames.size() - 1), 0, 236, 2)[0] > 128);
    }
}
