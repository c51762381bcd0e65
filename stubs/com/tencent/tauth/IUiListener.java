// Stand-in for the QQ sign-in SDK (com.tencent.tauth): the result callbacks. Not the real SDK.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
