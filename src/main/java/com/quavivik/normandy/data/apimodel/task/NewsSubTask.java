/*
 * Holds the news-specific data of a subtask on top of the imported SubTask base. That data covers
 * text fields such as publisher, tags and summary, media links, a stage number, an audio flag, and
 * the word and paragraph lists. Each accessor reads or writes a single field with no checks.
 */
package com.quavivik.normandy.data.apimodel.task;

import com.quavivik.hstask.api.model.SubTask;

import com.quavivik.content.news.model.ParagraphInfo;
import com.quavivik.content.news.model.WordInfo;

import java.util.ArrayList;
import java.util.List;

public class NewsSubTask extends SubTask {
	private String publisher;
	private String langs;
	private String langsType;
	private String tags;
	/**
	 * audioUrl and imageUrl are kept as plain strings, and nothing here checks their form or ties
	 * audioUrl to the hasAudio flag.
	 */
	private String audioUrl;
	private String publishDate;
	private int stage;// 课的阶段
	private boolean subtaskId;
	private boolean hasAudio;// 子任务是否有录音
	private String summary;
	private String imageUrl;

	/**
	 * Both lists start as empty ArrayLists, so a new instance returns empty lists instead of null.
	 * The setters store whatever reference they get, null included. The getters hand out the live
	 * list, so changes made through them alter this object.
	 */
	private List<WordInfo> wordList = new ArrayList<WordInfo>();
	private List<ParagraphInfo> newsParagraphList = new ArrayList<ParagraphInfo>();

	private String shareLink;

	public List<WordInfo> getWordList() {
		return wordList;
	}

	public void setWordList(List<WordInfo> wordList) {
		this.wordList = wordList;
	}

	public List<ParagraphInfo> getNewsParagraphList() {
		return newsParagraphList;
	}

	public void setNewsParagraphList(List<ParagraphInfo> newsParagraphList) {
		this.newsParagraphList = newsParagraphList;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setLangs(String langs) {
		this.langs = langs;
	}

	public void setLangsType(String langsType) {
		this.langsType = langsType;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	/**
	 * Stored as a plain int with no range check; it reads 0 until set.
	 */
	public void setStage(int stage) {
		this.stage = stage;
	}

	public void setHasAudio(boolean hasAudio) {
		this.hasAudio = hasAudio;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPublisher() {
		return this.publisher;
	}

	public String getLangs() {
		return this.langs;
	}

	public String getLangsType() {
		return this.langsType;
	}

	public String getTags() {
		return this.tags;
	}

	public String getAudioUrl() {
		return this.audioUrl;
	}

	public String getPublishDate() {
		return this.publishDate;
	}

	public int getStage() {
		return this.stage;
	}

	public String getSummary() {
		return summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isHasAudio() {
		return hasAudio;
	}

	public String getShareLink() {
		return shareLink;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}
}
