/*
 * Adds one home-screen row per editing job. Tapping a row checks that there is a current video,
 * asks the job's values in a dialog of text fields, turns them into an EditTask or a generator's
 * editor state, and starts the export with a request code of its own. Times are typed in seconds
 * and turned into milliseconds, and defaults come from the current media, such as its full
 * duration. Parse and generator errors thrown as IllegalArgumentException or
 * IndexOutOfBoundsException are caught in ask and shown as a toast. The grab-frames row opens
 * FrameGrabberActivity instead of exporting.
 */
package com.alvovan.videokit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alvovan.action.EditTask;
import com.alvovan.action.EditorState;
import com.alvovan.codec.ConvertCommandGenerator;
import com.alvovan.codec.FfmpegArgsBuilder;
import com.alvovan.codec.OverlayCommandGenerator;
import com.alvovan.codec.SplitActionGenerator;
import com.alvovan.codec.TrimCommandGenerator;
import com.alvovan.codec.VideoCropCommandGenerator;
import com.alvovan.codec.VideoSplitCommandGenerator;
import com.alvovan.util.ExportLauncher;
import com.alvovan.util.TimeFormat;
import com.alvovan.util.resolution.FrameSize;
import com.alvovan.util.resolution.ResolutionManager;
import com.cutvideo.maker.setting.R;

import java.util.List;
import java.util.Locale;

/**
 * The home screen's rows for cutting and converting the current video: each asks its values in a
 * plain dialog (times in seconds), builds its task and exports it.
 */
public class EditJobRows {

    /**
     * Gets the trimmed texts of the dialog's fields, in the order of their hints.
     */
    interface ValuesListener {
        void onValues(String[] values);
    }

    /** The request codes of the rows' exports, whose results Home takes. */
    private static final int[] EXPORT_REQUESTS = {170, 220, 171, 160, 13, 190, 600};

    /**
     * Hosts the rows and dialogs and starts every export, so the results come back to this
     * activity.
     */
    private final HomeActivity home;

    /**
     * Instances are made only through addTo, which makes one that all rows share.
     */
    private EditJobRows(HomeActivity home) {
        this.home = home;
    }

    public static void addTo(HomeActivity home) {
        final EditJobRows jobs = new EditJobRows(home);
        // Each label id is also the job's key: start compares the label it is given with these ids
        // to pick the job, and the last one falls to the final else.
        int[] labels = {R.string.TRIM, R.string.SPLIT, R.string.CUT_OUT, R.string.CONVERT,
                R.string.CROP, R.string.OVERLAY_IMAGE, R.string.EXTRACT_AUDIO, R.string.GRAB_FRAMES};
        // label is final so each row's listener keeps its own id.
        for (final int label : labels) {
            home.addRow(home.getString(label), new View.OnClickListener() {
                public void onClick(View v) {
                    jobs.start(label);
                }
            });
        }
    }

    /**
     * A linear scan of the seven codes; a code passed to export below but missing from the list
     * makes this return false for its result.
     */
    static boolean isExportRequest(int requestCode) {
        for (int request : EXPORT_REQUESTS) {
            if (request == requestCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Seconds as text become rounded milliseconds: "2.5" gives 2500. Text that isn't a number
     * throws NumberFormatException, which ask shows as a toast.
     */
    private static int ms(String seconds) {
        return (int) Math.round(Double.parseDouble(seconds) * 1000);
    }

    /**
     * One decimal in Locale.US, so the default parses back through ms: 65432 gives "65.4".
     */
    private static String seconds(int ms) {
        return String.format(Locale.US, "%.1f", ms / 1000.0);
    }

    private void start(final int label) {
        // Every job works on the session's current media, read at the moment the row is tapped.
        final MediaInfo media = SessionHolder.getInstance(home).getCurrentMedia();
        if (media == null) {
            Toast.makeText(home, R.string.NO_VIDEO, Toast.LENGTH_SHORT).show();
            return;
        }
        final String name = home.getString(label);
        // The full duration is the default end for the jobs that take a range.
        String end = seconds(media.getDuration());
        if (label == R.string.TRIM) {
            ask(label, new int[] {R.string.START_SEC, R.string.END_SEC}, new String[] {"0", end},
                    new ValuesListener() {
                        public void onValues(String[] v) {
                            TrimCommandGenerator trimmer = new TrimCommandGenerator();
                            String[] command = trimmer.buildTrimCommand(ms(v[0]), ms(v[1]), media, null);
                            // getOutputPath is read after the command is built, the same order
                            // used for every generator here.
                            export(task(command, media, trimmer.getOutputPath(), name), 170, media);
                        }
                    });
        } else if (label == R.string.SPLIT) {
            // The split point defaults to the middle: a 60000 ms clip offers "30.0".
            ask(label, new int[] {R.string.AT_SEC}, new String[] {seconds(media.getDuration() / 2)},
                    new ValuesListener() {
                        public void onValues(String[] v) {
                            // createSplitAction already gives the state to export, so no EditTask
                            // is built.
                            export(VideoSplitCommandGenerator.createSplitAction(ms(v[0]), media, name), 220, media);
                        }
                    });
        } else if (label == R.string.CUT_OUT) {
            ask(label, new int[] {R.string.START_SEC, R.string.END_SEC}, new String[] {"0", end},
                    new ValuesListener() {
                        public void onValues(String[] v) {
                            export(SplitActionGenerator.createSplitAction(ms(v[0]), ms(v[1]), media, name), 171, media);
                        }
                    });
        } else if (label == R.string.CONVERT) {
            // Defaults are MP4, the whole clip, height 480, quality 4 and music 0, which means no
            // track.
            ask(label, new int[] {R.string.FORMAT, R.string.START_SEC, R.string.END_SEC, R.string.HEIGHT,
                    R.string.QUALITY, R.string.MUSIC_NUMBER}, new String[] {"MP4", "0", end, "480", "4", "0"},
                    new ValuesListener() {
                        public void onValues(String[] v) {
                            List<AudioTrack> tracks = SessionHolder.getInstance(home).getAudioTracks();
                            // The music number is 1-based: 2 picks the second session track, and a
                            // number past the list throws IndexOutOfBoundsException, which ask
                            // shows as a toast.
                            int music = Integer.parseInt(v[5]);
                            // The typed height goes through ResolutionManager, so odd heights
                            // become even and the maximum height applies.
                            FrameSize size = ResolutionManager.getInstance().getFrameSize(Integer.parseInt(v[3]));
                            ConvertCommandGenerator converter = new ConvertCommandGenerator();
                            // The format is upper-cased, so mp4 and MP4 are the same.
                            String[] command = converter.buildConvertCommand(media, ms(v[1]), ms(v[2]),
                                    v[0].toUpperCase(Locale.US), size.getWidth(), size.getHeight(),
                                    Integer.parseInt(v[4]), false, music > 0 ? tracks.get(music - 1) : null,
                                    -1, true);
                            export(task(command, media, converter.getOutputPath(), name), 160, media);
                        }
                    });
        } else if (label == R.string.CROP) {
            // The crop defaults to the whole frame: right and bottom start at the media's width
            // and height.
            ask(label, new int[] {R.string.LEFT, R.string.TOP, R.string.RIGHT, R.string.BOTTOM,
                    R.string.START_SEC, R.string.END_SEC}, new String[] {"0", "0",
                    String.valueOf(media.getWidth()), String.valueOf(media.getHeight()), "0", end},
                    new ValuesListener() {
                        public void onValues(String[] v) {
                            // Rect takes left, top, right and bottom, so the four fields are
                            // edges, not a width and height.
                            Rect rect = new Rect(Integer.parseInt(v[0]), Integer.parseInt(v[1]),
                                    Integer.parseInt(v[2]), Integer.parseInt(v[3]));
                            export(VideoCropCommandGenerator.createCropAction(home, media, rect, ms(v[4]), ms(v[5])),
                                    13, media);
                        }
                    });
        } else if (label == R.string.OVERLAY_IMAGE) {
            // The image list is read once when the row is tapped, and the chosen index picks from
            // this same list.
            final List<ImageItem> images = SessionHolder.getInstance(home).getImages();
            String[] names = new String[images.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = TimeFormat.getFileName(images.get(i).path);
            }
            // The image is picked first; with no images the list has nothing to pick, so the
            // values dialog never opens.
            new AlertDialog.Builder(home).setTitle(label).setItems(names, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, final int which) {
                    // Defaults put the image at x 10 and y 10 for the whole clip.
                    ask(label, new int[] {R.string.X, R.string.Y, R.string.START_SEC, R.string.END_SEC},
                            new String[] {"10", "10", "0", end}, new ValuesListener() {
                                public void onValues(String[] v) {
                                    OverlayCommandGenerator overlay = new OverlayCommandGenerator();
                                    String[] command = overlay.buildOverlayCommand(ms(v[2]), ms(v[3]), media,
                                            images.get(which).path, Integer.parseInt(v[0]), Integer.parseInt(v[1]));
                                    export(task(command, media, overlay.getOutputPath(), name), 190, media);
                                }
                            });
                }
            }).show();
        } else if (label == R.string.EXTRACT_AUDIO) {
            // The codec is free text, mp3 by default, and goes to the builder as typed.
            ask(label, new int[] {R.string.AUDIO_CODEC, R.string.START_SEC, R.string.END_SEC},
                    new String[] {"mp3", "0", end}, new ValuesListener() {
                        public void onValues(String[] v) {
                            FfmpegArgsBuilder extractor = new FfmpegArgsBuilder();
                            String[] command = extractor.buildCommandArgs(media, v[0], ms(v[1]), ms(v[2]));
                            export(task(command, media, extractor.getOutputPath(), name), 600, media);
                        }
                    });
        } else {
            // Grabbing frames doesn't export: it opens the grabber at the chosen time, so no
            // request code is used.
            ask(label, new int[] {R.string.AT_SEC}, new String[] {"0"}, new ValuesListener() {
                public void onValues(String[] v) {
                    Intent intent = new Intent(home, FrameGrabberActivity.class);
                    intent.putExtra(FrameGrabberActivity.EXTRA_TIME, ms(v[0]));
                    home.startActivity(intent);
                }
            });
        }
    }

    /**
     * Wraps a finished command with its input and output paths; the row's label becomes the
     * progress message.
     */
    private static EditTask task(String[] command, MediaInfo media, String outputPath, String message) {
        EditTask task = new EditTask();
        task.setCommand(command);
        task.setInputPath(media.path);
        task.setOutputPath(outputPath);
        task.setProgressMessage(message);
        return task;
    }

    private void export(EditorState state, int requestCode, MediaInfo media) {
        // Each job is a single-input export, recorded with the current media's probe info.
        ExportLauncher.startSingleExport(home, state, requestCode, media.getAVInfo());
    }

    /**
     * One text field per hint, filled with its default; OK hands their texts on.
     */
    private void ask(int title, int[] hints, String[] defaults, final ValuesListener listener) {
        LinearLayout fields = new LinearLayout(home);
        fields.setOrientation(LinearLayout.VERTICAL);
        final EditText[] edits = new EditText[hints.length];
        for (int i = 0; i < hints.length; i++) {
            edits[i] = new EditText(home);
            edits[i].setHint(hints[i]);
            // defaults must hold at least as many entries as hints, or this throws.
            edits[i].setText(defaults[i]);
            // Format and codec fields take letters; every other field gets a decimal number
            // keyboard with no minus sign.
            if (hints[i] != R.string.FORMAT && hints[i] != R.string.AUDIO_CODEC) {
                edits[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            fields.addView(edits[i]);
        }
        new AlertDialog.Builder(home).setTitle(title).setView(fields)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String[] values = new String[edits.length];
                        for (int i = 0; i < edits.length; i++) {
                            // Trimmed so stray spaces don't break number parsing.
                            values[i] = edits[i].getText().toString().trim();
                        }
                        try {
                            listener.onValues(values);
                        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                            Toast.makeText(home, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
