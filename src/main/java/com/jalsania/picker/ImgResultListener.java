/*
 * saveImageToAlubm calls exactly one of these per save, on the main thread.
 */
package com.jalsania.picker;

/**
 * Result of saving an image to the album.
 */
public interface ImgResultListener {
    void onSuccess();

    void onFail();
}
