/*
 * Share callback; complete, error and cancel each give an integer code.
 */
package com.jalsania.happysugar.m.bt;

public interface CustomShareListener {
    void onComplete(int code);

    void onError(int code);

    void onCancel(int code);
}
