/*
 * Permission callback with success and failure methods, neither carrying data.
 */
package com.jalsania.happysugar.m.bt;

public interface CustomPermissionListener {
    void OnSuccess();

    void OnFailed();
}
