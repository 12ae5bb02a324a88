/*
 * Serializable subtask record that carries metadata, an attached payload of type T and three
 * status codes. The status codes are stored as raw ints and start at -1. Each status getter turns
 * its code into an enum constant through the nested enum's valueOf(int), so callers write ints and
 * read enums. The hobby, level and type getters never return null: when the field is unset they
 * build and return a new default object.
 */
package com.quavivik.normandy.data.apimodel.task;

import java.io.Serializable;

import common.JsonName;

/**
 * 子任务
 */
public class SubTask<T> implements Serializable
{
    private String id;//ID 子任务唯一ID
    private boolean isDelete;//是否被删除
    private int sequence;//在任务里的顺序
    private String createUser;//创建人
    private String lastUpdateUser;//更新人
    private String contentId;//内容ID
    private TaskHobby hobby;//爱好数据
    private TaskLevel level;//难度数据
    private String digest;//描述
    private String title;//标题
    private String lastUpdateDate;//最后更新时间
    private String createDate;//创建时间
    private String touchUrl;
    private TaskType type;//子任务类型
    private String questionsId;
    private float score;
    /**
     * All three codes start at -1, the NONE code of each enum. Left at Java's default 0, they
     * would read back as STUDYING, OPTIONAL and LOCK instead.
     */
    private int status = -1;//子任务开始状态，参见{@link SubTaskStatus}
    private int choiceStatus = -1;//子任务选择状态，参见{@link SubTaskChoiceStatus}
    private int lockStatus = -1;//子任务锁定状态（无锁定，锁定，解锁），参见{@link SubTaskLockStatus}
    private boolean favorited;//是否被收藏
    /**
     * The annotation ties this field to the name cms_data; the field is read and written through
     * getT and setT.
     */
    @JsonName(value="cms_data")
    private T cmsData;
    /**
     * The annotation ties this field to the name url, so the Java name webViewUrl differs from
     * that key.
     */
    @JsonName(value="url")
    private String webViewUrl;
    
    public boolean isFavorited()
    {
        return favorited;
    }

    
    public void setFavorited(boolean favorited)
    {
        this.favorited = favorited;
    }


    public String getId()
    {
        return id;
    }

    
    public void setId(String id)
    {
        this.id = id;
    }

    
    public boolean isDelete()
    {
        return isDelete;
    }


    
    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }


    
    public int getSequence()
    {
        return sequence;
    }


    
    public void setCreateUser(String createUser)
    {
        this.createUser = createUser;
    }

    
    public void setLastUpdateUser(String lastUpdateUser)
    {
        this.lastUpdateUser = lastUpdateUser;
    }

    
    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    
    public void setHobby(TaskHobby hobby)
    {
        this.hobby = hobby;
    }

    
    public void setLevel(TaskLevel level)
    {
        this.level = level;
    }

    
    public void setDigest(String digest)
    {
        this.digest = digest;
    }

    
    public void setTitle(String title)
    {
        this.title = title;
    }

    
    public void setIsDelete(boolean isDelete)
    {
        this.isDelete = isDelete;
    }

    
    public void setLastUpdateDate(String lastUpdateDate)
    {
        this.lastUpdateDate = lastUpdateDate;
    }

    
    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    
    public String getCreateUser()
    {
        return createUser;
    }

    
    public String getLastUpdateUser()
    {
        return lastUpdateUser;
    }

    
    public String getContentId()
    {
        return contentId;
    }

    
    public TaskHobby getHobby()
    {
        // Returns a new TaskHobby on each call while the field is null, so changes to that object
        // are not kept here unless it is passed to setHobby.
        return hobby == null ? new TaskHobby() : hobby;
    }

    
    public TaskLevel getLevel()
    {
        return level == null ? new TaskLevel() : level;
    }

   
    public String getDigest()
    {
        return digest;
    }

    
    public String getTitle()
    {
        return title;
    }


    
    public String getLastUpdateDate()
    {
        return lastUpdateDate;
    }

    
    public String getCreateDate()
    {
        return createDate;
    }


	
	public String getTouchUrl() {
		return touchUrl;
	}


	
	public void setTouchUrl(String touchUrl) {
		this.touchUrl = touchUrl;
	}


	
	public TaskType getType() {
		// Same fallback as getHobby: an unset type yields a fresh TaskType on each call.
		return type == null ? new TaskType() : type;
	}


	
	public void setType(TaskType type) {
		this.type = type;
	}


	/**
	 * @return the status
	 */
	public SubTaskStatus getStatus() {
		// Converts the stored int; for example 2 gives COMPLETE, while 7 or the initial -1 give
		// NONE.
		return SubTaskStatus.valueOf(status);
	}


	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		// Takes the raw code, so a caller holding an enum constant passes its value(); no range
		// check is done here.
		this.status = status;
	}


	/**
	 * @return the choiceStatus
	 */
	public SubTaskChoiceStatus getChoiceStatus() {
		return SubTaskChoiceStatus.valueOf(choiceStatus);
	}


	/**
	 * @param choiceStatus the choiceStatus to set
	 */
	public void setChoiceStatus(int choiceStatus) {
		this.choiceStatus = choiceStatus;
	}


	/**
	 * @return the lockStatus
	 */
	public SubTaskLockStatus getLockStatus() {
		return SubTaskLockStatus.valueOf(lockStatus);
	}


	/**
	 * @param lockStatus the lockStatus to set
	 */
	public void setLockStatus(int lockStatus) {
		this.lockStatus = lockStatus;
	}


	/**
	 * @return the webViewUrl
	 */
	public String getWebViewUrl() {
		return webViewUrl;
	}


	/**
	 * @param webViewUrl the webViewUrl to set
	 */
	public void setWebViewUrl(String webViewUrl) {
		this.webViewUrl = webViewUrl;
	}


	/**
	 * @return the score
	 */
	public float getScore() {
		return score;
	}


	/**
	 * @param score the score to set
	 */
	public void setScore(float score) {
		this.score = score;
	}


	
	public String getQuestionsId() {
		return questionsId;
	}


	
	public void setQuestionsId(String questionsId) {
		this.questionsId = questionsId;
	}


	
	/**
	 * Returns the cmsData payload typed as T; on a raw SubTask the result is Object.
	 */
	public T getT() {
		return cmsData;
	}


	
	public void setT(T cmsData) {
		this.cmsData = cmsData;
	}


	/**
	 * 子任务开始状态
	 */
	public static enum SubTaskStatus
	{
		//无状态
		NONE(-1),
		//学习中
		STUDYING(0),
		//已暂停
		PAUSED(1),
		//已完成
		COMPLETE(2);
		
		/**
		 * The 0 initializer never survives, because the only constructor assigns each constant's
		 * code.
		 */
		private int value = 0;
		private SubTaskStatus(int value){
			this.value = value;
		}
		/**
		 * Overloads the generated valueOf(String) by parameter type. Any int outside -1 to 2 falls
		 * back to NONE, the same constant that -1 gives.
		 */
		public static SubTaskStatus valueOf(int value){
			switch(value){
			case -1:
				return NONE;
			case 0:
				return STUDYING;
			case 1:
				return PAUSED;
			case 2:
				return COMPLETE;
			default:
				return NONE;
			}
		}
		public int value(){
			return this.value;
		}
	}

	/**
	 * 子任务选择状态
	 */
	public static enum SubTaskChoiceStatus
	{
		/**
		 * 无选择状态
		 */
		NONE(-1),
		/**
		 * 可选
		 */
		OPTIONAL(0),
		/**
		 * 必选
		 */
		MUST(1);
		
		private int value = 0;
		private SubTaskChoiceStatus(int value){
			this.value = value;
		}
		/**
		 * Codes -1, 0 and 1 map to NONE, OPTIONAL and MUST; any other int also yields NONE.
		 */
		public static SubTaskChoiceStatus valueOf(int value){
			switch(value){
			case -1:
				return NONE;
			case 0:
				return OPTIONAL;
			case 1:
				return MUST;
			default:
				return NONE;
			}
		}
		public int value(){
			return this.value;
		}
	}
	
	/**
	 * 子任务锁定状态
	 */
	public static enum SubTaskLockStatus
	{
		/**
		 * 无锁定状态
		 */
		NONE(-1), 
		/**
		 * 锁定
		 */
		LOCK(0),
		/**
		 * 已解锁
		 */
		UNLOCK(1);	
		
		private int value = 0;
		private SubTaskLockStatus(int value){
			this.value = value;
		}
		/**
		 * Codes -1, 0 and 1 map to NONE, LOCK and UNLOCK; any other int also yields NONE, so
		 * getLockStatus never returns null.
		 */
		public static SubTaskLockStatus valueOf(int value){
			switch(value){
			case -1:
				return NONE;
			case 0:
				return LOCK;
			case 1:
				return UNLOCK;
			default:
				return NONE;
			}
		}
		public int value(){
			return this.value;
		}
	}
}
