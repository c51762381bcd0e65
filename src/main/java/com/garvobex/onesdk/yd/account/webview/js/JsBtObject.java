/*
 * Bridges a WebView page's JavaScript to the SDK. Each @JavascriptInterface method is a call the
 * page can make, and results return as JSON strings built with Gson. The constructor captures the
 * game id, the channel id and the DeviceProperties instance once, and these feed the user info,
 * device JSON and screen size answers. Page actions that need the host UI go to the
 * JsBtObjectListener, while logout and host switching go to BtSdkManager and OkHttpUtil. Settings
 * lookups read a field of the current AppChannelDefine by reflection and fall back to manifest
 * meta-data; many methods are deprecated stubs that only log.
 */
package com.garvobex.onesdk.yd.account.webview.js;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.common.utils.V2SignerUtil;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.eneity.UserDev;
import com.garvobex.onesdk.yd.account.utils.BtUserInfoSpUtil;
import com.garvobex.onesdk.yd.account.webview.entity.JsSetting;
import com.garvobex.onesdk.yd.account.webview.listener.JsBtObjectListener;
import com.garvobex.sdk.base.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class JsBtObject implements JsObjectInterface {


    /**
     * Game id turned into text by concatenation; it is used only for the placeholder user in
     * getUserInfo.
     */
    private String garvoBexId;
    private String btChannelId;
    private DeviceProperties deviceProperties;
    private Context context;
    private JsBtObjectListener jsListener;
    /**
     * Ten tables read by makeSecurityCode. A table is picked by a counter mod 10 and a character
     * by a number mod 64, so the list must keep at least ten entries, each at least 64 characters
     * long.
     */
    private List<String> codeTables;

    public JsBtObject(Context context, JsBtObjectListener jsListener) {
        this.context = context;
        this.jsListener = jsListener;

        // Both ids are read once here, so a later change to the channel or game id is not seen by
        // this object.
        this.btChannelId = BtParamUtil.getBtChannelId(context) + "";
        this.deviceProperties = DeviceProperties.getInstance();
        this.garvoBexId = BtUtil.getInstance().getGameId() + "";
        codeTables = new ArrayList<>();
        codeTables.add("trGFGlaxIbzVimDr57GUUe6quDqiqTnhUuFSd8hv9fG8TMOUscG5gFqlXXDA1GUC");
        codeTables.add("UorehIsx6zY2g9se4hSt4ur8jMrS3R1ETE9Hk0e53akoSK37aCDYMDcFlBLrwca6");
        codeTables.add("R4DPNzqlkOtvoeksWtt6GPyGqXao1akDSaOep8O4TABtPkG9rhzO7Q8bijOK6lFJ");
        codeTables.add("Etv25Jl3a9UiJ8KM185UGi5OfdmPVWE7NlH5rz2A97hLa02m9gr4at4eJTffz4mx");
        codeTables.add("Qm1ApY3Qad3OQK497KCJ4R961qOjwjTzDHJWUMCRwu9j7MF14vYFCADWB2VVWonC");
        codeTables.add("9JeSOPhFS9SfHjz5zhhagd2dp5f1XERQqNrphPyXFMGtWrdi7FvcxXXxLj6eSHKr");
        codeTables.add("ucoLREq7V3T26KFwAWu0fcWBsxfqi1kM54gMiyXfrrJMFce5Y4uKFXEh9JMrhOFJ");
        codeTables.add("4Pw74fO9c6yrxRQeaMAu2htM4BejmEF8cxb8tEV1hmVv803Lpjbea9IUmwL4D9lr");
        codeTables.add("umRwejmOBd5LhdQrFqYIKwk7r9wQWiHqluyUD3soqYTt4Fb3jHeMEeV3GW2w1gsE");
        codeTables.add("IPB7eg7kPmBiVCvQtaDfqjBgHRqiekeYx5i5N4OcmxBYTKKchQoo5bIWWrLdo38O");
    }

    @Override
    public String getDevJson() {
        // Unlike its neighbours this method has no @JavascriptInterface annotation, so the bridge
        // does not expose it to the page. It serialises the DeviceProperties captured in the
        // constructor.
        String res = new Gson().toJson(deviceProperties);
        LogUtil.p("js interface getDevJson: " + res);
        return res;
    }

    @JavascriptInterface
    @Override
    public String getUserInfo() {
        // The listener is notified before any user lookup, so it fires even when no user is found.
        if (jsListener != null) {
            jsListener.jsCall();
        }

        // Picks the user in three steps: the logged-in user from BtSdkManager, else the one
        // returned by BtUserInfoSpUtil, else a fresh BtUserInfo holding only the game and channel
        // ids. This way the page still gets a user object when nothing is stored.
        BtUserInfo btUserInfo;
        if (BtSdkManager.getInstance().isLogin()) {
            btUserInfo = BtSdkManager.getInstance().getCurrentUser();
        } else {
            btUserInfo = BtUserInfoSpUtil.getBtUserInfoData();
            if (btUserInfo == null) {
                btUserInfo = new BtUserInfo();
                btUserInfo.gameId = garvoBexId;
                btUserInfo.channelId = btChannelId;
            }
        }

        // Wraps device data and user in one object, so a single call answers both.
        UserDev userDev = new UserDev();
        userDev.dev = deviceProperties;
        userDev.userInfo = btUserInfo;

        String res = new Gson().toJson(userDev);
        LogUtil.p("js interface getUserInfo: " + res);
        return res;
    }

    @JavascriptInterface
    @Override
    @Deprecated
    public boolean setUserInfo(String userInfoJson) {
        LogUtil.e("js interface setUserInfo, Deprecated !");
        return false;
    }

    @JavascriptInterface
    @Override
    public void logout() {
        LogUtil.p("js interface logout");
        // Closes the page through the listener first, then hands logout to BtSdkManager. With no
        // listener only the logout happens.
        closeWeb();
        BtSdkManager.getInstance().jsLogout();
    }

    @JavascriptInterface
    @Override
    @Deprecated
    public void login(String json) {
        LogUtil.e("js interface login, Deprecated !");
    }

    @JavascriptInterface
    @Override
    public void closeWeb() {
        LogUtil.p("js interface closeWeb");
        if (jsListener != null) {
            jsListener.close();
        }
    }

    /**
     * Derives a code from an id of 5 to 8 digits and returns null for an empty id, a wrong length
     * or any non-digit. For each start i before the last digit, it reads every substring from i
     * that stops short of the last digit as a number. That number mod 64 is a character index into
     * a table chosen by a counter, taken mod 10, which starts at the last digit and goes up by one
     * per character. Output length is n(n-1)/2 for n digits: 10 for 5 digits and 28 for 8.
     */
    private String makeSecurityCode(String userId) {
        Pattern p = Pattern.compile("^[0-9]{5,8}$");
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (userId.length() > 8 || userId.length() < 5) {
            return null;
        }
        if (!p.matcher(userId).matches()) {
            return null;
        }
        int last = userId.length() - 1;
        // For "12345" the counter starts at 5. The i=0 pass reads 1, 12, 123 and 1234, giving
        // indices 1, 12, 59 and 18 in tables 5, 6, 7 and 8. Then i=1 reads 2, 23 and 234, giving
        // indices 2, 23 and 42 in tables 9, 0 and 1, and so on.
        int rightIndex = Integer.parseInt(userId.substring(last));
        StringBuilder codeBuilder = new StringBuilder();
        for (int i = 0; i < last; i++) {
            for (int j = 0; j + i < last; j++) {
                // Substrings are at most seven digits, so parseInt cannot overflow. Leading zeros
                // are accepted, so "0123" reads as 123.
                int charIndex = Integer.parseInt(
                        userId.substring(i, i + j + 1)) % 64;
                String table = codeTables.get(rightIndex % 10);
                // 从64个字符里提取一个字符
                codeBuilder.append(table.charAt(charIndex));
                // The counter only grows, and with at most 28 steps it stays far from int
                // overflow.
                rightIndex = rightIndex + 1;
            }
        }
        // The generated code is also written to the debug log.
        LogUtil.d(codeBuilder.toString());
        return codeBuilder.toString();
    }

    @JavascriptInterface
    @Override
    public String getSecurityCode(String userId) {
        // Passes the id straight through, so the page receives null whenever the id fails the
        // checks.
        return makeSecurityCode(userId);
    }

    @JavascriptInterface
    @Override
    public void log(String msg) {
        // Echoes the page's message both to the debug log and as a short toast.
        LogUtil.d(msg);
        ToastUtil.showMessageForShort(msg);
    }

    @JavascriptInterface
    @Override
    @Deprecated
    public void loadFinish() {
        LogUtil.e("js interface loadFinish，@Deprecated !");
    }

    @JavascriptInterface
    @Override
    @Deprecated
    public void setWebState(String state) {
        LogUtil.e("js interface setWebState, @Deprecated !");
    }

    @JavascriptInterface
    @Override
    @Deprecated
    public String getWebState() {
        LogUtil.e("js interface getWebState, @Deprecated !");
        return null;
    }

    @JavascriptInterface
    @Override
    @Deprecated
    public boolean onFirstLoginListener(int loginType) {
        // Returns false without logging, unlike the other deprecated stubs.
        return false;
    }

    @JavascriptInterface
    @Override
    @Deprecated
    public void doThirdPartLogin(int channel) {
        LogUtil.e("js interface doThirdPartLogin, Deprecated !");
    }

    @Override
    @Deprecated
    public String getUserInfoList() {
        // Has no @JavascriptInterface annotation and always returns null.
        return null;
    }

    @Override
    @JavascriptInterface
    public String getSetting(String jsondata) {
        // Empty input, or JSON that Gson parses to null, returns null. Malformed JSON makes Gson
        // throw, and nothing here catches it.
        if (TextUtils.isEmpty(jsondata)) {
            return null;
        }
        JsSetting jsSetting = new Gson().fromJson(jsondata, JsSetting.class);
        if (jsSetting == null) {
            return null;
        }
        LogUtil.d(jsSetting.toString());
        JsonObject object = new JsonObject();
        // type: 1 = boolean, 2 = integer, 3 = string
        if (jsSetting.type == 1) {
            AppChannelDefine channelDefine = BtSdkManager.getInstance().getAppChannelDefine();
            int field = fieldValueFromAppChannelInfo(
                    channelDefine,
                    jsSetting.name);
            // Type 1 maps the channel field: 0 gives false and 1 gives true. Any other value,
            // including -1 for a missing field or a missing channel define, falls back to the
            // boolean manifest meta-data of the same name.
            boolean value;
            switch (field) {
                case 0:
                    value = false;
                    break;
                case 1:
                    value = true;
                    break;
                default:
                    value = ManifestUtil.getBooleanMetaData(context, jsSetting.name);
                    break;
            }
            object.addProperty(jsSetting.name,
                    value
            );
        } else if (jsSetting.type == 2) {
            AppChannelDefine channelDefine = BtSdkManager.getInstance().getAppChannelDefine();
            int field = fieldValueFromAppChannelInfo(
                    channelDefine,
                    jsSetting.name);
            // -1 is the not-found marker, so a channel field that really holds -1 is also replaced
            // by the manifest int value.
            if (field == -1) {
                field = ManifestUtil.getIntMetaData(context, jsSetting.name);
            }
            object.addProperty(jsSetting.name,
                    field
            );
        } else if (jsSetting.type == 3) {
            AppChannelDefine channelDefine = BtSdkManager.getInstance().getAppChannelDefine();
            String field = fieldStringValueFromAppChannelInfo(channelDefine, jsSetting.name);
            // Only an empty string triggers the fallback. A field that exists but holds null
            // becomes the text "null" through concatenation and is returned as it is.
            if (TextUtils.isEmpty(field)) {
                field = ManifestUtil.getMetaData(context, jsSetting.name);
            }
            object.addProperty(jsSetting.name,
                    field
            );
        }
        // For a type other than 1, 2 or 3 the page receives "{}".
        LogUtil.p("js interface getSetting: " + object.toString());
        return object.toString();
    }

    @Override
    @JavascriptInterface
    public String getSingerSetting(String jsondata) {
        if (TextUtils.isEmpty(jsondata)) {
            return null;
        }
        JsSetting jsSetting = new Gson().fromJson(jsondata, JsSetting.class);
        if (jsSetting == null) {
            return null;
        }
        LogUtil.d(jsSetting.toString());
        JsonObject object = new JsonObject();
        // Takes the same request shape as getSetting, but values come only from V2SignerUtil, with
        // no channel or manifest lookup. An unknown type yields "{}".
        switch (jsSetting.type) {
            case 1:
                object.addProperty(jsSetting.name,
                        V2SignerUtil.getParam2Boolean(context, jsSetting.name)
                );
                break;
            case 2:
                object.addProperty(jsSetting.name,
                        V2SignerUtil.getParam2Int(context, jsSetting.name)
                );
                break;
            case 3:
                object.addProperty(jsSetting.name,
                        V2SignerUtil.getParam2String(context, jsSetting.name)
                );
                break;
            default:
                break;
        }
        LogUtil.p("js interface getSingerSetting: " + object.toString());
        return object.toString();
    }

    @Override
    @JavascriptInterface
    @Deprecated
    public String getCacheData(String jsondata) {
        LogUtil.e("js interface getCacheData, Deprecated");
        // Returns an empty string rather than null, unlike getWebState.
        return "";
    }

    @Override
    @JavascriptInterface
    @Deprecated
    public boolean setCacheData(String jsondata, String value) {
        LogUtil.e("js interface setCacheData, Deprecated");
        return false;
    }

    @Override
    @JavascriptInterface
    @Deprecated
    public boolean removeCacheData(String jsondata) {
        LogUtil.e("js interface removeCacheData, Deprecated");
        return false;
    }

    @Override
    @JavascriptInterface
    public int getDeviceScreenWidth() {
        // Width and height come straight from the DeviceProperties captured at construction.
        return deviceProperties.displayScreenWidth;
    }

    @Override
    @JavascriptInterface
    public int getDeviceScreenHeight() {
        return deviceProperties.displayScreenHeight;
    }

    /**
     * Searches only the fields declared directly on the runtime class of appChannelInfo, not
     * inherited ones, and reads the match as an int. It returns -1 when the define is null, no
     * field matches or access is refused. No setAccessible call is made, so an inaccessible field
     * takes the IllegalAccessException branch. A field type that cannot widen to int makes getInt
     * throw IllegalArgumentException, which is not caught.
     */
    public int fieldValueFromAppChannelInfo(AppChannelDefine appChannelInfo, String fieldName) {
        if (appChannelInfo == null) {
            return -1;
        }
        Field[] fields = appChannelInfo.getClass().getDeclaredFields();
        int res = -1;
        for (Field field : fields) {
            if (fieldName.equals(field.getName())) {
                try {
                    res = field.getInt(appChannelInfo);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
        }
        return res;
    }

    /**
     * String counterpart: a null define or no match gives "". A matched value becomes text by
     * concatenation, so an Integer 3 becomes "3". Refused access returns res, which is still "" at
     * that point.
     */
    public String fieldStringValueFromAppChannelInfo(
            AppChannelDefine appChannelInfo,
            String fieldName
    ) {
        if (appChannelInfo == null) {
            return "";
        }
        Field[] fields = appChannelInfo.getClass().getDeclaredFields();
        String res = "";
        for (Field field : fields) {
            if (fieldName.equals(field.getName())) {
                try {
                    res = field.get(appChannelInfo) + "";
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return res;
                }
            }
        }
        return res;
    }

    @JavascriptInterface
    @Override
    @Deprecated
    public void onGuestUpgradeAccount(String jsondata) {
        LogUtil.e("js interface onGuestUpgradeAccount, Deprecated !");
    }

    @JavascriptInterface
    @Override
    @Deprecated
    public void onRealNameAuthentication(String jsondata) {
        LogUtil.e("js interface onRealNameAuthentication, Deprecated !");
    }

    @JavascriptInterface
    @Override
    public void hostChange() {
        // Forwards to OkHttpUtil with no arguments; the choice of host is made there.
        OkHttpUtil.getInstance().hostChange();
    }

    @JavascriptInterface
    @Override
    public void reopen() {
        // Like closeWeb, does nothing when no listener was given.
        if (jsListener != null) {
            jsListener.reopen();
        }
    }

    @JavascriptInterface
    @Override
    @Deprecated
    public void initOneKeyLoginSdk(String jsondata) {
        LogUtil.e("js interface initOneKeyLoginSdk Deprecated !");
    }

    @JavascriptInterface
    @Override
    @Deprecated
    public void checkOneKeyLoginEnv(int onkeytype) {
        LogUtil.e("js interface checkOneKeyLoginEnv, Deprecated!");
    }

    @JavascriptInterface
    @Override
    @Deprecated
    public void startOneKeyLogin(int delay) {
        LogUtil.e("js interface startOneKeyLogin Deprecated!");
    }

    @JavascriptInterface
    @Override
    @Deprecated
    public boolean isOpenTaptap() {
        LogUtil.e("js interface isOpenTaptap Deprecated!");
        return false;
    }

    @JavascriptInterface
    @Override
    @Deprecated
    public boolean isTaptapTest() {
        LogUtil.e("js interface isOpenTaptap Deprecated!");
        return false;
    }
}
