/*
 * Models the avatar-upload reply as a plain object that does not extend BaseAccountModel; it
 * declares its own code, content, data and status fields, each bound to a key through @Alias.
 */
package com.quavivik.account.api.model;

import app.core.Alias;

public class UploadAvatarResult {
    
    @Alias(name = "code")
    private int mCode;
    
    @Alias(name = "content")
    private String mContent;
    
    /**
     * Here "data" is read as a plain String rather than a nested object.
     */
    @Alias(name = "data")
    private String mData;
    
    /**
     * Both ints default to 0 when unset.
     */
    @Alias(name = "status")
    private int mStatus;
    
    public int getCode() {
        return mCode;
    }
    
    public void setCode(int mCode) {
        this.mCode = mCode;
    }
    
    public String getContent() {
        return mContent;
    }
    
    public void setContent(String mContent) {
        this.mContent = mContent;
    }
    
    public String getData() {
        return mData;
    }
    
    public void setData(String mData) {
        this.mData = mData;
    }
    
    public int getStatus() {
        return mStatus;
    }
    
    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }
    
    public UploadAvatarResult() {
        super();
    }
}
