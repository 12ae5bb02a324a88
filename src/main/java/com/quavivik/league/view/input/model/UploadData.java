/*
 * Base of the upload entries: local origin and compressed paths, the URL once online, and the type
 * code that both checks test.
 */
package com.quavivik.league.view.input.model;

import java.io.Serializable;

public class UploadData implements Serializable{

	public String originPath;
    public String onlineUrl;
    public String compressPath;
    // 0: 音频, 1: 图片
    public int type;
    
    public boolean isImage()
    {
        return type == 1;
    }
    
    public boolean isAudio()
    {
        return type == 0;
    }
}
