/*
 * Adds a text overlay to the session's current video. A still of the first frame is shown with an
 * OverlayTextView on top, and the text box position lives in the shared CropEdge values. Edits go
 * through the TextData stored in TextDataController under TEXT_ID, and each edit redraws the
 * overlay. On save, the start and end times are asked for. The text is then drawn on a transparent
 * PNG the size of the still, with the box's position scaled from view pixels to frame pixels, and
 * one overlay export is started.
 */
package com.alvovan.text;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.action.EditTask;
import com.alvovan.codec.OverlayCommandGenerator;
import com.alvovan.codec.ThumbnailCommandGenerator;
import com.alvovan.ffmpeg.NativeWrapper;
import com.alvovan.gui.crop.CropEdge;
import com.alvovan.util.AppLog;
import com.alvovan.util.AppStorage;
import com.alvovan.util.ExportLauncher;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.SessionHolder;
import com.alvovan.videokit.VideoKitStorage;
import com.cutvideo.maker.setting.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Puts a text on the current video: a still of the video with the text's box over it, which the
 * user drags; the text, its colour and size are edited below. Save renders the text where the box
 * is onto a transparent picture the size of the frame and overlays it between two times.
 */
public class TextOverlayActivity extends FragmentActivity {

    /**
     * The key under which TextDataController keeps this screen's text. onCreate, update,
     * onSaveInstanceState and export all use it.
     */
    private static final int TEXT_ID = 1;
    private static final int REQUEST_OVERLAY = 191;
    /**
     * Parallel arrays: the name at index i labels the colour at index i.
     */
    private static final String[] COLOR_NAMES = {"White", "Black", "Red", "Yellow", "Green", "Blue"};
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};

    private MediaInfo media;
    private Bitmap frame;
    private OverlayTextView overlay;
    /**
     * Where the still is drawn inside the overlay view, in view pixels. fitPicture sets it on
     * every size change, and export uses it to map the box onto the frame.
     */
    private final Rect bitmapRect = new Rect();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The still is taken at time 0. It is decoded right after the run call, and a null result
        // is caught by the check below.
        media = SessionHolder.getInstance(this).getCurrentMedia();
        if (media != null) {
            ThumbnailCommandGenerator thumbnailer = new ThumbnailCommandGenerator();
            NativeWrapper.getInstance().run(thumbnailer.buildThumbnailCommand(0, media), null);
            frame = BitmapFactory.decodeFile(thumbnailer.getOutputPath());
        }
        // This covers both no current video and an undecodable still. The return stops the rest of
        // onCreate from building views around a missing frame.
        if (frame == null) {
            Toast.makeText(this, R.string.NO_VIDEO, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setTitle(R.string.TEXT_OVERLAY);

        final TextData textData = TextDataController.getInstance().getTextData(TEXT_ID);
        // A fresh start resets the text to its defaults. A recreated activity restores what
        // onSaveInstanceState put in the bundle.
        if (savedInstanceState == null) {
            textData.resetToDefaults(this);
        } else {
            textData.restoreFromBundle(savedInstanceState, this);
        }

        ImageView still = new ImageView(this);
        still.setImageBitmap(frame);
        overlay = new OverlayTextView(this, null);
        // A new size resets the box, so the picture's place is set again and the box re-fitted.
        overlay.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change in size refits. A layout pass with the same size keeps the box
                // where the user dragged it.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    fitPicture(right - left, bottom - top);
                    overlay.setBitmapRect(bitmapRect);
                    overlay.setTextData(textData);
                }
            }
        });
        FrameLayout picture = new FrameLayout(this);
        picture.addView(still);
        picture.addView(overlay);

        EditText text = new EditText(this);
        text.setText(textData.getText());
        text.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                textData.setText(s.toString());
                update(textData);
            }
        });
        SeekBar size = new SeekBar(this);
        // Progress 0..88 maps to text sizes 8..96 sp, so a 24 sp text starts at progress 16.
        size.setMax(88);
        // The progress is set before the listener is attached, so this initial value does not
        // trigger update.
        size.setProgress(textData.getTextSizeSp() - 8);
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textData.setTextSizeSp(8 + progress);
                update(textData);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        LinearLayout colors = new LinearLayout(this);
        for (int i = 0; i < COLORS.length; i++) {
            final int color = COLORS[i];
            Button swatch = new Button(this);
            swatch.setText(COLOR_NAMES[i]);
            swatch.setTextColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    textData.setTextColor(color);
                    update(textData);
                }
            });
            // Zero width with weight 1 gives every swatch an equal share of the row.
            colors.addView(swatch, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        Button save = new Button(this);
        save.setText(R.string.SAVE);
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                askTimes();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the picture take whatever height the controls below leave.
        layout.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(text);
        layout.addView(size);
        layout.addView(colors);
        layout.addView(save);
        setContentView(layout);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the controller's copy, which every edit has written back through update.
        TextDataController.getInstance().getTextData(TEXT_ID).saveToBundle(outState);
    }

    private void update(TextData textData) {
        // The edit is written back to the controller first, so export and onSaveInstanceState read
        // the latest text.
        TextDataController.getInstance().updateTextData(TEXT_ID, textData);
        overlay.setTextData(textData);
        overlay.invalidate();
    }

    /**
     * Where the still is shown in a view of this size: scaled to fit and centred, as the
     * ImageView shows it.
     */
    private void fitPicture(int width, int height) {
        // The smaller ratio wins so the whole frame fits. A 1280x720 frame in a 1080x1500 view
        // gives scale 0.84375 and a shown size of 1080x608. The rect is then (0, 446, 1080, 1054).
        float scale = Math.min((float) width / frame.getWidth(), (float) height / frame.getHeight());
        int shownWidth = Math.round(frame.getWidth() * scale);
        int shownHeight = Math.round(frame.getHeight() * scale);
        bitmapRect.set((width - shownWidth) / 2, (height - shownHeight) / 2,
                (width + shownWidth) / 2, (height + shownHeight) / 2);
    }

    private void askTimes() {
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        final EditText start = new EditText(this);
        final EditText end = new EditText(this);
        start.setHint(R.string.START_SEC);
        start.setText("0");
        end.setHint(R.string.END_SEC);
        // Locale.US keeps the decimal separator a dot, which Double.parseDouble expects. The
        // default end is the full duration in seconds.
        end.setText(String.format(Locale.US, "%.1f", media.getDuration() / 1000.0));
        for (EditText field : new EditText[] {start, end}) {
            field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            fields.addView(field);
        }
        new AlertDialog.Builder(this).setView(fields)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Seconds are turned into rounded milliseconds, so "2.5" becomes 2500.
                            // An empty or non-numeric field throws NumberFormatException and only
                            // shows a toast.
                            export((int) Math.round(Double.parseDouble(start.getText().toString()) * 1000),
                                    (int) Math.round(Double.parseDouble(end.getText().toString()) * 1000));
                        } catch (NumberFormatException e) {
                            Toast.makeText(TextOverlayActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Draws the text as the view draws it, scaled from the shown picture to the frame, at the
     * box's place on a transparent frame-sized picture, and overlays that picture.
     */
    private void export(int startMsec, int stopMsec) {
        TextData textData = TextDataController.getInstance().getTextData(TEXT_ID);
        TextView textView = new TextView(this);
        textView.setText(textData.getText());
        textView.setTextColor(textData.getTextColor());
        textView.setTypeface(textData.getTypeface());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textData.getTextSizeSp());
        // Zero measure specs are UNSPECIFIED, so the TextView takes its natural size for the
        // current text and font size.
        textView.measure(0, 0);
        // A view has to be laid out before draw gives it bounds to paint into.
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());

        // A new ARGB_8888 bitmap starts fully transparent, so only the text shows through in the
        // overlay.
        Bitmap picture = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // This maps shown pixels to frame pixels. In the example from fitPicture it is 1280 /
        // 1080, about 1.185.
        float scale = (float) frame.getWidth() / bitmapRect.width();
        canvas.scale(scale, scale);
        // The translate is applied after the scale, so the offset is in view pixels and gets
        // scaled with the text. A box 100 px right of the picture's left edge lands about 118.5 px
        // into the frame.
        canvas.translate(CropEdge.LEFT.getValue() - bitmapRect.left, CropEdge.TOP.getValue() - bitmapRect.top);
        textView.draw(canvas);

        // A random name keeps repeated saves from overwriting each other's pictures in the temp
        // directory.
        String path = VideoKitStorage.getInstance().getTempDir() + "/text_" + TimeFormat.randomName(8) + ".png";
        try {
            FileOutputStream out = new FileOutputStream(path);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            AppLog.error("TextOverlayActivity.export, " + e);
            return;
        }
        // The picture is registered as a temp file once it has been written.
        AppStorage.getInstance().registerTempFile(path);

        OverlayCommandGenerator generator = new OverlayCommandGenerator();
        EditTask task = new EditTask();
        // The position is 0, 0 because the picture is already frame-sized with the text drawn in
        // place.
        task.setCommand(generator.buildOverlayCommand(startMsec, stopMsec, media, path, 0, 0));
        task.setInputPath(media.path);
        task.setOutputPath(generator.getOutputPath());
        task.setProgressMessage(getString(R.string.TEXT_OVERLAY));
        ExportLauncher.startSingleExport(this, task, REQUEST_OVERLAY, media.getAVInfo());
    }
}
