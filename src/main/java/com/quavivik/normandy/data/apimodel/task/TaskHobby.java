/*
 * Serializable record for a hobby entry: an identifier, a deletion flag, the creator and last
 * editor, a language code, a description, a title and two date strings. Each setter stores its
 * argument as given and each getter returns the stored value, so unset fields read as null or
 * false.
 */
package com.quavivik.normandy.data.apimodel.task;

import java.io.Serializable;

/**
 * 爱好
 * 
 */
public class TaskHobby implements Serializable
{
    private String id;//ID 爱好唯一ID
    private boolean isDelete;//是否被删除
    private String createUser;//创建人
    private String lastUpdateUser;//更新人
    /**
     * Holds the language only as a code string, separate from the TaskLanguage object that Task
     * keeps.
     */
    private String language;//语言代码
    private String description;//爱好描述
    private String title;//爱好标题
    private String lastUpdateDate;//最后更新时间
    /**
     * The dates are plain strings; nothing here parses them or checks their format.
     */
    private String createDate;//创建时间
    
    /**
     * The id accessors are spelled setID and getID, and the deletion flag's pair is setIsDelete
     * and getIsDelete, so callers must use these exact names.
     */
    public void setID(String id)
    {
        this.id = id;
    }
    
    public void setCreateUser(String createUser)
    {
        this.createUser = createUser;
    }
    
    public void setLastUpdateUser(String lastUpdateUser)
    {
        this.lastUpdateUser = lastUpdateUser;
    }
    
    public void setLanguage(String language)
    {
        this.language = language;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public void setIsDelete(boolean isDelete)
    {
        this.isDelete = isDelete;
    }
    
    public void setLastUpdateDate(String lastUpdateDate)
    {
        this.lastUpdateDate = lastUpdateDate;
    }
    
    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }
    
    public String getID()
    {
        return id;
    }
    
    public String getCreateUser()
    {
        return createUser;
    }
    
    public String getLastUpdateUser()
    {
        return lastUpdateUser;
    }
    
    public String getLanguage()
    {
        return language;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public boolean getIsDelete()
    {
        return isDelete;
    }
    
    public String getLastUpdateDate()
    {
        return lastUpdateDate;
    }
    
    public String getCreateDate()
    {
        return createDate;
    }
}
