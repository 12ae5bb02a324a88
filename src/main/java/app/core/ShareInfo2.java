/*
 * A mutable holder for one share's title, target URL, icon URL and description. The constructor
 * sets all four, and each setter replaces one field.
 */
package app.core;

public class ShareInfo2 {

	private String title;

	private String url;

	private String iconUrl;

	private String description;

	public ShareInfo2(String title, String url, String iconUrl, String description) {
		this.title = title;
		this.url = url;
		this.iconUrl = iconUrl;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
