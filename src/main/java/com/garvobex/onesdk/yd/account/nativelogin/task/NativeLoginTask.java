/*
 * Sends every native-login network request: password, SMS, auto and third-party login, real-name
 * auth, activation codes, login-page config and TapTap account binding. A single lazily created
 * instance captures the context, game id and device snapshot once. It then fills one shared
 * BaseOperateParam that is attached to every request body. Each method follows the same path:
 * build the URL from a NativeLoginRequestName path, fill a request entity, serialize it with Gson
 * and post it asynchronously. The caller's OkHttpCallBack receives the result typed by the class
 * given to OkHttpUtil.
 */
package com.garvobex.onesdk.yd.account.nativelogin.task;

import android.content.Context;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseOperateParam;
import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseReqData;
import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseRespData;
import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseRespDataV2;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginPropertiesRespData;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._activatecode.entity.ActivateCodeReqData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms.entity.GetSmsCodeReqData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms.entity.GetSmsCodeRespData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms.entity.MobileSmsCodeLoginReqData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._realname.entity.RealNameReqData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._realname.entity.RealNameRespData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.entity.TapTapBindAccountReqData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.entity.ThirdPartLoginReqData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.entity.ThirdPartLoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._tiantiaccount.entity.AccountPwdLoginReqData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._tiantiaccount.entity.AutoLoginReqData;
import com.garvobex.onesdk.yd.account.thirdlogin.entity.ThirdPartLogin;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.MD5Util;
import com.google.gson.Gson;

/**
 * All state is fixed at construction except the dev field of operateParams, which updateYdZoneId
 * rewrites.
 */
public class NativeLoginTask implements NativeLoginTaskInterface {

    /**
     * Result codes of the TapTap bind request: zero means success and every failure code is
     * negative.
     */
    public static final int TAP_BIND_ACCOUNT_CODE_SUCCESS = 0;
    public static final int TAP_BIND_ACCOUNT_CODE_TAP_VERIFY_FAIL = -1;
    public static final int TAP_BIND_ACCOUNT_CODE_TIANTI_BINDED_PHONE = -4;
    public static final int TAP_BIND_ACCOUNT_CODE_TIANTI_VERIFY_FAIL = -2;

    /**
     * volatile makes sure a thread that sees a non-null reference also sees the fully built
     * object, which the unlocked first check in getInstance depends on.
     */
    private volatile static NativeLoginTask instance;

    public static NativeLoginTask getInstance() {
        if (instance == null) {
            synchronized (NativeLoginTask.class) {

                // The second check stops two threads that both passed the first check from
                // building two instances.
                if (instance == null) {
                    instance = new NativeLoginTask();
                }
            }
        }
        return instance;
    }


    /**
     * Field initializers run before the constructor body, so context and gameId are already set
     * when the constructor reads them.
     */
    private final Context context = ContextBaseUtil.getInstance().getContext();

    private final int gameId = BtUtil.getInstance().getGameId();

    /**
     * Built once from the game id, e.g. gameId 1234 gives "?onesdkGameId=1234", which is appended
     * to most request URLs.
     */
    private final String urlEnd = "?onesdkGameId=" + gameId;

    private final DeviceProperties deviceProperties = DeviceProperties.getInstance();

    /**
     * One instance is shared by every request body, so a change made through getBaseOperateParam
     * or updateYdZoneId shows up in all later requests.
     */
    private final BaseOperateParam operateParams = new BaseOperateParam();

    private NativeLoginTask() {

        operateParams.setNativeRequest(true);

        operateParams.setOsType(0);

        operateParams.setOnesdkGameId(String.valueOf(gameId));

        operateParams.setChannelId(BtParamUtil.getBtChannelId(context));
        // dev holds a JSON string of the device properties taken at construction time; later
        // changes to DeviceProperties are not seen until updateYdZoneId runs.
        operateParams.setDev(new Gson().toJson(deviceProperties));
    }

    /**
     * Returns the live shared object, not a copy; setters called on it change every later request.
     */
    public BaseOperateParam getBaseOperateParam() {
        return operateParams;
    }

    /**
     * Re-serializes the current DeviceProperties into dev so that requests sent after this call
     * carry the refreshed values.
     */
    public void updateYdZoneId() {
        operateParams.setDev(new Gson().toJson(DeviceProperties.getInstance()));
    }


    public String getUrlEnd() {
        return urlEnd;
    }

    /**
     * 使用天题游戏账号密码登录
     */
    @Override
    public void loginByAccountPwd(final String account, final String pwd, final OkHttpCallBack onesLoginCallback) {
        // This URL carries no urlEnd suffix, so the game id reaches the server only through the
        // body's gameId and operateParams.
        String requestUrl = HostUtil.getInstance().getYdAccountUrl(NativeLoginRequestName.NATIVE_ACCOUNT_PWD_LOGIN);

        AccountPwdLoginReqData data = new AccountPwdLoginReqData();
        data.setAccount(account);
        // The password is sent as its MD5 digest, never as the raw text.
        data.setMd5pwd(MD5Util.getMD5(pwd));
        data.setGameId(gameId);
        data.setOperateParams(operateParams);

        // The call returns at once; onesLoginCallback is invoked later with a LoginRespData or a
        // failure.
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(requestUrl, new Gson().toJson(data), onesLoginCallback, LoginRespData.class);
    }

    /**
     * 获取手机短信验证码
     */
    @Override
    public void getSmsCode(String phoneNumber, OkHttpCallBack callback) {
        // Needs only the phone number; the code sent to that phone is later passed to
        // loginBySmsCode.
        String url = HostUtil.getInstance().getYdAccountUrl(NativeLoginRequestName.NATIVE_GET_SMS_CODE) + urlEnd;
        GetSmsCodeReqData data = new GetSmsCodeReqData();
        data.setMobile(phoneNumber);
        data.setOperateParams(operateParams);
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(url, new Gson().toJson(data), callback, GetSmsCodeRespData.class);
    }

    /**
     * 使用手机号和短信验证码登录
     */
    @Override
    public void loginBySmsCode(String phoneNumber, String smsCode, final OkHttpCallBack onesLoginCallback) {
        String url = HostUtil.getInstance().getYdAccountUrl(NativeLoginRequestName.NATIVE_SMS_CODE_LOGIN) + urlEnd;

        MobileSmsCodeLoginReqData data = new MobileSmsCodeLoginReqData();
        // The phone number goes into the account field; the server pairs it with mobileCaptcha to
        // log in.
        data.setAccount(phoneNumber);
        data.setMobileCaptcha(smsCode);
        data.setGameId(gameId);
        data.setOperateParams(operateParams);
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(url, new Gson().toJson(data), onesLoginCallback, LoginRespData.class);
    }


    /**
     * 使用天题账号自动登录
     */
    @Override
    public void autoLogin(String account, String identity, final OkHttpCallBack onesLoginCallback) {
        // identity is the token kept from an earlier login; RevisionAutoLoginTask calls this
        // method and interprets the LoginRespData.
        String requestUrl = HostUtil.getInstance().getYdAccountUrl(NativeLoginRequestName.NATIVE_TIANTI_AUTO_LOGIN) + urlEnd;

        AutoLoginReqData data = new AutoLoginReqData();
        data.setAccount(account);
        data.setIdentity(identity);
        data.setGameId(gameId);
        data.setOperateParams(operateParams);

        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(requestUrl, new Gson().toJson(data), onesLoginCallback, LoginRespData.class);
    }


    /**
     * 第三方登录
     */
    @Override
    public void loginByThirdPart(String token, String code, String openId, int type, Args ext, final OkHttpCallBack onesLoginCallback) {
        // token, code and openId come from the third-party provider and are forwarded unchanged;
        // type selects the provider.
        String requestUrl = HostUtil.getInstance().getYdAccountUrl(NativeLoginRequestName.NATIVE_THIRD_PART_LOGIN) + urlEnd;
        ThirdPartLoginReqData data = new ThirdPartLoginReqData();
        data.setToken(token);
        data.setCode(code);
        data.setOpenId(openId);
        data.setType(type);
        data.setGameId(gameId);
        // The terminal is always marked Android, whatever type says.
        data.setTerminal(ThirdPartLogin.TERMINAL_ANDROID);
        data.setExt(ext);
        data.setOperateParams(operateParams);
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(requestUrl, new Gson().toJson(data), onesLoginCallback, ThirdPartLoginRespData.class);
    }


    /**
     * 使用实名认证
     */
    @Override
    public void realNameAuth(String realName, String idCardNo, String token, long jalsaniaId, OkHttpCallBack callback) {
        // jalsaniaId and token come from an earlier login response and identify the session being
        // verified.
        String url = HostUtil.getInstance().getYdAccountUrl(NativeLoginRequestName.NATIVE_REAL_NAME_AUTH) + urlEnd;

        RealNameReqData data = new RealNameReqData();
        data.setRealName(realName);
        data.setIdCardNo(idCardNo);
        data.setToken(token);
        data.setJalsaniaId(jalsaniaId);
        data.setGameId(gameId);
        data.setOperateParams(operateParams);
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(url, new Gson().toJson(data), callback, RealNameRespData.class);
    }


    /**
     * 激活码校验
     */
    @Override
    public void submitActivateCode(String code, long jalsaniaId, String token, OkHttpCallBack callback) {
        // The answer is only a BaseRespData, so the caller learns just whether the code was
        // accepted.
        String url = HostUtil.getInstance().getYdAccountUrl(NativeLoginRequestName.NATIVE_ACTIVATE_CODE_SUBMIT) + urlEnd;
        ActivateCodeReqData data = new ActivateCodeReqData();
        data.setCode(code);
        data.setJalsaniaId(jalsaniaId);
        data.setToken(token);
        data.setGameId(gameId);
        data.setOperateParams(operateParams);
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(url, new Gson().toJson(data), callback, BaseRespData.class);
    }


    /**
     * 获取登录页全部的配置
     */
    @Override
    public void getLoginProperties(final OkHttpCallBack callback) {
        // Carries no user input, only the game id and the shared operate parameters.
        String url = HostUtil.getInstance().getYdAccountUrl(NativeLoginRequestName.NATIVE_LOGIN_PROPERTIES) + urlEnd;
        BaseReqData data = new BaseReqData();
        data.setGameId(gameId);
        data.setOperateParams(operateParams);
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(url, new Gson().toJson(data), callback, LoginPropertiesRespData.class);
    }

    
    /* taptap流程中绑定已有账号或手机号 */
    @Override
    public void taptapBindAccount(TapTapBindAccountReqData data, OkHttpCallBack callback) {
        String url = HostUtil.getInstance().getYdAccountUrl(NativeLoginRequestName.NATIVE_TAPTAP_BIND_ACCOUNT) + urlEnd;
        
        // Mutates the caller's data object in place, overwriting any gameId or operateParams it
        // already held.
        data.setGameId(gameId);
        data.setOperateParams(operateParams);
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(url, new Gson().toJson(data), callback, BaseRespDataV2.class);
    }


}
