/*
 * Serializable holder for a list of IDModel entries, read and replaced through a getter and
 * setter.
 */
package com.quavivik.normandy.common.server;

import java.io.Serializable;
import java.util.List;

/**
 * 封装post 请求的数据模型
 */
class PostIDs implements Serializable{

    List<IDModel> IDs;

    public List<IDModel> getIDs() {
        return IDs;
    }

    public void setIDs(List<IDModel> list) {
        this.IDs = list;
    }
}
