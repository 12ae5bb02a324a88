/*
 * Holds one piece of rich content tagged by RICH_TYPE, with separate fields for text, an image and
 * an audio clip. The type tells which payload field is meant to be read.
 */
package com.quavivik.normandy.model;

import com.quavivik.android.sdk.model.circle.ContentExtAudio;
import com.quavivik.android.sdk.model.circle.ContentExtImage;

public class RichTextItemModel
{

    public static enum RICH_TYPE
    {
        IMG, // 图片
        AUDIO, // 音频
        REPLY, // 回复
        TEXT // 文字
        ;
    };

    private RICH_TYPE         type;

    /**
     * Starts as an empty string, so getText returns non-null unless setText is given null.
     */
    private String            text = "";                //如果是文本类型不忽略该字段
    private ContentExtImage   img;                      //如果是图片类型不忽略该字段
    private ContentExtAudio   audio;                    //如果是音频类型不忽略该字段

    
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

	
    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public RICH_TYPE getType()
    {
        return type;
    }

    public void setType(RICH_TYPE type)
    {
        this.type = type;
    };
    
     


    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // All four fields are printed whatever the type, and unset ones show as "null".
        String type_s = "type = " + this.type;
        String text_s = "  text = " + text;
        String img_s = "  img = " + img;
        String audio_s = "  audio = " + audio;
        return type_s + text_s + img_s + audio_s;
    };

}
