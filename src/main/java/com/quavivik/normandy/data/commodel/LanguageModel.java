/*
 * Serializable language entry with an id, type, title, name, image URLs, image resource names and
 * a selected flag, each with a plain getter and setter and its own JsonName key. A shared NULL
 * instance carries id -1 and the title taken from the R.string.all resource.
 */
package com.quavivik.normandy.data.commodel;

import com.quavivik.normandy.QuavivikApplication;
import com.quavivik.normandy.R;

import java.io.Serializable;

import util.JsonName;


public class LanguageModel implements Serializable {

    /**
     * Built when the class is first initialized, so QuavivikApplication.getInstance must already
     * return a live application at that point, or class initialization fails. The instance stays
     * mutable through its setters, and every holder of NULL sees any change made to it.
     */
    public final static LanguageModel NULL = new LanguageModel(-1, QuavivikApplication.getInstance().getResources().
            getString(R.string.all));

    @JsonName(value = "title")
    private String mTitle;
    @JsonName(value = "type")
    private int mType;
    /**
     * The JSON key is ID in capitals, unlike the lower-case or camelCase keys of the other fields.
     */
    @JsonName(value = "ID")
    private int mId;
    @JsonName(value = "name")
    private String mName;
    @JsonName(value = "imageurl")
    private String mImageUrl;
    @JsonName(value = "selectedImageUrl")
    private String mSelectedImageUrl;

    @JsonName(value = "imageResNameSel")
    private String mImageResNameSel;
    @JsonName(value = "imageResName")
    private String mImageResName;

    @JsonName(value = "isSelected")
    private boolean mIsSelected;

    /**
     * Leaves mType 0 and the name and image fields null; NULL is built with this constructor.
     */
    public LanguageModel(int id, String title) {
        mId = id;
        mTitle = title;
    }

    /**
     * Sets the type instead of the id, so mId stays 0 and mName and the selected-image fields stay
     * null.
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

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getSelectedImageUrl() {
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

    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

}
