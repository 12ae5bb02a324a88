/*
 * Parcelable description of one playable audio item. The accessors map to fields as follows:
 * getPath/setPath use cover, getUrl/setUrl use lyrics, getLyrics/setLyrics use lyricsText and
 * getCover/setCover use url. isSameAudio and isSourceMissing choose the source by the local flag:
 * cover for local items and lyrics for remote ones.
 */
package com.quavivik.hjaudioplayer.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AudioItemModel implements Parcelable {
	/**
	 * One shared instance with default values; changing it through a setter changes it for every
	 * user.
	 */
	public static AudioItemModel EMPTY = new AudioItemModel();

	private String title;// 标题
	private String artist;// 演唱者
	private boolean local = false;//是否是本地文件
	private int duration = 0; // 总时长
	private String cover;// 本地路径
	private String lyrics;// 网络url
	private String album;// 专辑名称
	private String url;// 封面
	private boolean enabled = true;// 是否显示通知栏
	private int position = 0;// 序号
	private String lyricsText;// 歌词文件路径
	private String extraJson;// 业务数据

	public AudioItemModel() {
	}
	
	/**
	 * Used by CREATOR; fills every field from the parcel in the order writeToParcel wrote them.
	 */
	protected AudioItemModel(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getPath() {
		return cover;
	}

	public void setPath(String path) {
		this.cover = path;
	}

	public String getUrl() {
		return lyrics;
	}

	public void setUrl(String url) {
		this.lyrics = url;
	}

	public String getLyrics() {
		return lyricsText;
	}

	public void setLyrics(String lyrics) {
		this.lyricsText = lyrics;
	}
	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getCover() {
		return url;
	}

	public void setCover(String url) {
		this.url = url;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getExtraJson() {
		return extraJson;
	}

	public void setExtraJson(String extraJson) {
		this.extraJson = extraJson;
	}

	public boolean isLocal() {
		return local;
	}
	
	public void setLocal(boolean local) {
		this.local = local;
	}
	
	/**
	 * Identity is decided by source and compared case-insensitively: two local items match on
	 * cover, two remote items match on lyrics, and a local item never matches a remote one. An
	 * empty source on this item gives false even if the other item's source is empty too. For
	 * example, two remote items with lyrics "A.mp3" and "a.MP3" match.
	 */
	public boolean isSameAudio(AudioItemModel other) {
		if (other == null) {
			return false;
		}
		if (other.local ^ isLocal()) {// 不可能是本地和网络课程混用的课
			return false;
		}
		if (local) {
			if (TextUtils.isEmpty(cover) || !cover.equalsIgnoreCase(other.cover)) {// 本地课url也使用cover
				return false;
			}
		}else {
			if (TextUtils.isEmpty(lyrics) || !lyrics.equalsIgnoreCase(other.lyrics)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns false when a remote item has non-empty lyrics or a local item has non-empty cover,
	 * and true otherwise; a local item whose only value is in lyrics counts as missing.
	 */
	public boolean isSourceMissing() {
		if (!local && !TextUtils.isEmpty(lyrics)) {//默认视作enabled的，只检查本地课source缺失问题
			return false;
		}
		//是否非网络课，是否有了source
		return !(local && !TextUtils.isEmpty(cover));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match readFromParcel exactly; booleans travel as one byte each, 1 for
	 * true.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
	    dest.writeString(artist);
	    dest.writeInt(duration);
	    dest.writeByte(local ? (byte)1 : (byte)0);
	    dest.writeString(cover);
	    dest.writeString(lyrics);
	    dest.writeString(album);
	    dest.writeString(url);
	    dest.writeByte(enabled ? (byte)1 : (byte)0);
	    dest.writeInt(position);
	    dest.writeString(lyricsText);
	    dest.writeString(extraJson);
	}

	public static final Creator<AudioItemModel> CREATOR = new Creator<AudioItemModel>() {

		@Override
		public AudioItemModel createFromParcel(Parcel source) {
			return create(source);
		}

		@Override
		public AudioItemModel[] newArray(int size) {
			return createArray(size);
		}

		public AudioItemModel create(Parcel in) {
			return new AudioItemModel(in);
		}
		
		public AudioItemModel[] createArray(int size) {
			return new AudioItemModel[size];
		}
	};
	
	public void readFromParcel(Parcel source) {
		title = source.readString();
		artist = source.readString();
		duration = source.readInt();
		// Any non-zero byte reads back as true.
		local = source.readByte() != 0;
		cover = source.readString();
		lyrics = source.readString();
		album = source.readString();
		url = source.readString();
		enabled = source.readByte() != 0;
		position = source.readInt();
		lyricsText = source.readString();
		extraJson = source.readString();
	}
}
