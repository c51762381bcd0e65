/*
 * A lazily created singleton that focuses an EditText and asks the input method to show the
 * keyboard for it.
 */
package com.garvobex.sdk.base.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard.
 */
public class KeyBoardUtil {
    private static volatile KeyBoardUtil instance;

    public static KeyBoardUtil getInstance() {
        if (instance == null) {
            synchronized (KeyBoardUtil.class) {
                if (instance == null) {
                    instance = new KeyBoardUtil();
                }
            }
        }
        return instance;
    }

    private KeyBoardUtil() {
    }

    /**
     * Focuses the field and opens the keyboard for it once the view is laid out.
     */
    public void showSoftKeyBoard(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Posted rather than called at once because showSoftInput needs the view to be focused and
        // attached to a window; the posted work runs after the focus request, on the view's
        // thread. SHOW_IMPLICIT is a request that the system may decline.
        editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
