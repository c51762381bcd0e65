/*
 * A lazily created singleton holding one boolean flag, set through setCodeFlag. Double-checked
 * locking on a volatile instance gives every thread the same object.
 */
package com.garvobex.onesdk.common.utils;

/**
 * Holds the code flag that GameActivity sets from the "debugconfig" meta-data at init.
 */
public class EncodeUtil {
    private static volatile EncodeUtil instance;
    private boolean codeFlag;

    public static EncodeUtil getInstance() {
        if (instance == null) {
            synchronized (EncodeUtil.class) {
                if (instance == null) {
                    instance = new EncodeUtil();
                }
            }
        }
        return instance;
    }

    private EncodeUtil() {
    }

    public void setCodeFlag(boolean codeFlag) {
        this.codeFlag = codeFlag;
    }
}
