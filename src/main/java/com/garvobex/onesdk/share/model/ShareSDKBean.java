/*
 * Parses ShareSDK.xml into a flat list of platform entries, one per direct child of the root, each
 * keeping its element name and all its attributes as strings. Values are not interpreted here;
 * callers such as Share look attributes up by name, for example "true" for BypassApproval.
 */
package com.garvobex.onesdk.share.model;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One platform entry of assets/ShareSDK.xml: the element name is the label, its attributes the
 * platform's settings (Enable, BypassApproval ...).
 */
public class ShareSDKBean {
    private final String labelName;
    private final Map<String, String> attrs;

    public ShareSDKBean(String labelName, Map<String, String> attrs) {
        this.labelName = labelName;
        this.attrs = attrs;
    }

    public String getLabelName() {
        return labelName;
    }

    public Map<String, String> getAttrs() {
        return attrs;
    }

    public String getAttr(String name) {
        // A null map is tolerated because the constructor accepts any map; entries built by
        // parseXml always have one.
        return attrs == null ? null : attrs.get(name);
    }

    public static List<ShareSDKBean> parseXml(InputStream is) throws XmlPullParserException, IOException {
        List<ShareSDKBean> beans = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        // Only start tags are examined, so text, comments and end tags pass through, and elements
        // nested inside a platform entry are ignored.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // depth 1 is the root element, each child is one platform
            if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                Map<String, String> attrs = new HashMap<>();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                // Entries keep document order, and two entries with the same element name both
                // stay in the list.
                beans.add(new ShareSDKBean(parser.getName(), attrs));
            }
        }
        return beans;
    }

    @Override
    public String toString() {
        return "ShareSDKBean{labelName='" + labelName + "', attrs=" + attrs + '}';
    }
}
