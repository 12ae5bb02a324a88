package com.quavivik.hsview.textview.wordselect.model;

import java.io.Serializable;

import app.core.Alias;

/**
 * 音标bean
 *
 */
public class Pronounce implements Serializable
{
    /**
     * 音标链接
     */
    @Alias(name = "audioUrl")
    public String mAudioUrl = "";
    /**
     * 音标说明
     */
    @Alias(name = "value")
    public String mValue = "";
    /**
     * 音标类型
     */
    @Alias(name = "type")
    public int mType;
}
