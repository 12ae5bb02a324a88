/*
 * Serializable holder for three recommendation lists: banners, tasks and sub-tasks. The lists
 * start null, not empty, so callers must check each getter's result. Setters store the given list
 * reference directly, so later changes to that list show through this object.
 */
package com.quavivik.normandy.data.apimodel.discover;

import java.io.Serializable;
import java.util.List;

public class Recommend implements Serializable{
    private List<RecommendBanner> recommendBanners;
    private List<RecommendTask> recommendTasks;
    private List<RecommendSubTask> recommendSubTasks;

    public List<RecommendBanner> getRecommendBanners() {
        return recommendBanners;
    }

    public void setRecommendBanners(List<RecommendBanner> recommendBanners) {
        this.recommendBanners = recommendBanners;
    }

    public List<RecommendTask> getRecommendTasks() {
        return recommendTasks;
    }

    public void setRecommendTasks(List<RecommendTask> recommendTasks) {
        this.recommendTasks = recommendTasks;
    }

    public List<RecommendSubTask> getRecommendSubTasks() {
        return recommendSubTasks;
    }

    public void setRecommendSubTasks(List<RecommendSubTask> recommendSubTasks) {
        this.recommendSubTasks = recommendSubTasks;
    }
}
