/*
 * Holds one resource path with its HJKitResourceType and an optional alias, and derives
 * lower-cased forms of the path.
 */
package app.core;

import com.quavivik.doraemon.logic.HJKitResourceType;

public class KitResource {
	private String path;
	private HJKitResourceType type;
	private String alias;
	
	public KitResource(String path, HJKitResourceType type) {
		super();
		this.type = type;
		this.path = path;
	}
	
	public KitResource() {
		super();
	}

	public String getLowerCasePath() {
		return path.toLowerCase();
	}

	public String getPath() {
		return path;
	}
	
	/**
	 * Cuts at the first '.' anywhere in the path, so "Img/Icon.Big.PNG" gives "img/icon". A path
	 * with no dot, or with a dot only at index 0, comes back whole.
	 */
	public String getBaseName(){
		int index = path.indexOf('.');
		if (index > 0){
			return path.substring(0, index).toLowerCase();
		}
		else
		{
			return path.toLowerCase();
		}
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public HJKitResourceType getType() {
		return type;
	}
	
	public void setType(HJKitResourceType type) {
		this.type = type;
	}
}
