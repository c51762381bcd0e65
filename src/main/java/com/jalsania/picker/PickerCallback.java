/*
 * Lets a pick, capture or crop flow report back to its starter: onPickFinish on completion,
 * onException when it fails.
 */
package com.jalsania.picker;

import java.util.Map;

/**
 * Result of a pick, capture or crop: the image path (null when nothing was picked) and the
 * displayName/displayPath of the picked image, or the exception that stopped the flow.
 */
public interface PickerCallback {
    void onPickFinish(String path, Map<String, String> extMap);

    void onException(Exception e);
}
