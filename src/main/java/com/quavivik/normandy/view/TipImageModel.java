/*
 * Describes one tip region with its click listener: either a bitmap placed at a left/top corner,
 * or a rectangle given by four edges. type records which form the constructor produced.
 */
package com.quavivik.normandy.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class TipImageModel {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public Bitmap bitmap;
    public Type type;
    public View.OnClickListener clickListener;

    /**
     * right and bottom stay 0 in the BITMAP form.
     */
    public TipImageModel(Bitmap bitmap, int left, int top, View.OnClickListener clickListener){
        this.bitmap = bitmap;
        this.left = left;
        this.top = top;
        this.type = Type.BITMAP;
        this.clickListener = clickListener;
    }

    public TipImageModel(int left, int top, int right, int bottom, View.OnClickListener clickListener){
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.type = Type.RECT;
        this.clickListener = clickListener;
    }

    /**
     * Copies the Rect's edges and takes type from the caller; this is the only constructor that
     * can produce CIRCLE.
     */
    public TipImageModel(Rect rect, Type type, View.OnClickListener clickListener) {
        this.left = rect.left;
        this.top = rect.top;
        this.right = rect.right;
        this.bottom = rect.bottom;
        this.type = type;
        this.clickListener = clickListener;
    }

    public static enum Type {
        BITMAP, RECT, CIRCLE
    }
}
