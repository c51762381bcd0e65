// Stand-in for the Weibo SDK's share message (share members): text, several images or a web page.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public MultiImageObject multiImageObject;
    public WebpageObject mediaObject;
}
