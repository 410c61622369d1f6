/*
 * A lazily created singleton that gives the app's cache folder path and keeps a list of temp file
 * paths. Callers register each path as they create the file, and deleteTempFiles removes them all
 * at once.
 */
package com.alvovan.util;

import com.alvovan.AlvovanApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The cache folder and the register of temp files, deleted after an export.
 */
public class AppStorage {

    private static AppStorage instance = null;
    private final List<String> tempFiles = new ArrayList<>();

    public static synchronized AppStorage getInstance() {
        if (instance == null) {
            instance = new AppStorage();
        }
        return instance;
    }

    public String getCacheDir() {
        return AlvovanApplication.getContext().getCacheDir().getAbsolutePath();
    }

    public synchronized void registerTempFile(String path) {
        tempFiles.add(path);
    }

    public synchronized void deleteTempFiles() {
        for (String path : tempFiles) {
            if (!new File(path).delete()) {
                AppLog.warn("AppStorage.deleteTempFiles, not deleted: " + path);
            }
        }
        // The list is emptied even when some deletes failed, so each path is tried only once and
        // then forgotten.
        tempFiles.clear();
    }
}
