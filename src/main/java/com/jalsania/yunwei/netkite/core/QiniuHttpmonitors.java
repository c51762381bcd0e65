/*
 * Collects monitoring events for HTTP, socket and patch activity, wraps each as JSON in a
 * QiniuEventData along with the device id, and submits it through OkhttpUtilForNetKite to a URL
 * read from QiniuConfig. A lazily created singleton does the setup in its constructor. It
 * initialises the event DAO and logging and starts a background purge of old cached rows. It also
 * schedules one delayed message that uploads every cached row in the database. Public tracking
 * methods log failures and swallow them rather than throwing.
 */
package com.jalsania.yunwei.netkite.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalsania.yunwei.netkite.core.dao.QiniuEventDataDao;
import com.jalsania.yunwei.netkite.http.OkhttpUtilForNetKite;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuBaseContentData;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuEventData;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuHttpData;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuPatchData;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuSocketData;
import com.jalsania.yunwei.netkite.util.IDataPoolHandleImpl;
import com.jalsania.yunwei.netkite.util.NetkiteLog;
import com.jalsania.yunwei.netkite.util.StringUtil;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QiniuHttpmonitors {

    /**
     * This is the only message code that DbCacheHandler acts on.
     */
    private static final int SEND_CACHE_DATA_MSG_INDEX = 1001;
    private Context context;
    public static QiniuHttpmonitors instance;

    private QiniuHttpmonitors(Context context) {
        this.context = context;
        // Creating the DAO here initialises DbManager before the purge and the delayed upload
        // query it.
        QiniuEventDataDao.getInstance(context);
        NetkiteLog.initLogConfig(QiniuConfig.getLogTagName(context), QiniuConfig.getLogStackTrace(context), QiniuConfig.getLogLevel(context));
        deleteOverTimeData();

        // A Handler built with no Looper argument binds to the current thread's Looper, so the
        // first getInstance call must come from a thread that has one. The message fires once, 60
        // * 1000 = 60000 ms after construction, and is never rescheduled.
        DbCacheHandler handler = new DbCacheHandler();
        handler.sendEmptyMessageDelayed(SEND_CACHE_DATA_MSG_INDEX, 60 * 1000);

    }

    /**
     * This is not synchronized, and the context matters only on the first call; later calls return
     * the existing instance and ignore their argument.
     */
    public static QiniuHttpmonitors getInstance(Context context) {
        if (instance == null) {
            instance = new QiniuHttpmonitors(context);
        }
        return instance;
    }

    /**
     * 检查数据是否合法
     *
     * @param contentData 数据原始体
     * @return 反馈值
     */
    private boolean checkEventData(QiniuBaseContentData contentData) {
        if (contentData == null) {
            NetkiteLog.e("contentData is null");
            return false;
        }
        if (TextUtils.isEmpty(contentData.getEventId())) {
            NetkiteLog.e("EventId is null");
            return false;
        }
        if (TextUtils.isEmpty(contentData.getEventName())) {
            NetkiteLog.e("EventName is null");
            return false;
        }
        if (TextUtils.isEmpty(contentData.getGameId())) {
            NetkiteLog.e("GameId is null");
            return false;
        }
        return true;

    }

    //数据追踪
    public void trackData(String jsonStr) {
        try {
            QiniuEventData eventData = new QiniuEventData();
            // The raw string is stored without any validation, unlike the object overload.
            eventData.setQiNiuData(jsonStr);
            eventData.setSdk_imei(IDataPoolHandleImpl.getInstance().getImei());
            postHttpmonitorData(eventData);
        } catch (Exception e) {
            NetkiteLog.e("Data track is broken ,msg :" + e.getLocalizedMessage());
        }
    }

    //数据追踪
    public void trackData(QiniuBaseContentData contentData) {
        try {
            if (!checkEventData(contentData)) {
                return;
            }
            QiniuEventData eventData = new QiniuEventData();
            // Gson.toJson(Object) serialises by runtime class, so fields of subclasses such as
            // QiniuHttpData are included.
            eventData.setQiNiuData(new Gson().toJson(contentData));
            eventData.setSdk_imei(IDataPoolHandleImpl.getInstance().getImei());
            postHttpmonitorData(eventData);
        } catch (Exception e) {
            NetkiteLog.e("Data track is broken ,msg :" + e.getLocalizedMessage());
        }
    }

    /*
    分类上报
     */

    //追踪http
    public void trackHttpData(QiniuHttpData httpData) {
        // These typed trackers only narrow the parameter type; all of them share the same
        // validation and posting path.
        trackData(httpData);
    }

    //追踪socket
    public void trackSocketData(QiniuSocketData socketData) {
        trackData(socketData);
    }

    //追踪热更新
    public void trackPatchData(QiniuPatchData patchData) {
        trackData(patchData);
    }


    /**
     * 数据传输
     *
     * @param trackData 追踪的数据
     */
    private void postHttpmonitorData(QiniuEventData trackData) {

        // The event is logged before the URL checks, so dropped events still show up at debug
        // level.
        NetkiteLog.d(String.format("Track qiNiuData : < %s >", trackData.toString()));
        String url = QiniuConfig.getHttpMonitorUrl(context);
        // If the URL is missing or fails StringUtil.isUrl, the event is logged and discarded, not
        // stored for later.
        if (TextUtils.isEmpty(url)) {
            NetkiteLog.e("Url can not be found in the config xml");
            return;
        }
        if (!StringUtil.isUrl(url)) {
            NetkiteLog.e("There is a illegal url in the config xml , illegal url :" + url);
            return;
        }

        OkhttpUtilForNetKite.getInstance(context).submitData(url, trackData);

    }

    /**
     * Pairs string ids with names: 701 and 702 for socket events, 801 and 802 for patch events.
     */
    public enum QiniuEvent {
        SocketEvent("701", "Socket") , SocketFailEvent("702", "SocketFail") ,
        PatchEvent("801", "Patch") , PatchFailEvent("802", "PatchFail") ;

        private String eventId;
        private String eventName;
        QiniuEvent(String eventId, String eventName) {
            this.eventId = eventId;
            this.eventName = eventName;
        }

        public String getEventId() {
            return eventId;
        }

        public String getEventName() {
            return eventName;
        }
    }

    public void deleteOverTimeData() {
        // The purge runs on an executor thread so the constructor does not block on the database.
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(deleteOverCacheRunnable);

    }

    public void postDbCacheDataToServer() {
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(postDbCacheRunnable);
    }

    Runnable postDbCacheRunnable = new Runnable() {
        @Override
        public void run() {
            // This reads all cached rows regardless of age, oldest first; an empty table ends the
            // run with a log line.
            List<QiniuEventData> qiniuEventDatas = QiniuEventDataDao.getInstance(context).queryForAllByUpdateTime();
            if (qiniuEventDatas.size() == 0) {
                NetkiteLog.d("There is no data to post from db");
                return;
            }
            // Unlike postHttpmonitorData, this path does not check the URL before submitting.
            String url = QiniuConfig.getHttpMonitorUrl(context);
            OkhttpUtilForNetKite.getInstance(context).submitDataList(url, qiniuEventDatas);
        }
    };

    Runnable deleteOverCacheRunnable = new Runnable() {
        @Override
        public void run() {
            QiniuEventDataDao.getInstance(context).deleteOverTimeData();
        }
    };

    //延时上报数据库中缓存的数据
    public class DbCacheHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored after the default Handler handling.
            if (msg.what == SEND_CACHE_DATA_MSG_INDEX) {
                postDbCacheDataToServer();
            }
        }
    }


}
