/*
 * Serializable, cloneable task record that bundles task metadata, its sections, plan and reward
 * data, and complete and total counts from which getProgress derives a rounded ratio. editStatus
 * is stored as an int and exposed as a TaskEditStatus, while status is returned raw. The language,
 * type, hobby, level and current-subtask getters substitute a new default object when their field
 * is null. The plan, reward, today-plan and section getters return null as stored.
 */
package com.quavivik.normandy.data.apimodel.task;

import com.quavivik.normandy.data.apimodel.plan.Plan;
import com.quavivik.normandy.data.apimodel.plan.PlanReward;
import com.quavivik.normandy.data.apimodel.plan.PlanToday;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;

import common.JsonName;

/**
 * 任务实体
 * 
 */
public class Task implements Serializable, Cloneable{
    @JsonName(value="id")
    private String id;// 任务ID
    /**
     * Unlike editStatus, this code is never converted to an enum; getStatus returns it exactly as
     * stored.
     */
    private int status;
    /**
     * Starts at 0, which TaskEditStatus.valueOf reads as EDIT.
     */
    @JsonName(value="edit_status")
    private int editStatus;// 编辑状态
    private boolean subscribed;// 已订阅
    private TaskLanguage language;// 任务语言数据
    private TaskHobby hobby;// 任务爱好数据
    private TaskLevel level;// 任务难度数据
    private TaskType type;// 任务类型数据
    private String createUser;// 创建人
    private String lastUpdateUser;// 最后更新人
    private String digest;// 描述
    private String title;// 标题
    private int subscribeCount;
    private int total;
    private String lastUpdateDate;// 最后更新时间
    private String createDate;// 创建时间
    private String imageUrl;
    private List<TaskSection> taskSections;
    /**
     * The annotation pairs templateType with the name template, and the fields below are paired
     * the same way with report_url, share_url, plan_reward, task_reward and today_plans.
     */
    @JsonName(value="template")
    private String templateType;//任务包含课题类型
    @JsonName(value="report_url")
    private String reportUrl;//任务报告url
    private Plan plan;//任务所属的计划信息
    @JsonName(value="share_url")
    private String shareUrl;//任务分享的url
    @JsonName(value="plan_reward")
    private PlanReward planReward;
    @JsonName(value = "task_reward")
    private TaskReward taskReward;
    @JsonName(value="today_plans")
    private PlanToday planToday;//今日任务

    /**
     * 当前任务所属子任务
     */
    private SubTask currentSubtask;
    /**
     * Together with total it feeds getProgress; neither setter checks that complete stays between
     * 0 and total.
     */
    private int complete;
    
    public void setID(String id)
    {
        this.id = id;
    }


    public String getID()
    {
        return id;
    }


    public void setCreateUser(String createUser)
    {
        this.createUser = createUser;
    }

    
    public String getCreateUser()
    {
        return createUser;
    }

    
    public void setLastUpdateUser(String lastUpdateUser)
    {
        this.lastUpdateUser = lastUpdateUser;
    }

    
    public String getLastUpdateUser()
    {
        return lastUpdateUser;
    }

    
    public void setEditStatus(int editStatus)
    {
        this.editStatus = editStatus;
    }

    
    public TaskEditStatus getEditStatus()
    {
        // Any stored value other than 0 or 1 is read back as EDIT.
        return TaskEditStatus.valueOf(editStatus);
    }

    
    public void setStatus(int status)
    {
        this.status = status;
    }

    
    public int getStatus()
    {
        return status;
    }


	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}


	public String getImageUrl() {
		return imageUrl;
	}


	public void setDigest(String digest) {
		this.digest = digest;
	}


	public String getDigest() {
		return digest;
	}


	

    
    public void setTitle(String title) {
		this.title = title;
	}


	public String getTitle() {
		return title;
	}


	
	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}


	public String getLastUpdateDate() {
		return lastUpdateDate;
	}


	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}


	public String getCreateDate() {
		return createDate;
	}


	


	/**
	 * @return the subscribed
	 */
	public boolean isSubscribed() {
		return subscribed;
	}


	/**
	 * @param subscribed the subscribed to set
	 */
	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	/**
	 * @return the taskSections
	 */
	public List<TaskSection> getTaskSections() {
		// Returns the stored list itself, possibly null, with no empty fallback, unlike the
		// language and type getters.
		return taskSections;
	}

	/**
	 * @param taskSections the taskSections to set
	 */
	public void setTaskSections(List<TaskSection> taskSections) {
		this.taskSections = taskSections;
	}

	
	public int getSubscribeCount() {
		return subscribeCount;
	}

	
	public void setSubscribeCount(int subscribeCount) {
		this.subscribeCount = subscribeCount;
	}


	
	public TaskLanguage getLanguage() {
		// Returns a new TaskLanguage while the field is unset, so edits to the returned object are
		// lost unless it is passed to setLanguage.
		return language == null ? new TaskLanguage() : language;
	}


	
	public void setLanguage(TaskLanguage language) {
		this.language = language;
	}


	
	public TaskType getType() {
		// Same fallback as getLanguage: a fresh TaskType is built on each call while the field is
		// null.
		return type == null ? new TaskType() : type;
	}


	
	public void setType(TaskType type) {
		this.type = type;
	}


	
	public TaskHobby getHobby() {
		return hobby == null ? new TaskHobby() : hobby;
	}


	
	public void setHobby(TaskHobby hobby) {
		this.hobby = hobby;
	}


	
	public TaskLevel getLevel() {
		return level == null ? new TaskLevel() : level;
	}


	
	public void setLevel(TaskLevel level) {
		this.level = level;
	}

	
	/**
	 * 返回任务总进度（保留两位有效数字，银行家舍入）
	 * @return 总进度
	 */
	public float getProgress(){
		// A zero or negative total returns 0 before any division, since float division by zero
		// would give Infinity or NaN.
		if(this.getTotal() <= 0){
			return 0;
		}
		
		// Multiplying by 1.0f forces float division; int division would truncate complete 1 over
		// total 3 to 0.
		float progress = this.getComplete() * 1.0f / this.getTotal();  
        // The float widens to double and is rounded to two significant digits, with ties going to
        // the even digit. For example, 1 of 3 gives 0.33, 1 of 8 gives exactly 0.125 and rounds to
        // 0.12, and 3 of 3 stays 1.0. Nothing caps the result at 1 when complete exceeds total.
        BigDecimal b2 = new BigDecimal(progress, new MathContext(2,RoundingMode.HALF_EVEN));  
        return b2.floatValue();  
	}

	
	public int getTotal() {
		return total;
	}

	
	public void setTotal(int total) {
		this.total = total;
	}

	
	public int getComplete() {
		return complete;
	}

	
	public void setComplete(int complete) {
		this.complete = complete;
	}

	/**
	 * @return the currentSubtask
	 */
	public SubTask getCurrentSubtask() {
		// When unset it returns a new raw SubTask, whose status getters all read NONE, rather than
		// null.
		return currentSubtask == null ? new SubTask() : currentSubtask;
	}


	/**
	 * @param currentSubtask the currentSubtask to set
	 */
	public void setCurrentSubtask(SubTask currentSubtask) {
		this.currentSubtask = currentSubtask;
	}


	/**
	 * @return the templateType
	 */
	public String getTemplateType() {
		return templateType;
	}


	/**
	 * @param templateType the templateType to set
	 */
	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}


	/**
	 * @return the reportUrl
	 */
	public String getReportUrl() {
		return reportUrl;
	}


	/**
	 * @param reportUrl the reportUrl to set
	 */
	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}


    
    public Plan getPlan() {
        return plan;
    }


    
    public void setPlan(Plan plan) {
        this.plan = plan;
    }
    
    /**
     * @return the shareUrl
     */
    public String getShareUrl() {
        return shareUrl;
    }


    /**
     * @param shareUrl the shareUrl to set
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }


	public PlanReward getPlanReward() {
		return planReward;
	}


	public void setPlanReward(PlanReward planReward) {
		this.planReward = planReward;
	}


	public TaskReward getTaskReward() {
		return taskReward;
	}


	public void setTaskReward(TaskReward taskReward) {
		this.taskReward = taskReward;
	}
	
	public PlanToday getPlanToday() {
		return planToday;
	}


	public void setPlanToday(PlanToday planToday) {
		this.planToday = planToday;
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the clone shares the sections list, plan, rewards
		// and other nested objects with this task.
		return super.clone();
	}


	/**
	 * 任务编辑状态
	 * 
	 */
	public static enum TaskEditStatus{
		//编辑中
		EDIT(0),
		//已完成
		DONE(1);
		
		/**
		 * The constructor always overwrites this initializer with the constant's code.
		 */
		private int value = 0;
		private TaskEditStatus(int value){
			this.value = value;
		}
		
		/**
		 * Maps 0 to EDIT and 1 to DONE; every other int, negatives included, also becomes EDIT, so
		 * the result is never null.
		 */
		public static TaskEditStatus valueOf(int value){
			switch(value){
			case 0:
				return EDIT;
			case 1:
				return DONE;
			default:
				return EDIT;
			}
		}
		
		public int value(){
			return this.value;
		}
	}
	
}
