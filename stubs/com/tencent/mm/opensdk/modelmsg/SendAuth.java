/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the sign-in request and its answer.
 * The stand-in WeChat user agrees unless a test's call asks for another answer. Not the real SDK.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.UUID;

public final class SendAuth {
    public static final int COMMAND_SENDAUTH = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return COMMAND_SENDAUTH;
        }

        @Override
        public boolean checkArgs() {
            return scope != null && !scope.isEmpty();
        }

        @Override
        public BaseResp standInAnswer(Integer errCode) {
            Resp resp = new Resp();
            resp.errCode = errCode == null ? BaseResp.ErrCode.ERR_OK : errCode;
            resp.transaction = transaction;
            resp.state = state;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                resp.code = "wxcode" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            }
            return resp;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String lang;
        public String country;

        @Override
        public int getType() {
            return COMMAND_SENDAUTH;
        }
    }
}
