/*
 * An upload entry of type 1, so isImage holds, that adds a thumbnail path, an id, a size and a
 * selection flag.
 */
package com.quavivik.league.view.input.model;

import java.io.Serializable;

public class ImageItem extends UploadData implements Serializable{
	
	public String thumbnailPath;
	public String imageId;
	public long size;
	public boolean isSelected = false;
    
    public ImageItem()
    {
        type = 1;
    }
}
