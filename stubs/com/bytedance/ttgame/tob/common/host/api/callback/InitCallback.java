// Stand-in for the Douyin game SDK (com.bytedance.ttgame.tob): init result callback.
package com.bytedance.ttgame.tob.common.host.api.callback;

public interface InitCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
