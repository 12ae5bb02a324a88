/*
 * Holds one category entry as an ID, a parent ID and a title, each tagged with a key through
 * FieldKey; unlike CategoryInfo, it keeps no list of subcategories.
 */
package com.quavivik.android.sdk.model.card;

import java.io.Serializable;

import o.FieldKey;

public class CardCategory implements Serializable {

	@FieldKey(value = "ID")
	private long ID;
	
	@FieldKey(value = "parentID")
	private long parentID;
	
	@FieldKey(value = "title")
	private String title;

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public long getParentID() {
		return parentID;
	}

	public void setParentID(long parentID) {
		this.parentID = parentID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
