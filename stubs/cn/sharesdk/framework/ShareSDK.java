// Stand-in for the share service SDK's registry: reads the app's assets/ShareSDK.xml once and hands
// out one shared Platform per listed, enabled platform (null for an unlisted or disabled one).
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Xml;

import com.mob.MobSDK;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.sharesdk.douyin.Douyin;
import cn.sharesdk.kuaishou.Kuaishou;
import cn.sharesdk.littleredbook.Littleredbook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static Map<String, Platform> platforms;

    public static synchronized Platform getPlatform(String name) {
        return load().get(name);
    }

    public static synchronized Platform[] getPlatformList() {
        return new ArrayList<>(load().values()).toArray(new Platform[0]);
    }

    /**
     * Unlike the real SDK, which has its own ways to configure platforms, this stub reads
     * platforms only from assets/ShareSDK.xml.
     */
    private static Map<String, Platform> load() {
        if (platforms != null) {
            return platforms;
        }
        Map<String, Platform> map = new LinkedHashMap<>();
        Context ctx = MobSDK.getContext();
        if (ctx == null) {
            return map;
        }
        try (InputStream is = ctx.getAssets().open("ShareSDK.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && !"false".equalsIgnoreCase(parser.getAttributeValue(null, "Enable"))) {
                    Platform p = create(parser.getName());
                    if (p != null) {
                        map.put(p.getName(), p);
                    }
                }
            }
        } catch (Exception ignored) {
            // no or unreadable ShareSDK.xml: no platform is available
        }
        platforms = map;
        return map;
    }

    /**
     * Only these eight names give a platform, and any other tag is skipped, while the real SDK
     * supports many more platforms.
     */
    private static Platform create(String name) {
        switch (name) {
            case QQ.NAME: return new QQ();
            case QZone.NAME: return new QZone();
            case Wechat.NAME: return new Wechat();
            case WechatMoments.NAME: return new WechatMoments();
            case SinaWeibo.NAME: return new SinaWeibo();
            case Douyin.NAME: return new Douyin();
            case Littleredbook.NAME: return new Littleredbook();
            case Kuaishou.NAME: return new Kuaishou();
            default: return null;
        }
    }
}
