/*
 * Serializable record for a task language with an id, a deletion flag, a difficulty-grade switch,
 * a creation date and a name. Each accessor reads or writes one field.
 */
package com.quavivik.normandy.data.apimodel.task;

import java.io.Serializable;

/**
 * 语言
 * 
 */
public class TaskLanguage implements Serializable {
	private String id;// ID 语言唯一ID
	private boolean isDelete;// 是否被删除
	private boolean enableDifficultyGrade;
	private String createDate;// 创建时间
	private String name;// 语言名称

	public void setID(String id) {
		this.id = id;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public void setEnableDifficultyGrade(boolean enableDifficultyGrade) {
		this.enableDifficultyGrade = enableDifficultyGrade;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getID() {
		return id;
	}

	public String getCreateDate() {
		return createDate;
	}

	public boolean getIsDelete() {
		return isDelete;
	}

	/**
	 * Returns false until set, since boolean fields default to false, so the fallback object from
	 * Task.getLanguage reports this switch as off.
	 */
	public boolean getEnableDifficultyGrade() {
		return enableDifficultyGrade;
	}

	public String getName() {
		return name;
	}
}
