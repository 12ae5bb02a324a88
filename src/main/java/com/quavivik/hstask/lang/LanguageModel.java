/*
 * Holds one selectable entry: an id, type, title, name, image URLs, image resource names and a
 * selected flag, each tagged with an @Alias name. Every method is a plain getter or setter, so the
 * object keeps no rules beyond the defaults its two constructors leave.
 */
package com.quavivik.hstask.lang;

import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hstask.R;

import java.io.Serializable;

import app.core.Alias;

/**
 * NULL is built when the class is initialized, so loading it reads R.string.all through
 * HSBaseApplication.getInstance(); its id of -1 sets it apart from entries made by the
 * three-argument constructor, which leave the id at 0.
 */
public class LanguageModel implements Serializable {

    /**
     * 全部
     */
    public static final LanguageModel NULL = new LanguageModel(-1, HSBaseApplication.getInstance().getResources().getString(R.string.all));

    /**
     * ID
     */
    @Alias(name = "ID")
    private int mId;

    /**
     * type
     */
    @Alias(name = "type")
    private int mType;

    /**
     * title
     */
    @Alias(name = "title")
    private String mTitle;

    /**
     * name
     */
    @Alias(name = "name")
    private String mName;

    /**
     * imageurl
     */
    @Alias(name = "imageurl")
    private String mImageUrl;

    /**
     * selectedImageUrl
     */
    @Alias(name = "selectedImageUrl")
    private String mSelectedImageUrl;

    /**
     * imageResName
     */
    @Alias(name = "imageResName")
    private String mImageResName;

    /**
     * imageResNameSel
     */
    @Alias(name = "imageResNameSel")
    private String mImageResNameSel;

    /**
     * isSelected
     */
    @Alias(name = "isSelected")
    private boolean mIsSelected;

    /**
     * Leaves mType at 0, every string but the title null and the selected flag false.
     */
    public LanguageModel(int id, String title) {
        mId = id;
        mTitle = title;
    }

    /**
     * Leaves mId at 0; name, selected image URL and both resource names stay null.
     */
    public LanguageModel(int type, String title, String imageUrl) {
        mType = type;
        mTitle = title;
        mImageUrl = imageUrl;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    //CHECKSTYLE:OFF
    public void setImageUrl(String imageurl) {
        mImageUrl = imageurl;
    }
    //CHECKSTYLE:ON

    public String getSelectedImageUrl() {
        // Null unless setSelectedImageUrl is called, since neither constructor fills it.
        return mSelectedImageUrl;
    }

    public void setSelectedImageUrl(String selectedImageUrl) {
        mSelectedImageUrl = selectedImageUrl;
    }


    public String getImageResName() {
        return mImageResName;
    }

    public void setImageResName(String imageResName) {
        mImageResName = imageResName;
    }

    public String getImageResNameSel() {
        return mImageResNameSel;
    }

    public void setImageResNameSel(String imageResNameSel) {
        mImageResNameSel = imageResNameSel;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    /**
     * False after either constructor; this setter is the only place that changes it.
     */
    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
