/*
 * One entry of the collection grid: an id, an icon resource id and a display name, set by the
 * constructor and exposed through getters only.
 */
package com.quavivik.league.view.input.model;

import java.io.Serializable;

public class CollectionData implements Serializable{
	String mName;
	int ID;
	int mIconID;
	public CollectionData(int ID, int iconID, String name) {
		this.ID = ID;
		this.mIconID = iconID;
		this.mName = name;
	}
	
	public String getName() {
		return mName;
	}

	public int getID() {
		return ID;
	}

	public int getIconID() {
		return mIconID;
	}
}
