/*
 * Keeps one process-wide map from text id to TextData and tells registered listeners whenever an
 * entry is added or replaced. getInstance creates the shared controller on its first call.
 * getTextData creates and announces a default entry for an unknown id, so it never returns null.
 * Listener registration and removal run under the controller's lock and compare listeners by
 * identity.
 */
package com.alvovan.text;

import android.util.SparseArray;

import com.alvovan.util.AppLog;
import com.alvovan.videokit.AppConfig;

import java.util.LinkedList;
import java.util.List;

public class TextDataController {
    private static TextDataController instance = null;
    /**
     * Keyed by the int text id; put replaces any value already stored for that key.
     */
    private SparseArray<TextData> textDataMap = new SparseArray<>();
    private List<TextDataListener> listeners = new LinkedList<>();

    private static int ACTION_ADD = 0;
    private static int ACTION_REMOVE = 1;
    private static int ACTION_UPDATE = 2;

    protected  TextDataController()
    {
    }

    public static TextDataController getInstance() {
        if (instance == null) {
            instance = new TextDataController();
        }
        return instance;
    }

    /**
     * Runs on the caller's thread. Listeners get the same TextData object held in the map, not a
     * copy, and null entries in the list are skipped.
     */
    private void notifyListeners(int textId, TextData textData, int action) {
        for (TextDataListener listener : listeners) {
            if (listener != null) {
                if (action == ACTION_ADD) {
                     listener.onTextDataAdded(textId, textData);
                } else if (action == ACTION_REMOVE) {
                    listener.onTextDataRemoved(textId, textData);
                } else if (action == ACTION_UPDATE) {
                    listener.onTextDataUpdated(textId, textData);
                } else {
                    AppLog.error("OverlayTextController.notifyListener, invalid action: " + action);
                }
            }
        }
    }

    /**
     * Uses ==, so two distinct listeners that are equal by equals both count as separate
     * registrations.
     */
    private boolean isListenerRegistered(TextDataListener listener) {
        boolean isRegistered = false;
        for (int i=0; i<listeners.size(); ++i) {
            if (listeners.get(i) == listener) {
                isRegistered = true;
                break;
            }
        }
        return isRegistered;
    }

    /**
     * Example: on an empty map, getTextData(7) stores a new default TextData, listeners get
     * onTextDataAdded(7, it), and that object is returned. A second call returns the same object
     * without notifying.
     */
    public TextData getTextData(int textId) {
        // if textId not contained, add the default TextData
        if (null == textDataMap.get(textId)) {
            addTextData(textId, new TextData());
        }
        return textDataMap.get(textId);
    }

    /**
     * A duplicate id is only logged. The new TextData still replaces the old one, and listeners
     * are told it was added, not updated.
     */
    public void addTextData(int textId, TextData textData) {
        if (textDataMap.indexOfKey(textId) >= 0) {
            AppLog.error("OverlayTextController.addTextData, text id already exists: " + textId);
        }
        textDataMap.put(textId, textData);
        notifyListeners(textId, textData, ACTION_ADD);
    }

    /**
     * Returns false and adds nothing when this instance is already registered.
     */
    public boolean registerTextDataChangeListener(TextDataListener listener) {
        boolean result = false;
        synchronized (this) {
            if (AppConfig.debugLog) {
                AppLog.debug("OverlayTextController.registerTextDataChangeListener, listener: " + listener);
            }
            if (!isListenerRegistered(listener)) {
                listeners.add(listener);
                result = true;
            } else {
                AppLog.error("OverlayTextController::registerTextDataChangeListener, already registered!");
            }
        }

        return result;
    }

    /**
     * An unknown id is only logged. It is still stored, and listeners receive an update callback
     * for it rather than an add.
     */
    public void updateTextData(int textId, TextData textData) {
        if (textDataMap.indexOfKey(textId) < 0) {
            AppLog.error("OverlayTextController.updateTextData, text id doesnt exist: " + textId);
        }
        textDataMap.put(textId, textData);
        notifyListeners(textId, textData, ACTION_UPDATE);
    }

    public void unregisterTextDataChangeListener(TextDataListener listener) {
        synchronized (this) {
            if (AppConfig.debugLog) {
                AppLog.debug("OverlayTextController.unregisterTextDataChangeListener, listener: "
                        + listener.toString());
            }
            // Stops after the first match, which removes the listener fully because registration
            // never adds the same instance twice.
            for (int i=0; i<listeners.size(); ++i) {
                if (listeners.get(i) == listener) {
                    listeners.remove(i);
                    break;
                }
            }
        }
    }

    public interface TextDataListener {
        void onTextDataAdded(int textId, TextData textData);
        void onTextDataUpdated(int textId, TextData textData);
        void onTextDataRemoved(int textId, TextData textData);
    }
}
