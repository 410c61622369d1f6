/*
 * A lazily created singleton map from media id to probe info, with put and get synchronized on the
 * instance so several threads can share it. get returns null for an id never put, and putting an
 * id again replaces its entry.
 */
package com.alvovan.util;

import com.alvovan.videokit.AVInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Probe info by media id.
 */
public class VideoInfoCache {

    private static VideoInfoCache instance = null;
    private final Map<Integer, AVInfo> cache = new HashMap<>();

    public static synchronized VideoInfoCache getInstance() {
        if (instance == null) {
            instance = new VideoInfoCache();
        }
        return instance;
    }

    public synchronized void put(int mediaId, AVInfo info) {
        cache.put(mediaId, info);
    }

    public synchronized AVInfo get(int mediaId) {
        return cache.get(mediaId);
    }
}
