/*
 * Snapshot callback that hands over the result as a path string.
 */
package com.jalsania.happysugar.m.bt;

public interface CustomSnapshotListener {
    void onSnapshot(String path);
}
