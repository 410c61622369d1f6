/*
 * Runs one of three edit jobs, chosen by the job extra. Rotate passes everything to
 * VideoRotationHandler, which also gets this activity's icon-menu callbacks and saved state. Join
 * shows the session's videos in a list the user can drag to reorder, keeps the ticks in the chosen
 * set, lets a music track be attached, and hands the ticked clips in list order to
 * VideoJoinerHelper. Music picks a track from MediaStore, asks for gains and a range, and exports
 * the current video with an add-music command. Each job ends with an export whose result comes
 * back through onActivityResult.
 */
package com.alvovan.videokit;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.action.AddMusicCommandGenerator;
import com.alvovan.player.action.AudioPlayerStateMachine;
import com.alvovan.player.action.MusicRangePreview;
import com.alvovan.action.CommandGeneratorFactory;
import com.alvovan.action.EditTask;
import com.alvovan.action.EditorState;
import com.alvovan.gui.IconContextMenu;
import com.alvovan.gui.TouchInterceptor;
import com.alvovan.util.ExportLauncher;
import com.cutvideo.maker.setting.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hosts rotate/flip, join and add music, started from Home's rows with the job to do. Rotate/flip
 * and add music work on the current video; join lists the session's videos to tick and to drag
 * into order by their handle. The result's path shows when the export is back.
 */
public class VideoToolsActivity extends FragmentActivity implements IconContextMenu.OnIconContextMenuListener,
        TouchInterceptor.DropListener {

    public static final String EXTRA_JOB = "job";
    public static final int JOB_ROTATE = 0;
    public static final int JOB_JOIN = 1;
    public static final int JOB_MUSIC = 2;
    /**
     * These request codes tell onActivityResult which export has finished.
     */
    static final int REQUEST_JOIN = 140;
    static final int REQUEST_ROTATION = 160;
    private static final int REQUEST_MUSIC = 180;

    private int job;
    private TextView status;
    private Button musicButton;
    /**
     * Only one music preview plays at a time; stopPreview releases it before a new one starts or
     * when the mix dialog closes.
     */
    private AudioPlayerStateMachine previewPlayer = null;
    private VideoRotationHandler rotationHandler;
    private VideoJoinerHelper joiner;
    /**
     * clips holds the order that is shown and joined. MediaInfo does not override equals, so
     * chosen keeps the ticked objects by identity, and a drag does not lose a tick.
     */
    private final List<MediaInfo> clips = new ArrayList<>();
    private final Set<MediaInfo> chosen = new HashSet<>();
    private ArrayAdapter<MediaInfo> clipAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means rotate. Any value other than JOIN or ROTATE falls through to the
        // music branch.
        job = getIntent().getIntExtra(EXTRA_JOB, JOB_ROTATE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        layout.addView(status);
        setContentView(layout);
        MediaInfo current = SessionHolder.getInstance(this).getCurrentMedia();
        // Join does not need a current video, so it is checked before the null test.
        if (job == JOB_JOIN) {
            showClipList(layout);
        } else if (current == null) {
            status.setText("No video");
        } else if (job == JOB_ROTATE) {
            status.setText(current.name);
            rotationHandler = new VideoRotationHandler(this);
            // After a restore the handler takes back its saved state instead of showing the angle
            // dialog again.
            if (savedInstanceState != null) {
                rotationHandler.restoreInstanceState(savedInstanceState);
            } else {
                rotationHandler.showRotationAngleDialog(this);
            }
        } else if (savedInstanceState == null) {
            status.setText(current.name);
            pickMusic();
        }
    }

    private void showClipList(LinearLayout layout) {
        joiner = new VideoJoinerHelper(this);
        // A snapshot of the session's videos; a later reload does not change this list.
        clips.addAll(SessionHolder.getInstance(this).getVideos());
        clipAdapter = new ArrayAdapter<MediaInfo>(this, R.layout.join_clip_row, clips) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView : View.inflate(getContext(), R.layout.join_clip_row, null);
                final MediaInfo clip = getItem(position);
                CheckBox check = (CheckBox) row.findViewById(R.id.check);
                // Rows are reused, so the old listener is removed before setChecked; otherwise the
                // recycled row's listener would tick or untick the clip it showed before.
                check.setOnCheckedChangeListener(null);
                check.setText(ExportLauncher.formatVideoInfo(clip, true, true, false));
                check.setChecked(chosen.contains(clip));
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        if (isChecked) {
                            chosen.add(clip);
                        } else {
                            chosen.remove(clip);
                        }
                    }
                });
                return row;
            }
        };
        // The list reports finished drags through onDrop.
        TouchInterceptor list = new TouchInterceptor(this, null);
        list.setAdapter(clipAdapter);
        list.setDropListener(this);
        musicButton = new Button(this);
        musicButton.setText("Music…");
        musicButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickMusic();
            }
        });
        Button joinButton = new Button(this);
        joinButton.setText("Join");
        joinButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                join();
            }
        });
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(musicButton);
        layout.addView(joinButton);
    }

    @Override
    public void onDrop(int from, int to) {
        // Removes the item at from, then inserts it at to in the shortened list; from 0 to 2 on
        // [A,B,C,D] gives [B,C,A,D].
        clips.add(to, clips.remove(from));
        clipAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the ticked clips in list order: stream copy when findJoinMode allows it, else a
     * re-encode to the first clip's upright size and frame rate.
     */
    private void join() {
        List<MediaInfo> picked = new ArrayList<>();
        // The loop walks clips rather than chosen, so the join follows the order shown on screen.
        for (MediaInfo clip : clips) {
            if (chosen.contains(clip)) {
                picked.add(clip);
            }
        }
        if (picked.size() < 2) {
            Toast.makeText(this, "Tick two videos or more", Toast.LENGTH_SHORT).show();
            return;
        }
        // findJoinMode must run first, because it sets the mode that getJoinMode reads.
        joiner.findJoinMode(picked);
        // Modes 0 and 1 join the clips as they are; any higher mode re-encodes them.
        if (joiner.getJoinMode() <= 1) {
            joiner.joinVideos(picked);
        } else {
            AVInfo first = picked.get(0).getAVInfo();
            // A 90 or 270 degree angle swaps width and height, so a 1920x1080 clip at 90 is joined
            // at 1080x1920.
            boolean turned = first.m_RotationAngle % 180 == 90;
            // The frame rate is rounded and kept at 1 or more, so 29.97 gives 30 and 0 gives 1.
            joiner.transcodeAndJoinVideos(picked, turned ? first.m_Height : first.m_Width,
                    turned ? first.m_Width : first.m_Height, (int) Math.max(1, Math.round(first.m_FrameRate)));
        }
    }

    /**
     * The tracks of the audio list; a long press deletes one.
     */
    private void pickMusic() {
        final List<AudioTrack> tracks = new ArrayList<>();
        // Sorted by title, so the dialog lists tracks in title order. The columns are read by
        // index in this order.
        Cursor cursor = MusicUtils.queryMedia(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE},
                null, null, MediaStore.Audio.Media.TITLE);
        // A null cursor gives an empty list and a dialog with no tracks.
        while (cursor != null && cursor.moveToNext()) {
            AudioTrack track = new AudioTrack();
            track.id = cursor.getInt(0);
            track.sourcePath = cursor.getString(1);
            track.title = cursor.getString(2);
            tracks.add(track);
        }
        if (cursor != null) {
            cursor.close();
        }
        String[] titles = new String[tracks.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tracks.get(i).title;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Music")
                .setItems(titles, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        showMixDialog(tracks.get(which));
                    }
                }).create();
        dialog.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press deletes the track from MediaStore, reloads the session so its audio
                // list drops the track, and closes the dialog. Returning true means the press is
                // not also handled as a click.
                MusicUtils.deleteTracks(VideoToolsActivity.this, new int[] {tracks.get(position).id});
                SessionHolder.getInstance(VideoToolsActivity.this).reload();
                dialog.dismiss();
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Volumes of the video's sound and of the music (0..200 %) and the music range in seconds.
     */
    private void showMixDialog(final AudioTrack track) {
        LinearLayout view = new LinearLayout(this);
        view.setOrientation(LinearLayout.VERTICAL);
        final SeekBar videoVolume = addVolume(view, "Video volume");
        final SeekBar musicVolume = addVolume(view, "Music volume");
        final EditText start = addField(view, "Music from (s)", "0");
        // The end defaults to the whole track, in seconds, so 185000 ms shows as 185.0.
        final EditText end = addField(view, "Music to (s)", String.valueOf(track.getDuration() / 1000.0));
        Button preview = new Button(this);
        preview.setText("Preview");
        preview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopPreview();
                // Seconds become ms with truncation, so 1.5 gives 1500. Text that is not a number
                // makes parseFloat throw here.
                previewPlayer = MusicRangePreview.play(track, (int) (Float.parseFloat(start.getText().toString()) * 1000),
                        (int) (Float.parseFloat(end.getText().toString()) * 1000), null, null);
            }
        });
        view.addView(preview);
        new AlertDialog.Builder(this).setTitle(track.title).setView(view)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface d) {
                        stopPreview();
                    }
                })
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        // Progress runs from 0 to 200, so dividing by 100 gives gains from 0 to
                        // 2.0; for example, 150 gives 1.5.
                        useMusic(track, videoVolume.getProgress() / 100f, musicVolume.getProgress() / 100f,
                                (int) (Float.parseFloat(start.getText().toString()) * 1000),
                                (int) (Float.parseFloat(end.getText().toString()) * 1000));
                    }
                }).setNegativeButton(R.string.CANCEL, null).show();
    }

    private void stopPreview() {
        if (previewPlayer != null) {
            // The field is cleared after release, so a second call does nothing.
            previewPlayer.finalize();
            previewPlayer = null;
        }
    }

    private SeekBar addVolume(LinearLayout view, String label) {
        TextView text = new TextView(this);
        text.setText(label);
        SeekBar volume = new SeekBar(this);
        // A maximum of 200 with a starting value of 100 makes the default gain 1.0.
        volume.setMax(200);
        volume.setProgress(100);
        view.addView(text);
        view.addView(volume);
        return volume;
    }

    private EditText addField(LinearLayout view, String label, String value) {
        TextView text = new TextView(this);
        text.setText(label);
        EditText field = new EditText(this);
        field.setText(value);
        view.addView(text);
        view.addView(field);
        return field;
    }

    private void useMusic(AudioTrack track, float videoGain, float musicGain, int startMs, int endMs) {
        // For a join the settings are only stored on the joiner and no export starts here; the
        // button shows the chosen track.
        if (job == JOB_JOIN) {
            joiner.setAudio(track);
            joiner.setVideoGain(videoGain);
            joiner.setAudioGain(musicGain);
            joiner.setMusicRange(startMs, endMs);
            musicButton.setText("Music: " + track.title);
            return;
        }
        // The music job exports the current video at once, with a command built from its path, its
        // probe info and the mix bundle.
        MediaInfo media = SessionHolder.getInstance(this).getCurrentMedia();
        String[] command = CommandGeneratorFactory.create("FFMPEGAddMusicCommandGenerator").generateCommand(media.path,
                media.getAVInfo(), AddMusicCommandGenerator.createMixBundle(track, videoGain, musicGain, startMs, endMs));
        EditTask task = new EditTask();
        task.setCommand(command);
        task.setInputPath(media.path);
        task.setProgressMessage("Adding music");
        // The result comes back to onActivityResult under REQUEST_MUSIC.
        ExportLauncher.startSingleExport(this, task, REQUEST_MUSIC, media.getAVInfo());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the export's output path is shown; any other result code shows "Not done".
        if (requestCode == REQUEST_JOIN || requestCode == REQUEST_ROTATION || requestCode == REQUEST_MUSIC) {
            status.setText(resultCode == RESULT_OK ? data.getStringExtra(ExportActivity.EXTRA_OUTPUT_PATH) : "Not done");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the rotate job has a handler with state to save.
        if (rotationHandler != null) {
            rotationHandler.saveInstanceState(outState);
        }
    }

    @Override
    public void onIconContextMenuClick(int contextMenuId, int menuItemId, EditorState editorState) {
        // Only the rotate job creates rotationHandler, so these callbacks count on coming from its
        // menus.
        rotationHandler.onIconContextMenuClick(contextMenuId, menuItemId, editorState);
    }

    @Override
    public void onIconContextMenuCancel(int menuId) {
        rotationHandler.onIconContextMenuCancel(menuId);
    }

    @Override
    public void onIconContextMenuDismiss(int menuId) {
        rotationHandler.onIconContextMenuDismiss(menuId);
    }
}
