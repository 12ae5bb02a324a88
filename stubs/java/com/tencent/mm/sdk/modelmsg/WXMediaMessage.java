// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage (not served); only what the app calls.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /** What the message carries: a web page, text, an image, a video or music. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
