/*
 * Binds the league list-single response wrapper to TaskSection items and adds no members.
 */
package com.quavivik.normandy.data.apimodel.task;

import com.quavivik.league.api.model.circle.BaseRequestListSingleData;

public class TaskSectionsResult extends BaseRequestListSingleData<TaskSection> {
  
}
