/*
 * Serializable carrier of share content sent between activities as an intent extra;
 * SocialShareActivity replaces a null link, description or share_title with an empty string.
 */
package com.quavivik.social.sdk.model;

import java.io.Serializable;

/**
 * 分享内容
 *
 */
public class ShareModel implements Serializable{

    private static final long serialVersionUID = 1L;

    /** id*/
    public long id;

    /** 平台*/
    public String platform;

    /** 类别*/
    public String category;

    /** 分享标题*/
    public String share_title;

    /** 文章标题*/
    public String title;

    /** 链接*/
    public String link;

    /** 描述*/
    public String description;

    /** 图片Url*/
    public String image_url;
}
