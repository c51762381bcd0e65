/*
 * Stand-in for the WeChat open SDK's QR-code sign-in: auth() hands out a QR image made from the
 * request, then a stand-in phone scans it (2 s) and confirms (1 s later) with a new auth code.
 * The phone's answer follows WXApiStandIn.answerNext (ERR_USER_CANCEL: cancel, other errors:
 * failure). Not the real SDK.
 */
package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DiffDevOAuthFactory {
    private static IDiffDevOAuth instance;

    public static synchronized IDiffDevOAuth getDiffDevOAuth() {
        if (instance == null) {
            instance = new StandInOAuth();
        }
        return instance;
    }

    private static class StandInOAuth implements IDiffDevOAuth {
        private static final int QR_SIZE = 21;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<OAuthListener> listeners = new ArrayList<>();

        @Override
        public boolean auth(String appId, String scope, String noncestr, String timestamp, String signature, OAuthListener listener) {
            if (appId == null || signature == null || listener == null) {
                return false;
            }
            stopAuth();
            listeners.add(listener);
            final byte[] image = qrImage(appId + scope + noncestr + timestamp + signature);
            final int errCode = WXApiStandIn.answerNextOr(BaseResp.ErrCode.ERR_OK);
            handler.post(() -> listener.onAuthGotQrcode("standin_qrcode.png", image));
            handler.postDelayed(listener::onQrcodeScanned, 2000);
            handler.postDelayed(() -> {
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK,
                            "wxcode" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
                } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_Cancel, null);
                } else {
                    listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_NormalErr, null);
                }
            }, 3000);
            return true;
        }

        @Override
        public boolean stopAuth() {
            handler.removeCallbacksAndMessages(null);
            return true;
        }

        @Override
        public void removeAllListeners() {
            listeners.clear();
        }

        @Override
        public void detach() {
            stopAuth();
            listeners.clear();
        }

        /**
         * The image is a pattern drawn from the content's hash, not a scannable QR code, unlike
         * the real SDK, which hands over the QR code issued by WeChat's server.
         */
        private static byte[] qrImage(String content) {
            int hash = content.hashCode();
            Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    boolean dark = ((hash >>> ((x * 7 + y * 3) % 31)) & 1) == 1;
                    bitmap.setPixel(x, y, dark ? Color.BLACK : Color.WHITE);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
    }
}
