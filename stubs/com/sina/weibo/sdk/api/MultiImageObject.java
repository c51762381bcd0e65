// Stand-in for the Weibo SDK's image share content (content Uris of the images).
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject {
    public String title;
    public String description;
    public ArrayList<Uri> imageList;
}
