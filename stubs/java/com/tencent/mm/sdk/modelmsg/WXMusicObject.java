// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMusicObject (not served); only what the app calls.
package com.tencent.mm.sdk.modelmsg;

/**
 * No fields in this stub, unlike the SDK's, which carries the music's URLs.
 */
public class WXMusicObject implements WXMediaMessage.IMediaObject {

}
