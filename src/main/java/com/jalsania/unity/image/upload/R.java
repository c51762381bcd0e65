package com.jalsania.unity.image.upload;

public final class R {

    private R() {

    }
}
