/*
 * Checked exception, with an optional message, for failed ffmpeg runs or failed codec and
 * container lookups.
 */
package com.alvovan.exp;

/**
 * An ffmpeg command or codec/container lookup failed.
 */
public class FFMPEGFailException extends Exception {

    public FFMPEGFailException() {
        super();
    }

    public FFMPEGFailException(String message) {
        super(message);
    }
}
