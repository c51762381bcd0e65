/*
 * Save-image callback: completion, or an error with an integer code.
 */
package com.jalsania.happysugar.m.bt;

public interface CustomSaveImageListener {
    void onComplete();

    void onError(int code);
}
