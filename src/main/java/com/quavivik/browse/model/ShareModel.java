/*
 * Serializable holder for a page's share data: title, summary, link, image address and share
 * title.
 */
package com.quavivik.browse.model;

import java.io.Serializable;

public class ShareModel implements Serializable {
  private static final long serialVersionUID = 1L;
  // 标题
  public String title;
  // 摘要
  public String description;
  // 分享的链接
  public String link;
  public String image_url;
  // 分享标题
  public String share_title;
}
