/*
 * A flat display item holding one piece of rich content. Its type tag says whether the item is an
 * image, audio, reply or plain text, and the matching payload field holds the content.
 */
package com.quavivik.hstaskcomment.api.model;

public class RichTextItemModel {

    /**
     * Nothing here links the tag to the payload; setting type IMG does not require or check that
     * image is set.
     */
    public enum RICH_TYPE {
        IMG, AUDIO, REPLY, TEXT
    }

    private RICH_TYPE type;
    private ContentExtAudio audio;
    private ContentExtImage image;
    /**
     * Only text has a non-null default; type, audio and image stay null until they are set.
     */
    private String text = "";

    public ContentExtAudio getAudio() {
        return audio;
    }

    public void setAudio(ContentExtAudio audio) {
        this.audio = audio;
    }

    public ContentExtImage getImage() {
        return image;
    }

    public void setImage(ContentExtImage image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public RichTextItemModel.RICH_TYPE getType() {
        return type;
    }

    public void setType(RichTextItemModel.RICH_TYPE type) {
        this.type = type;
    }

    /**
     * ContentExtImage and ContentExtAudio do not override toString, so the img and audio parts
     * print as class name and hash code, or as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("type = " + type);
        sb.append("  text = " + text);
        sb.append("  img = " + image);
        sb.append("  audio = " + audio);
        return sb.toString();
    }

}
