/*
 * Request whose fields are all set once in the constructor and cannot change afterwards. The
 * TapTap values travel in the nested input object, and the account's token and id sit beside it.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.entity;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseReqData;

/**
 * Binds a TapTap login (its token arguments) to the account just logged in by SMS code.
 */
public class TapTapBindAccountReqData extends BaseReqData {
    private final TapTapVerifyInput input;
    private final String token;
    /**
     * A String here, while LoginRespData keeps the same id as a long, so the caller converts it.
     */
    private final String jalsaniaId;

    public TapTapBindAccountReqData(TapTapVerifyInput input, String token, String jalsaniaId) {
        this.input = input;
        this.token = token;
        this.jalsaniaId = jalsaniaId;
    }

    public TapTapVerifyInput getInput() {
        return input;
    }

    public String getToken() {
        return token;
    }

    public String getJalsaniaId() {
        return jalsaniaId;
    }

    /**
     * arg1 kid, arg2 unset, arg3 tokenType, arg4 macKey, arg5 macAlgorithm, arg6 clientId.
     */
    public static class TapTapVerifyInput {
        private final String arg1;
        private final String arg2;
        private final String arg3;
        private final String arg4;
        private final String arg5;
        private final String arg6;

        /**
         * The values are read by position, so swapped arguments are sent under the wrong meaning
         * without any error.
         */
        public TapTapVerifyInput(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.arg4 = arg4;
            this.arg5 = arg5;
            this.arg6 = arg6;
        }
    }
}
