/*
 * Sends analytics events through the SensorsDataAPI shared instance. Tracking calls use
 * sharedInstance() without a context, so init must run first; it configures that shared instance
 * with the URL from TrackUrlUtil plus "/pushData/mobile" and debug mode off. There are two entry
 * paths. The instance method saTrackEvent obeys the bt_upload_data manifest flag and sends maps
 * without checking their keys. The static sensorsTrack overloads ignore that flag and pass through
 * doVerify2Track, which parses strings into JSON and drops any event whose keys
 * RegularUtil.isContainStr flags.
 */
package com.garvobex.onesdk.track;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.track.util.RegularUtil;
import com.garvobex.onesdk.track.util.TrackUrlUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sensor.analytics.SensorsDataAPI;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SaTrackManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private  static SaTrackManager instance;

    public static SaTrackManager getInstance(){
        if (instance == null) {
            instance = new SaTrackManager();
        }
        return instance;
    }

    private SaTrackManager() {

    }

    /**
     * Must run before any saTrackEvent or sensorsTrack call, because those only use the shared
     * instance that is configured here.
     */
    public void init(Context context){
        this.initSensorsDataAPI(context);
    }

    /**
     * 初始化神策（采集SDK）
     */
    private void initSensorsDataAPI(Context context) {
        String trackUrl = TrackUrlUtil.getUrl() + "/pushData/mobile";
        SensorsDataAPI.sharedInstance(context, trackUrl, "", SensorsDataAPI.DebugMode.DEBUG_OFF);
        LogUtil.p("SaTrackManager.initSensorsDataAPI url=" + trackUrl);
    }

    /**
     * 游戏是否能上传用户数据
     */
    private boolean isUploadData(){
        // When the meta-data key is missing, the default true applies, so uploading is on unless
        // the manifest turns it off.
        return ManifestUtil.getBooleanMetaData(ContextBaseUtil.getInstance().getContext(), "bt_upload_data",true);
    }

    public void saTrackEvent(String event, boolean realTime){
        saTrackEvent(event, null, realTime);
    }
    /**
     * A null or empty map sends the event with no properties. Map keys are not screened here,
     * unlike the static path. Any exception is printed and swallowed, so a tracking failure never
     * reaches the caller.
     */
    public void saTrackEvent(String event, Map<String,String> eventData,boolean realTime) {
        if (isUploadData()) {
            try {
                if (eventData != null && eventData.size()>0) {
                    LogUtil.p("saEvent Id = " + event+",data="+eventData.toString());
                    SensorsDataAPI.sharedInstance().track(event, eventData, realTime);
                }else {
                    LogUtil.p("saEvent Id = " + event);
                    SensorsDataAPI.sharedInstance().track(event,realTime);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * 神策统计 没有数据
     */
    public static void sensorsTrack(String event, boolean realTime){
        doVerify2Track(event, null,realTime);
    }

    /**
     * 神策统计  map
     */
    public static void sensorsTrack(String event,Map eventData, boolean realTime){
        doVerify2Track(event, eventData,realTime);
    }

    /**
     * 神策统计  字符串
     */
    public static void sensorsTrack(String event,String eventData, boolean realTime){
        doVerify2Track(event, eventData,realTime);
    }

    /**
     * 神策统计 json
     */
    public static void sensorsTrack(String event,JSONObject eventData, boolean realTime){
        doVerify2Track(event, eventData,realTime);
    }

    /**
     * 神策事件统计
     */
    @SuppressWarnings("unchecked")
    private static void doVerify2Track(String event, Object eventData, boolean realTime){
        if (!TextUtils.isEmpty(event)) {
            if (eventData == null) {
                LogUtil.p("sensorsTrack Id = " + event);
                SensorsDataAPI.sharedInstance().track(event,realTime);
            } else {
                if (eventData instanceof String) {
                    String payStr = String.valueOf(eventData);
                    if (!TextUtils.isEmpty(payStr)) {
                        try {
                            JSONObject jsonData = new JSONObject(payStr);
                            //判断key是否符合规范
                            if (isKeyValid(event, jsonData)) {
                                LogUtil.p("sensorsTrack Id = " + event + ", data: " + jsonData.toString());
                                SensorsDataAPI.sharedInstance().track(event, jsonData,realTime);
                            }
                        } catch (Exception e) {
                            LogUtil.e("字符串格式错误,eventId=" + event + ", " + payStr);
                            e.printStackTrace();
                        }
                    } else {
                        LogUtil.p("sensorsTrack Id = " + event);
                        SensorsDataAPI.sharedInstance().track(event,realTime);
                    }
                } else if (eventData instanceof Map) {
                    // The cast is unchecked, so a Map of any generic type gets through here. Only
                    // its keys are inspected before it is handed to track.
                    Map<String, String> stringMap = (Map<String, String>) eventData;
                    //判断key是否符合规范
                    if (isKeyValid(event, stringMap)) {
                        LogUtil.p("sensorsTrack Id = " + event + ", data: " + stringMap.toString());
                        SensorsDataAPI.sharedInstance().track(event, stringMap,realTime);
                    }
                }  else if (eventData instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) eventData;
                    //判断key是否符合规范
                    if (isKeyValid(event, jsonObject)){
                        LogUtil.p("sensorsTrack Id = " + event + jsonObject.toString());
                        SensorsDataAPI.sharedInstance().track(event, jsonObject,realTime);
                    }
                } else {
                    LogUtil.p("sensorsTrack Id = " + event);
                    SensorsDataAPI.sharedInstance().track(event,realTime);
                }
            }
        } else {
            LogUtil.e("事件id为空，统计失败");
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean isKeyValid(String event, Object eventData) {
        if (eventData instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) eventData;
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                if (RegularUtil.isContainStr(next)) {
                    LogUtil.p("统计事件key值不合法，统计失败。"+ "eventId：" + event + "，包含SDK占用key：" + next);
                    return false;
                }
            }
            return true;
        } else if (eventData instanceof Map) {
            Map<String, String> map = (Map<String, String>) eventData;
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = String.valueOf(entry.getKey());
                if (RegularUtil.isContainStr(key)) {
                    LogUtil.p("统计事件key值不合法，统计失败。"+ "eventId：" + event + "，包含SDK占用key：" + key);
                    return false;
                }
            }
            return true;
        } else {
            LogUtil.p("统计事件key值不合法，格式错误，无法解析字段是否符合发送条件。"+eventData.toString());
            return false;
        }
    }
}
