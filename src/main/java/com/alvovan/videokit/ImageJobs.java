/*
 * Starts the picture jobs of the home screen as chains of plain dialogs over the session's
 * pictures and music. Each step's choice is passed to the next through a small callback interface,
 * and the last step builds an EditTask or EditorState and hands it to ExportLauncher under the
 * job's request code. Rotation can also turn a picture in place without any export. Slideshows are
 * built at a fixed 1280x720 frame size with each picture shown for 3000 ms, either as frames or as
 * one clip per picture joined together.
 */
package com.alvovan.videokit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.alvovan.action.EditTask;
import com.alvovan.action.EditorState;
import com.alvovan.codec.ClipMergeActionGenerator;
import com.alvovan.codec.ImageAddMusicCommandGenerator;
import com.alvovan.codec.RotateCommandGenerator;
import com.alvovan.codec.SlideshowActionGenerator;
import com.alvovan.ffmpeg.NativeWrapper;
import com.alvovan.util.ExportLauncher;
import com.alvovan.util.ImageRotationHelper;
import com.alvovan.util.TimeFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture jobs of the home screen, as plain dialogs over the session's pictures and music:
 * rotate a picture, a picture with music, and a slideshow of the pictures in the order picked.
 */
public class ImageJobs {

    /**
     * These request codes go to ExportLauncher with each job, so the result returns to the
     * starting activity under that code.
     */
    public static final int REQUEST_ROTATE = 210;
    public static final int REQUEST_ADD_MUSIC = 200;
    public static final int REQUEST_SLIDESHOW = 90;

    /**
     * How long each picture stays on screen in a slideshow, in milliseconds.
     */
    private static final int SLIDE_DURATION_MS = 3000;
    private static final int FRAME_WIDTH = 1280;
    private static final int FRAME_HEIGHT = 720;
    private static final int CLIP_QUALITY = 4;

    private interface ImagePick {
        void picked(ImageItem image);
    }

    private interface TrackPick {
        void picked(AudioTrack track);
    }

    /**
     * Names stay in list order, so a dialog index picks the matching picture.
     */
    private static String[] names(List<ImageItem> images) {
        String[] names = new String[images.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = TimeFormat.getFileName(images.get(i).path);
        }
        return names;
    }

    private static void pickImage(FragmentActivity activity, String title, final ImagePick pick) {
        // The list is read once, when the dialog opens, and the click index is resolved against
        // that same list.
        final List<ImageItem> images = SessionHolder.getInstance(activity).getImages();
        new AlertDialog.Builder(activity).setTitle(title)
                .setItems(names(images), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pick.picked(images.get(which));
                    }
                }).show();
    }

    /**
     * Picks a music track; with none allowed the first item is "No music" (null).
     */
    private static void pickTrack(FragmentActivity activity, final boolean noneAllowed, final TrackPick pick) {
        final List<AudioTrack> tracks = SessionHolder.getInstance(activity).getAudioTracks();
        // first is how many items sit before the tracks. For example, with "No music" and two
        // tracks there are 3 titles: index 0 gives null and index 2 gives tracks.get(1).
        final int first = noneAllowed ? 1 : 0;
        String[] titles = new String[tracks.size() + first];
        if (noneAllowed) {
            titles[0] = "No music";
        }
        for (int i = 0; i < tracks.size(); i++) {
            titles[i + first] = tracks.get(i).title;
        }
        new AlertDialog.Builder(activity).setTitle("Music")
                .setItems(titles, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pick.picked(which < first ? null : tracks.get(which - first));
                    }
                }).show();
    }

    /**
     * Turns a picture by its orientation tag (right or left), or exports a turned copy.
     */
    public static void rotate(final FragmentActivity activity) {
        pickImage(activity, "Rotate picture", new ImagePick() {
            public void picked(final ImageItem image) {
                String[] ways = {"Turn right", "Turn left", "Turned copy"};
                new AlertDialog.Builder(activity).setItems(ways, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Items 0 and 1 only turn the picture by ±90 degrees through
                        // ImageRotationHelper and start no export; item 2 exports a turned copy.
                        if (which < 2) {
                            new ImageRotationHelper(activity.getContentResolver())
                                    .rotateImage(activity, image, which == 0 ? 90 : -90);
                            return;
                        }
                        EditTask task = new EditTask();
                        task.setCommand(new RotateCommandGenerator().buildRotateCommand(image.path));
                        ExportLauncher.startSingleExport(activity, task, REQUEST_ROTATE,
                                NativeWrapper.getInstance().getAVInfo(image.path));
                    }
                }).show();
            }
        });
    }

    /**
     * A video of one picture for the whole length of a music track.
     */
    public static void addMusic(final FragmentActivity activity) {
        pickImage(activity, "Picture + music", new ImagePick() {
            public void picked(final ImageItem image) {
                // Music is required here, so the callback never gets null.
                pickTrack(activity, false, new TrackPick() {
                    public void picked(AudioTrack track) {
                        EditorState job = new ImageAddMusicCommandGenerator()
                                .generateAddMusicJob(image.path, track, 0, track.getDuration());
                        ExportLauncher.startSingleExport(activity, job, REQUEST_ADD_MUSIC,
                                NativeWrapper.getInstance().getAVInfo(image.path));
                    }
                });
            }
        });
    }

    /**
     * A slideshow of the pictures in the order they are ticked, with optional music: made from
     * one frame per picture, or (clips) from one clip per picture joined.
     */
    public static void slideshow(final FragmentActivity activity, final boolean clips) {
        final List<ImageItem> images = SessionHolder.getInstance(activity).getImages();
        // Pictures in the order they were ticked; this is the slideshow order.
        final List<ImageItem> picked = new ArrayList<>();
        new AlertDialog.Builder(activity).setTitle("Slideshow")
                .setMultiChoiceItems(names(images), null, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Removing before adding moves a re-ticked picture to the end of the
                        // order, and unticking drops it. The remove matches by equals, which
                        // ImageItem leaves as identity.
                        picked.remove(images.get(which));
                        if (isChecked) {
                            picked.add(images.get(which));
                        }
                    }
                })
                .setPositiveButton("Next", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pickTrack(activity, true, new TrackPick() {
                            public void picked(AudioTrack music) {
                                // With no music the trim end is 0; otherwise the track's full
                                // duration is used.
                                int trimEnd = music == null ? 0 : music.getDuration();
                                if (music != null) {
                                    // The chosen track is prepared before either generator is
                                    // given it.
                                    music.prepare();
                                }
                                EditorState job = clips
                                        ? new ClipMergeActionGenerator().createClipMergeAction(picked,
                                                FRAME_WIDTH, FRAME_HEIGHT, music, 0, trimEnd, SLIDE_DURATION_MS,
                                                CLIP_QUALITY)
                                        : new SlideshowActionGenerator().createSlideshowAction(picked, null,
                                                FRAME_WIDTH, FRAME_HEIGHT, music, 0, trimEnd, SLIDE_DURATION_MS);
                                ExportLauncher.startExport(activity, job, REQUEST_SLIDESHOW, null, null);
                            }
                        });
                    }
                }).show();
    }
}
