/*
 * One segment of rich content; type and each payload field are set separately, so nothing here
 * keeps them in step.
 */
package com.quavivik.league.api.model;

import com.quavivik.league.api.model.circle.ContentExtAudio;
import com.quavivik.league.api.model.circle.ContentExtImage;

/**
 * One segment of rich content. type decides which of text, img or audio holds the payload.
 */
public class RichTextItemModel {

    public enum RICH_TYPE {
        IMG, AUDIO, REPLY, TEXT
    }

    /**
     * Null until setType is called; REPLY has no payload field of its own.
     */
    private RICH_TYPE type;
    /**
     * Starts as "" rather than null, so getText gives "" for a segment whose text was never set.
     */
    private String text = "";
    private ContentExtImage img;
    private ContentExtAudio audio;

    public ContentExtAudio getAudio() {
        return audio;
    }

    public void setAudio(ContentExtAudio audio) {
        this.audio = audio;
    }

    public ContentExtImage getImg() {
        return img;
    }

    public void setImg(ContentExtImage img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public RICH_TYPE getType() {
        return type;
    }

    public void setType(RICH_TYPE type) {
        this.type = type;
    }
}
