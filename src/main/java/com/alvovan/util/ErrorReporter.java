package com.alvovan.util;

/**
 * Keeps what the feedback report tells of the last operation: the last error.
 */
public class ErrorReporter {

    private static ErrorReporter instance = null;
    private Throwable lastError = null;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void report(Throwable throwable) {
        lastError = throwable;
    }

    public Throwable getLastError() {
        return lastError;
    }
}
