package com.garvobex.onesdk.yd.account.nativelogin.task;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.entity.TapTapBindAccountReqData;

/**
 * 改版登录所有的请求任务
 */
public interface NativeLoginTaskInterface {


    /**
     * 使用天题游戏账号密码登录
     */
    void loginByAccountPwd(String account, String password, OkHttpCallBack onesLoginCallback);


    /**
     * 获取手机短信验证码
     */
    void getSmsCode(String phoneNumber, OkHttpCallBack callback);


    /**
     * 使用手机号和短信验证码登录
     */
    void loginBySmsCode(String phoneNumber, String smsCode, OkHttpCallBack callback);


    /**
     * 使用天题账号自动登录
     */
    void autoLogin(String account, String identity, OkHttpCallBack onesLoginCallback);

    /**
     * 第三方登录
     */
    void loginByThirdPart(String token, String code, String openId, int type, Args ext,
                          OkHttpCallBack onesLoginCallback);


    /**
     * 使用实名认证
     */
    void realNameAuth(String realName, String idCardNo, String token, long jalsaniaId, OkHttpCallBack callback);


    /**
     * 激活码校验
     */
    void submitActivateCode(String code, long jalsaniaId, String token, OkHttpCallBack callback);


    /**
     * 获取登录页全部的配置
     */
    void getLoginProperties(OkHttpCallBack callback);


    /* taptap流程中绑定已有账号或手机号 */
    void taptapBindAccount(TapTapBindAccountReqData data, OkHttpCallBack callback);


}
