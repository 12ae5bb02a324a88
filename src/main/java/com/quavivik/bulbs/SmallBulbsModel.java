/*
 * Serializable result of one bulbs request: code and message, target url, and two image URLs with
 * the bitmaps downloaded from them.
 */
package com.quavivik.bulbs;

import android.graphics.Bitmap;

import java.io.Serializable;

public class SmallBulbsModel implements Serializable
{
	   private static final long serialVersionUID = 1L;

	   public int code;
	   public String url;
	   public String message;
	   public String bgImageNormal;
	   public String bgImagePressed;
	   public Bitmap bgBitmapNormal;
	   public Bitmap bgBitmapPressed;
}
