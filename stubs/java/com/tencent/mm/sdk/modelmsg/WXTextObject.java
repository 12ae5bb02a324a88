// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXTextObject (not served); only what the app calls.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
