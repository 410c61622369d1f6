/*
 * Runs ffmpeg and ffprobe as child processes, and the singleton holds only the last failure text.
 * run copies argv, turning a rotate=90 value after -metadata:s:v into rotate=270 (0 stays 0), and
 * puts -nostdin -progress pipe:1 right after argv[0], so argv[0] must be the program name. A
 * thread drains stderr, keeping its last 20 lines and, unless -t set a limit, the longest Duration
 * seen, while the calling thread reads out_time_us lines from stdout: 5000000 microseconds against
 * 10000 ms gives 50, capped at 99 until a zero exit reports 100. getAVInfo reads ffprobe's JSON,
 * filling fields from the first video and first audio stream while counting all of each, and gives
 * null on any failure.
 */
package com.alvovan.ffmpeg;

import com.alvovan.util.ProgressListener;
import com.alvovan.videokit.AVInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's native ffmpeg library, which can't be had here: it hands the argv that
 * the app builds (argv[0] "ffmpeg") to the machine's ffmpeg, reports the progress ffmpeg prints,
 * and probes files with the machine's ffprobe. The app's rotation angles are clockwise; this
 * ffmpeg's display rotation is counter-clockwise, so they are turned over on the way in and out.
 */
public class NativeWrapper {

    private static NativeWrapper instance = null;
    private static final Pattern TIME = Pattern.compile("(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private String lastError = "";

    public static synchronized NativeWrapper getInstance() {
        if (instance == null) {
            instance = new NativeWrapper();
        }
        return instance;
    }

    /**
     * The path in the form ffmpeg opens it.
     */
    public String encodePath(String path) {
        return new File(path).getAbsolutePath();
    }

    /**
     * The last lines ffmpeg wrote about its failure.
     */
    public String getLastError() {
        return lastError;
    }

    private static long parseTimeMs(String text) {
        Matcher m = TIME.matcher(text);
        if (m.find()) {
            return (long) ((Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                    + Double.parseDouble(m.group(3))) * 1000);
        }
        try {
            return (long) (Double.parseDouble(text) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Runs one ffmpeg command and returns its exit code; progress goes to the listener as
     * (percent, 100), from the output time against the -t limit or the longest input.
     */
    public int run(String[] argv, final ProgressListener listener) {
        LinkedList<String> command = new LinkedList<>();
        for (int i = 0; i < argv.length; i++) {
            if (i > 0 && argv[i - 1].startsWith("-metadata:s:v") && argv[i].startsWith("rotate=")) {
                command.add("rotate=" + (360 - Integer.parseInt(argv[i].substring(7)) % 360) % 360);
            } else {
                command.add(argv[i]);
            }
        }
        command.add(1, "-nostdin");
        command.add(2, "-progress");
        command.add(3, "pipe:1");
        long limit = 0;
        for (int i = 0; i < argv.length - 1; i++) {
            if (argv[i].equals("-t")) {
                limit = parseTimeMs(argv[i + 1]);
            }
        }
        try {
            final Process process = new ProcessBuilder(command).start();
            final LinkedList<String> errors = new LinkedList<>();
            final long[] duration = {limit};
            final boolean limited = limit > 0;
            Thread stderr = new Thread() {
                public void run() {
                    try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                        for (String line; (line = r.readLine()) != null; ) {
                            if (!limited && line.trim().startsWith("Duration:")) {
                                duration[0] = Math.max(duration[0], parseTimeMs(line));
                            }
                            errors.add(line);
                            if (errors.size() > 20) {
                                errors.removeFirst();
                            }
                        }
                    } catch (Exception e) {
                        errors.add(e.toString());
                    }
                }
            };
            stderr.start();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) {
                    if (listener != null && line.startsWith("out_time_us=") && duration[0] > 0
                            && !line.endsWith("N/A")) {
                        long outMs = Long.parseLong(line.substring(12)) / 1000;
                        listener.onProgress((int) Math.min(99, outMs * 100 / duration[0]), 100);
                    }
                }
            }
            int code = process.waitFor();
            stderr.join();
            lastError = code == 0 ? "" : String.join("\n", errors);
            if (code == 0 && listener != null) {
                listener.onProgress(100, 100);
            }
            return code;
        } catch (Exception e) {
            lastError = e.toString();
            return -1;
        }
    }

    /**
     * Probes a file with ffprobe; null when it is not a media file.
     */
    public AVInfo getAVInfo(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-print_format", "json",
                    "-show_format", "-show_streams", path).redirectErrorStream(false).start();
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            if (process.waitFor() != 0) {
                return null;
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            JSONObject format = json.getJSONObject("format");
            AVInfo info = new AVInfo();
            info.m_ContainerName = format.optString("format_name", null);
            info.m_Duration = (int) (format.optDouble("duration", 0) * 1000);
            JSONArray streams = json.optJSONArray("streams");
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject s = streams.getJSONObject(i);
                if ("video".equals(s.optString("codec_type"))) {
                    if (info.m_NumOfVideoStreams++ == 0) {
                        info.m_VideoCodecName = s.optString("codec_name", null);
                        info.m_Width = s.optInt("width");
                        info.m_Height = s.optInt("height");
                        String[] rate = s.optString("avg_frame_rate", "0/0").split("/");
                        if (rate.length == 2 && !rate[1].equals("0")) {
                            info.m_FrameRate = Double.parseDouble(rate[0]) / Double.parseDouble(rate[1]);
                        }
                        int rotation = s.has("tags") ? s.getJSONObject("tags").optInt("rotate") : 0;
                        JSONArray side = s.optJSONArray("side_data_list");
                        for (int j = 0; side != null && j < side.length(); j++) {
                            if (side.getJSONObject(j).has("rotation")) {
                                rotation = -side.getJSONObject(j).getInt("rotation");
                            }
                        }
                        info.m_RotationAngle = ((rotation % 360) + 360) % 360;
                    }
                } else if ("audio".equals(s.optString("codec_type"))) {
                    if (info.m_NumOfAudioStreams++ == 0) {
                        info.m_AudioCodecName = s.optString("codec_name", null);
                        info.m_AudioSampleRate = s.optInt("sample_rate");
                        info.m_AudioChannelCount = s.optInt("channels");
                    }
                }
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
