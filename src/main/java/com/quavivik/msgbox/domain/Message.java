/*
 * Holds one message-box message as plain mutable state. The constructor sets only the user and
 * title, which have no setters and so stay fixed for the object's life. Every other field keeps
 * its Java default (0, null or false) until its setter runs. Being Serializable, a whole message
 * can be passed between components in serialized form.
 */
package com.quavivik.msgbox.domain;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One message of the message box, as the message table keeps it.
 */
public class Message implements Serializable {

    /**
     * A fresh message reads 0 here until setId is called, because the constructor leaves it unset.
     */
    private int id;
    private int typeId;
    private long userId;
    private int msgId;
    private String title;
    private String description;
    private String scheme;
    private String imageUrl;
    private String content;
    /**
     * Both timestamps stay null until set, so a caller comparing times must check for null first.
     */
    private Timestamp createTime;
    private Timestamp expiredTime;
    /**
     * Both flags start false, so a new message counts as unread and not deleted until the setters
     * change them.
     */
    private boolean read;
    private boolean delete;

    public Message(long userId, String title) {
        this.userId = userId;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public long getUserId() {
        return userId;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(Timestamp expiredTime) {
        this.expiredTime = expiredTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
