/*
 * Checks the export path as a whole and in its parts. Two rotation commands are run as a group
 * from HomeActivity through ExportLauncher and ExportActivity, and one ffmpeg command is made to
 * fail. The group makes a round trip through a Bundle, and FFMPEGProgressController turns each
 * task's raw percentage into overall progress. The end-to-end tests use TestMedia's sample session
 * and runExport.
 */
package com.alvovan.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alvovan.TestMedia;
import com.alvovan.codec.TranscodeCommandGenerator;
import com.alvovan.codec.VideoTransform;
import com.alvovan.exp.FFMPEGFailException;
import com.alvovan.util.AppStorage;
import com.alvovan.util.ErrorReporter;
import com.alvovan.util.ExportLauncher;
import com.alvovan.util.FFMPEGProgressController;
import com.alvovan.util.feedback.RatingDataManager;
import com.alvovan.videokit.AVInfo;
import com.alvovan.videokit.ExportActivity;
import com.alvovan.videokit.HomeActivity;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.SessionHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /**
     * Builds a rotation task for one clip, with its output path taken from the generated command;
     * weight and offset place its share on the group's 0 to 100 bar.
     */
    private EditTask quickRotation(MediaInfo media, VideoTransform transform, double weight, int offset) {
        EditTask task = new EditTask(150);
        task.setCommand(new TranscodeCommandGenerator().generateQuickRotateCommand(media, transform, false));
        task.setProgressWeight(weight);
        task.setProgressOffset(offset);
        return task;
    }

    @Test
    public void groupExportsBothOutputsIntoTheMediaStore() throws Exception {
        SessionHolder session = TestMedia.sampleSession();
        MediaInfo media = session.getCurrentMedia();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EditTask first = quickRotation(media, VideoTransform.ROTATE_90CW, 0.5, 0);
        EditTask second = quickRotation(session.getVideos().get(1), VideoTransform.ROTATE_180, 0.5, 50);
        ExportTaskGroup group = new ExportTaskGroup();
        group.addTask(first);
        group.addTask(second);
        group.setOutputPath(first.getOutputPath());
        group.setSecondOutputPath(second.getOutputPath());
        String temp = AppStorage.getInstance().getCacheDir() + "/temp.txt";
        new File(temp).createNewFile();
        // The temp file is registered so that the check at the end can show the export deletes
        // registered temp files once it is done.
        AppStorage.getInstance().registerTempFile(temp);
        Bundle callerState = new Bundle();
        callerState.putString("caller", "home");

        // callerState must come back unchanged under EXTRA_SAVED_STATE in the export's result
        // intent.
        ExportLauncher.startExport(home, group, 7, callerState, Arrays.asList(media.getAVInfo()));
        ExportActivity export = TestMedia.runExport(home);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(export).getResultCode());
        assertEquals("home", Shadows.shadowOf(export).getResultIntent()
                .getBundleExtra(ExportActivity.EXTRA_SAVED_STATE).getString("caller"));
        // The progress bar is found by position, as the second child of the first view in the
        // content frame, so a layout change in ExportActivity means this path must change.
        ProgressBar bar = (ProgressBar) ((ViewGroup) ((ViewGroup) export.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(1);
        assertEquals(100, bar.getProgress());
        // Probing each output shows that each task ran its own transform: 90 for the first clip
        // and 180 for the second.
        assertEquals(90, new MediaInfo() {{ path = first.getOutputPath(); }}.getAVInfo().m_RotationAngle);
        assertEquals(180, new MediaInfo() {{ path = second.getOutputPath(); }}.getAVInfo().m_RotationAngle);
        // The two sample videos plus the two outputs make four, so both outputs reached the media
        // store and the session list.
        assertEquals(4, session.getVideos().size());
        assertTrue(!new File(temp).exists());
        // A group of two commands counts as one processed file.
        assertEquals(1, RatingDataManager.getInstance().readRatingData(home).fileProcessCount);
    }

    @Test
    public void failingCommandIsToldAndRecorded() throws Exception {
        TestMedia.sampleSession();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EditTask task = new EditTask(170);
        task.setProgressMessage("Broken");
        // The input does not exist, so ffmpeg fails, and the toast adds the task's progress
        // message after "Export failed: ".
        task.setCommand(new String[] {"ffmpeg", "-i", "/no/such/file.mp4", "-y", "/tmp/never.mp4"});
        ExportLauncher.startSingleExport(home, task, 9, new AVInfo());
        ExportActivity export = TestMedia.runExport(home);

        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(export).getResultCode());
        assertEquals("Export failed: Broken", ShadowToast.getTextOfLatestToast());
        Throwable error = ErrorReporter.getInstance().getLastError();
        assertTrue(error instanceof FFMPEGFailException);
        assertTrue(error.getMessage().contains("/no/such/file.mp4"));
        assertNull(ErrorReporter.getInstance().getLastVideoOut());
    }

    @Test
    public void groupCrossesABundleWithItsTasks() {
        ExportTaskGroup group = new ExportTaskGroup();
        EditTask task = new EditTask(170);
        task.setCommand(new String[] {"ffmpeg", "-i", "in.mp4", "out.mp4"});
        task.setProgressWeight(0.25);
        group.addTask(task);
        group.addTask(new EditTask());
        group.setProgressMessage("Join");
        group.setAddToMediaStore(false);

        ExportTaskGroup copy = new ExportTaskGroup();
        // saveState and restoreState copy the whole group: the message, the media store flag and
        // each task's command and weight.
        copy.restoreState(group.saveState());
        assertEquals("Join", copy.getCommandName());
        assertTrue(!copy.isAddToMediaStore());
        // Weights come back in thousandths: 0.25 becomes 250, and a task whose weight was never
        // set becomes 1000.
        assertArrayEquals(new int[] {250, 1000}, copy.getProgressWeights());
        // The output path matches the last argument of the task's command.
        assertEquals("out.mp4", copy.getTasks().get(0).getOutputPath());
        Bundle changes = new Bundle();
        changes.putString("progressMessage", "Merge");
        // mergeState changes only the keys in the given bundle, so the message is replaced and
        // both tasks stay.
        copy.mergeState(changes);
        assertEquals("Merge", copy.getCommandName());
        assertEquals(2, copy.getTasks().size());
    }

    @Test
    public void progressFollowsEachTaskWeight() {
        ExportTaskGroup group = new ExportTaskGroup();
        EditTask heavy = new EditTask();
        heavy.setProgressWeight(0.75);
        EditTask light = new EditTask();
        light.setProgressWeight(0.25);
        group.addTask(heavy);
        group.addTask(light);
        FFMPEGProgressController controller = new FFMPEGProgressController();
        controller.startControl(group);
        assertEquals(0, controller.getOutputProgress(0, group));
        // First task, weight 0.75: 50 % maps to 0.75 × 50 = 37.5, which shows as 37 because the
        // fraction is dropped.
        assertEquals(37, controller.getOutputProgress(50, group));
        assertEquals(75, controller.getOutputProgress(100, group));
        // Once a task reaches 100, the next raw 0 belongs to the second task, which starts at 75;
        // the controller keeps track of the running task between calls, so calls must come in
        // order.
        assertEquals(75, controller.getOutputProgress(0, group));
        // Second task: 75 + 0.25 × 50 = 87.5, which shows as 87.
        assertEquals(87, controller.getOutputProgress(50, group));
        assertEquals(100, controller.getOutputProgress(100, group));
        // A single command has no weights: its progress counts as it is.
        assertEquals(42, controller.getOutputProgress(42, heavy));
    }
}
