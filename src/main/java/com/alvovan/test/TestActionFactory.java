/*
 * Builds the EditorState for one automated editing test from a TestItem's numeric code, always
 * working on the first video of the list: two kinds of trim, a split, format conversions with or
 * without an added audio track, named effects and music mixes. The private builders pick positions
 * as fractions of the duration, pass them to the codec command generators and set output name,
 * label and flags on the result. Split points and, in some music tests, volumes come from
 * Math.random, so those tests differ between runs.
 */
package com.alvovan.test;

import com.alvovan.action.EditTask;
import com.alvovan.action.EditorState;
import com.alvovan.codec.ConvertCommandGenerator;
import com.alvovan.codec.SplitActionGenerator;
import com.alvovan.codec.TrimCommandGenerator;
import com.alvovan.codec.VideoAddMusicCommandGenerator;
import com.alvovan.codec.VideoSplitCommandGenerator;
import com.alvovan.effect.Effect;
import com.alvovan.effect.VideoEffectFactory;
import com.alvovan.util.resolution.FrameSize;
import com.alvovan.util.resolution.ResolutionManager;
import com.alvovan.videokit.AudioTrack;
import com.alvovan.videokit.MediaInfo;

import java.util.List;

public class TestActionFactory {
    
    public static EditorState create(TestItem item, List<MediaInfo> videos, AudioTrack audio) {
        // videos.get(0) runs before the switch, so an empty list throws IndexOutOfBoundsException
        // even for a code with no case.
        MediaInfo inVideo = videos.get(0);
        EditorState retVal = null;

        // Codes without a case, including 102 and 300 which do have labels, fall to default and
        // return null.
        switch (item.getCode()) {
            case 101: // trim in
                retVal = createTrim(inVideo);
                break;
            case 100: // trim out
                retVal = createTrimFrames(inVideo);
                break;
            case 700: // split
                retVal = createSplit(inVideo);
                break;
            // The 20x codes convert without music by passing a null AudioTrack; the 22x codes pass
            // the given track.
            case 201:
                retVal = createConvert(inVideo, "FLV", null);
                break;
            case 202:
                retVal = createConvert(inVideo, "MP4", null);
                break;
            case 206:
                retVal = createConvert(inVideo, "3GP", null);
                break;
            case 207:
                retVal = createConvert(inVideo, "WMV", null);
                break;
            case 220:
                retVal = createConvert(inVideo, "AVI", audio);
                break;
            case 221:
                retVal = createConvert(inVideo, "FLV", audio);
                break;
            case 222:
                retVal = createConvert(inVideo, "MP4", audio);
                break;
            case 223:
                retVal = createConvert(inVideo, "MOV", audio);
                break;
            case 225:
                retVal = createConvert(inVideo, "VOB", audio);
                break;
            case 226:
                retVal = createConvert(inVideo, "3GP", audio);
                break;
            case 227:
                retVal = createConvert(inVideo, "WMV", audio);
                break;
            case 301:
                retVal = createEffect(inVideo, VideoEffectFactory.createByName("Gray"));
                break;
            case 302:
                retVal = createEffect(inVideo, VideoEffectFactory.createByName("Mirror"));
                break;
            case 303:
                retVal = createEffect(inVideo, VideoEffectFactory.createByName("Negate"));
                break;
            case 304:
                retVal = createEffect(inVideo, VideoEffectFactory.createByName("Mute"));
                break;
            case 306:
                retVal = createEffect(inVideo, VideoEffectFactory.createByName("SwapUV"));
                break;
            // The four flags are replace, videoVChange, musicVChange and times in that order: 501
            // sets only times, 505 the music volume, 510 the video volume, 515 both volumes, 520
            // both plus times, 525 replaces the original sound and 526 replaces it with times.
            case 500:
                retVal = createMusic(inVideo, audio, false, false, false, false);
                break;
            case 501:
                retVal = createMusic(inVideo, audio, false, false, false, true);
                break;
            case 505:
                retVal = createMusic(inVideo, audio, false, false, true, false);
                break;
            case 510:
                retVal = createMusic(inVideo, audio, false, true, false, false);
                break;
            case 515:
                retVal = createMusic(inVideo, audio, false, true, true, false);
                break;
            case 520:
                retVal = createMusic(inVideo, audio, false, true, true, true);
                break;
            case 525:
                retVal = createMusic(inVideo, audio, true, false, false, false);
                break;
            case 526:
                retVal = createMusic(inVideo, audio, true, false, false, true);
                break;
            default:
                break;
        }

        return retVal;
    }
    
    private static EditorState createSplit(MediaInfo inVideo) {
        // random split point between 20% and 90% of the duration
        double splitPoint = 0.2 + (Math.random() * 0.7);
        int duration = inVideo.getDuration();
        // splitPoint lies in [0.2, 0.9), so a duration of 10000 gives a split time from 2000 up to
        // 8999 after the cast truncates.
        int time = (int) (splitPoint * duration);
        
        return VideoSplitCommandGenerator.createSplitAction(time, inVideo, "SPLIT");
    }

    /**
     * The effect's command becomes the task's whole command list, with the input path as output
     * name and the effect's name as label.
     */
    private static EditorState createEffect(MediaInfo inVideo, Effect effect) {
        // create the edit effect instance
        EditTask effectTask = new EditTask(130);
        
        // create the effect command
        String[] command = effect.buildCommand(inVideo, false);
        effectTask.setCommand(command);
        
        // set the output file name
        effectTask.setOutputName(inVideo.path);
        
        // set the label
        effectTask.setLabel(effect.getName());
        
        effectTask.setNotifyOnFinish(false);
        effectTask.setSelected(false);
        effectTask.setLooping(false); 
        return effectTask;
    }
    
    private static EditorState createMusic(MediaInfo inVideo, AudioTrack audioTrack, boolean replace, boolean videoVChange, boolean musicVChange, boolean times) {
        int startTime = 0;
        int endTime = audioTrack.getDuration();
        float videoVolume = 1.0f;
        float musicVolume = 1.0f;
        
        // replace sets the video volume to 0 and wins over videoVChange, which is only an else
        // branch. A changed volume is 0.25 plus a random share of 2, so it lies in [0.25, 2.25).
        if (replace == true) {
            videoVolume = 0.0f;
        } else if (videoVChange == true) {
            videoVolume = 0.25f + ((float) Math.random() * 2.0f);
        }
        if (musicVChange == true) {
            musicVolume = 0.25f + ((float) Math.random() * 2.0f);
        }
        // With times set only the 30% to 70% stretch of the track is used, so a track of 60000
        // gives 18000 to 42000; otherwise 0 to the full duration.
        if (times == true) {
            startTime = (int) (0.3 * audioTrack.getDuration());
            endTime = (int) (0.7 * audioTrack.getDuration());
        }
        VideoAddMusicCommandGenerator musicAdder = new VideoAddMusicCommandGenerator();
        EditorState retVal = musicAdder.generateAddMusicAction(inVideo, audioTrack, videoVolume, musicVolume, startTime, endTime);
        retVal.setNotifyOnFinish(false);
        retVal.setSelected(false);
        retVal.setLooping(false); 
        retVal.setOutputName(inVideo.path);
        return retVal;
    }

    /**
     * Converts only the 30% to 70% middle of the video, for example 3000 to 7000 for a duration of
     * 10000, sized by the shared ResolutionManager, and labels the task with the converter's
     * output path.
     */
    private static EditorState createConvert(MediaInfo inVideo, String codecName, AudioTrack audioTrack) {
        // 0 - create the converter
        ConvertCommandGenerator converter = new ConvertCommandGenerator();
        
        // 1 - create the edit action 
        EditTask convertTask = new EditTask(160);
        
        // 2 - convert the middle part of the video
        int startTime = (int)(0.3 * inVideo.getDuration());
        int endTime = (int)(0.7 * inVideo.getDuration());
        
        // 3 - get the output frame size
        ResolutionManager.getInstance().setMaxHeight(720);
        // setMaxHeight changes the shared singleton before getFrameSize(480) is asked for the
        // size.
        FrameSize frameSize = ResolutionManager.getInstance().getFrameSize(480);

        // get the commands for this conversion 
        String[] command = converter.buildConvertCommand(inVideo, 
                startTime, endTime, codecName, 
                frameSize.getWidth(), frameSize.getHeight(),
                31, false, audioTrack, -1, false);
       
        // register all the commands to be executed in order 
        convertTask.setCommand(command);
        
        convertTask.setOutputName(inVideo.path);
        
        // getOutputPath is read only after buildConvertCommand has run.
        convertTask.setLabel(converter.getOutputPath());

        convertTask.setNotifyOnFinish(false);
        return convertTask;
    }
    
    /**
     * Same 30% to 70% window as the convert test, passed as start and end to TrimCommandGenerator
     * with null as the last argument.
     */
    private static EditorState createTrimFrames(MediaInfo inVideo) {
        int inOutFrame[] = new int[2];
        inOutFrame[0] = (int) (0.3 * inVideo.getDuration());
        inOutFrame[1] = (int) (0.7 * inVideo.getDuration());
        
        TrimCommandGenerator trimCommandGenerator = new TrimCommandGenerator();
        String commands[] = trimCommandGenerator.buildTrimCommand(
                inOutFrame[0],
                inOutFrame[1], 
                inVideo, 
                null);

        EditTask task = new EditTask(170);
        task.setCommand(commands);
        
        task.setOutputName(inVideo.path);
        task.setLabel(trimCommandGenerator.getOutputPath());
        task.setLooping(false);
        task.setNotifyOnFinish(false);
        task.setSelected(false);
        task.setIndex(19);
        
        task.setProgressMessage("TRIM");
        return task;
    }
    
    /**
     * Trim In uses the same 30% to 70% window but hands it to SplitActionGenerator with the TRIM
     * tag instead of building an EditTask here.
     */
    private static EditorState createTrim(MediaInfo inVideo) {
        int inTime = (int) (0.3 * inVideo.getDuration());
        int outTime = (int) (0.7 * inVideo.getDuration());
        
        return SplitActionGenerator.createSplitAction(inTime, outTime, inVideo, "TRIM");
    }
}
