/*
 * Lists every effect from VideoEffectFactory as a tappable row and runs the one chosen. A tap
 * builds a preview command as a check, then shows a dialog with the effect's settings view and
 * Preview, Render or Picture buttons, depending on whether the session has a current video or
 * images. Each button rebuilds the command from the effect's current settings and passes it, with
 * its output path, to ExportLauncher as an EditTask. The output path is read right after the
 * command is built, because building is what sets it.
 */
package com.alvovan.effect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.action.EditTask;
import com.alvovan.ffmpeg.NativeWrapper;
import com.alvovan.util.ExportLauncher;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.AVInfo;
import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.SessionHolder;

import java.util.List;

/**
 * The effects screen: one row (icon + name) per effect. A pick shows the effect's settings view
 * where it has one and renders the current video (a 3 s preview or in full) or a picked picture
 * on the export screen; the result opens.
 */
public class EffectsActivity extends FragmentActivity {

    /**
     * Request code handed to ExportLauncher for these exports.
     */
    private static final int REQUEST_EFFECT = 190;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (String name : VideoEffectFactory.EFFECT_NAMES) {
            // One instance per row, held by the click listener, so settings changed in its dialog
            // carry over to later taps on the same row while the activity lives.
            final AbstractVideoEffect effect = (AbstractVideoEffect) VideoEffectFactory.createByName(name);
            TextView row = new TextView(this);
            row.setText(name);
            row.setCompoundDrawablesWithIntrinsicBounds(effect.getIconRes(), 0, 0, 0);
            row.setCompoundDrawablePadding(16);
            row.setPadding(16, 16, 16, 16);
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pick(effect);
                }
            });
            rows.addView(row);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(rows);
        setContentView(scrollView);
    }

    private void pick(final AbstractVideoEffect effect) {
        SessionHolder session = SessionHolder.getInstance(this);
        final MediaInfo media = session.getCurrentMedia();
        // A null preview command means the effect has nothing to do for this video, so no dialog
        // opens.
        if (media != null && effect.buildCommand(media, true) == null) {
            Toast.makeText(this, effect.getName() + " changes nothing", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(effect.getName());
        // media is null when there is no current video, and the settings view itself may be null,
        // as FadeEffect returns.
        builder.setView(effect.createView(this, media));
        if (media != null) {
            builder.setPositiveButton("Preview", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The command is built on click, not when the dialog is created, so slider
                    // changes made in the dialog are included.
                    export(effect, effect.buildCommand(media, true), media.getAVInfo(), true);
                }
            });
            builder.setNegativeButton("Render", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    export(effect, effect.buildCommand(media, false), media.getAVInfo(), false);
                }
            });
        }
        // Picture is offered only when the session holds images; effects with no image command
        // answer it with a toast in export.
        final List<ImageItem> images = session.getImages();
        if (!images.isEmpty()) {
            builder.setNeutralButton("Picture", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    pickPicture(effect, images);
                }
            });
        }
        builder.show();
    }

    private void pickPicture(final AbstractVideoEffect effect, final List<ImageItem> images) {
        // File names only, in the same order as images, so the clicked position picks the item
        // directly.
        String[] names = new String[images.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = TimeFormat.getFileName(images.get(i).path);
        }
        new AlertDialog.Builder(this).setTitle(effect.getName()).setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ImageItem image = images.get(which);
                // The picture's stream info is read from its file, since there is no MediaInfo for
                // it. A picture always exports as non-preview, so it is added to the media store.
                export(effect, effect.buildCommand(image), NativeWrapper.getInstance().getAVInfo(image.path), false);
            }
        }).show();
    }

    /**
     * Exports the effect's command and opens the result; a preview stays out of the media store.
     */
    private void export(AbstractVideoEffect effect, String[] argv, AVInfo input, boolean preview) {
        // Null comes from effects with no command for this input, such as AudioLevelEffect on a
        // picture.
        if (argv == null) {
            Toast.makeText(this, effect.getName() + " changes nothing", Toast.LENGTH_SHORT).show();
            return;
        }
        EditTask task = new EditTask();
        task.setCommand(argv);
        // Correct only because argv was built just before; the same effect instance overwrites its
        // path on every build.
        task.setOutputPath(effect.getOutputPath());
        task.setProgressMessage(effect.getName());
        task.setAddToMediaStore(!preview);
        task.setOpenResult(true);
        ExportLauncher.startSingleExport(this, task, REQUEST_EFFECT, input);
    }
}
