/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushMessage of the Xiaomi push SDK, which no registry serves.
 * Only the members the app calls.
 */
package com.xiaomi.mipush.sdk;

import java.util.Map;

public class MiPushMessage {

    private int passThrough;
    private String content;
    private String title;
    private String description;
    private Map<String, String> extra;

    public int getPassThrough() { return passThrough; }
    public void setPassThrough(int passThrough) { this.passThrough = passThrough; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Map<String, String> getExtra() { return extra; }
    public void setExtra(Map<String, String> extra) { this.extra = extra; }

    @Override
    public String toString() {
        return "MiPushMessage{passThrough=" + passThrough + ", title=" + title + ", content=" + content + "}";
    }
}
