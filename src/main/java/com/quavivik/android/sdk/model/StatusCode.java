/*
 * Code, name and description read by Gson; any key missing from the JSON keeps its default of -1,
 * an empty name or a failure message.
 */
package com.quavivik.android.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusCode implements Serializable
{
    public static final int STATUS_CODE_INVALIDTOKEN = -8195;

    /**
     * Shared instance holding only the field defaults, usable in place of null; the class has no
     * setters to change it.
     */
    public static final StatusCode NULL;
    static
    {
        NULL = new StatusCode();
    }

    @SerializedName(value = "code")
    private int mCode = -1;

    @SerializedName(value = "name")
    private String mName = "";

    @SerializedName(value = "des")
    private String mDes = "获取数据失败";

    /**
     * @return the code
     */
    public int getCode()
    {
        return mCode;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return mName;
    }

    /**
     * @return the des
     */
    public String getDes()
    {
        return mDes;
    }

}
