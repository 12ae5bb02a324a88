// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXImageObject (not served); only what the app calls.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
