/*
 * Builds each course request from a path template, the base URL and the current access token. It
 * then hands the request, its result class and the callback to an executor: MusicPlaybackManager
 * for most calls, RequestExecutor2 for those that take a cancel tag. Several functions are aliases
 * or overloads of one request.
 */
package app.core

import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hstask.api.model.TaskListResult
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hstask.api.model.TaskSectionsResult
import com.quavivik.hstask.search.model.SearchHotResult
import com.quavivik.hstask.search.model.SearchTeachersResult
import com.quavivik.hstask.store.model.FilterResult

/**
 * 课程（任务）相关接口：详情、分节、我的课程、订阅、课程商店与搜索。
 */
object TaskApi {
    /**
     * Both fields point at the object itself, so Java code can reach it as TaskApi.COMPANION or
     * TaskApi.Companion.
     */
    @JvmField val COMPANION: TaskApi = this
    @JvmField val Companion: TaskApi = this

    /**
     * String.format fills each %s with the id or store name. A null argument is written as the
     * text null.
     */
    private const val TASK = "/api/v1/tasks/%s"
    private const val TASK_SECTIONS = "/api/v1/tasks/%s/sections"
    private const val TASK_SUBSCRIBE = "/api/v1/tasks/%s/subscribe"
    private const val TASK_UNSUBSCRIBE = "/api/v1/tasks/%s/unsubscribe"
    private const val MY_TASKS = "/api/v1/me/tasks"
    private const val STORE_FILTERS = "/api/v1/stores/%s/filters"
    private const val STORE_TASKS = "/api/v1/stores/%s/tasks"
    private const val SEARCH_HOT = "/api/v1/search/hot"
    private const val SEARCH_TASKS = "/api/v1/search/tasks"
    private const val SEARCH_TEACHERS = "/api/v1/search/teachers"

    /**
     * The base URL and token are read on each call, so a changed token applies to the next
     * request.
     */
    private fun get(path: String): HSAPIGetRequest = HSAPIGetRequest(ApiUtil.getBaseUrl(), path, ApiUtil.getAccessToken())

    /**
     * Used only by subscribe and unsubscribe, the two POST calls here.
     */
    private fun post(path: String): PathApiRequest =
            PathApiRequest(ApiUtil.getBaseUrl(), path, ApiUtil.getAccessToken()).setMethod("POST") as PathApiRequest

    /** 课程详情；课程已被删除时由 TaskResultCallback 打开删除提示页。 */
    fun getTask(taskId: String?, callback: HSAPICallback<TaskResult>?) {
        // The caller's callback is wrapped in TaskResultCallback along with the task id, so the id
        // is at hand when the answer arrives.
        MusicPlaybackManager.execute(get(String.format(TASK, taskId)), TaskResult::class.java, TaskResultCallback(taskId, callback))
    }

    fun fetchTask(taskId: String?, callback: HSAPICallback<TaskResult>?) = getTask(taskId, callback)

    fun getTaskSections(taskId: String?, callback: HSAPICallback<TaskSectionsResult>) {
        MusicPlaybackManager.execute(get(String.format(TASK_SECTIONS, taskId)), TaskSectionsResult::class.java, callback)
    }

    fun getSections(taskId: String?, callback: HSAPICallback<TaskSectionsResult>) = getTaskSections(taskId, callback)

    /**
     * Same request as getTaskSections, with the given request type set before it runs.
     */
    fun getSections(taskId: String?, callback: HSAPICallback<TaskSectionsResult>, requestType: HSAPIGetRequest.RequestType) {
        MusicPlaybackManager.execute(get(String.format(TASK_SECTIONS, taskId)).setRequestType(requestType), TaskSectionsResult::class.java, callback)
    }

    /** 我订阅的课程，从 start 起最多 limit 个；lang 为空时不按语种筛选。 */
    fun getMyTasks(start: Int, limit: Int, lang: String?, callback: HSAPICallback<TaskListResult>) {
        val request = get(MY_TASKS)
        // start and limit are always sent; getMyTasks(20, 10, "", cb) sends start 20 and limit 10
        // and no lang.
        request.queryParams["start"] = start
        request.queryParams["limit"] = limit
        if (!lang.isNullOrEmpty()) request.queryParams["lang"] = lang
        MusicPlaybackManager.execute(request, TaskListResult::class.java, callback)
    }

    fun subscribe(taskId: String?, callback: HSAPICallback<TaskResult>) {
        MusicPlaybackManager.execute(post(String.format(TASK_SUBSCRIBE, taskId)), TaskResult::class.java, callback)
    }

    fun unsubscribe(taskId: String?, callback: HSAPICallback<TaskResult>) {
        MusicPlaybackManager.execute(post(String.format(TASK_UNSUBSCRIBE, taskId)), TaskResult::class.java, callback)
    }

    fun getTaskFilters(storeName: String?, callback: HSAPICallback<FilterResult>) {
        MusicPlaybackManager.execute(get(String.format(STORE_FILTERS, storeName)), FilterResult::class.java, callback)
    }

    /** 课程商店的课程列表；filters 为所选筛选项（筛选键 -> 选项 id），逐项作为查询参数。 */
    fun getTaskList(start: Int, limit: Int, storeName: String?, filters: Map<String, String>?, callback: HSAPICallback<TaskListResult>) {
        val request = get(String.format(STORE_TASKS, storeName))
        request.queryParams["start"] = start
        request.queryParams["limit"] = limit
        // Filters are put after start and limit in the same map, so a filter keyed start or limit
        // replaces those values. A null map adds nothing.
        filters?.forEach { (key, id) -> request.queryParams[key] = id }
        MusicPlaybackManager.execute(request, TaskListResult::class.java, callback)
    }

    fun getSearchHot(callback: HSAPICallback<SearchHotResult>) {
        MusicPlaybackManager.execute(get(SEARCH_HOT), SearchHotResult::class.java, callback)
    }

    /** Run under [tag], which RequestExecutor.cancel drops the answer by. */
    fun getSearchHot(callback: HSAPICallback<SearchHotResult>, tag: Any) {
        // Runs on RequestExecutor2 instead of MusicPlaybackManager, because that executor accepts
        // a tag.
        RequestExecutor2.INSTANCE.execute(get(SEARCH_HOT), SearchHotResult::class.java, callback, tag)
    }

    fun searchTasks(keyword: String?, start: Int, limit: Int, callback: HSAPICallback<TaskListResult>) {
        MusicPlaybackManager.execute(search(SEARCH_TASKS, keyword, start, limit), TaskListResult::class.java, callback)
    }

    fun searchTeachers(keyword: String?, start: Int, limit: Int, callback: HSAPICallback<SearchTeachersResult>) {
        MusicPlaybackManager.execute(search(SEARCH_TEACHERS, keyword, start, limit), SearchTeachersResult::class.java, callback)
    }

    /** The searches of the result pages, run under [tag], which RequestExecutor.cancel drops the answer by. */
    fun searchTasks(keyword: String?, start: Int, limit: Int, callback: HSAPICallback<TaskListResult>,
                    type: HSAPIGetRequest.RequestType, tag: Any) {
        // The request type is set on the built search request before it runs.
        RequestExecutor2.INSTANCE.execute(search(SEARCH_TASKS, keyword, start, limit).setRequestType(type), TaskListResult::class.java, callback, tag)
    }

    fun searchTeachers(keyword: String?, start: Int, limit: Int, callback: HSAPICallback<SearchTeachersResult>,
                       type: HSAPIGetRequest.RequestType, tag: Any) {
        RequestExecutor2.INSTANCE.execute(search(SEARCH_TEACHERS, keyword, start, limit).setRequestType(type), SearchTeachersResult::class.java, callback, tag)
    }

    /**
     * Shared by both searches. A null keyword is sent as an empty string, so the keyword parameter
     * is always present alongside start and limit.
     */
    private fun search(path: String, keyword: String?, start: Int, limit: Int): HSAPIGetRequest {
        val request = get(path)
        request.queryParams["keyword"] = keyword ?: ""
        request.queryParams["start"] = start
        request.queryParams["limit"] = limit
        return request
    }
}
