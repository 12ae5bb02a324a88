/*
 * Keeps, for each task id, the last catalog id and lesson id read, using the CacheFiles helpers on
 * the "/task" directory with type lesson_reading. Each record is stored as
 * "taskId/catalogId/lessonId", and records are joined by "@". Saving checks the ids and hands a
 * SaveSubTaskRunnable to AsyncTaskRunner. That runnable reads the stored records, replaces the
 * record whose task id matches and rewrites the whole content. When no record matches, it passes
 * only the new record to writeCacheFile. Reading scans the same records and returns the first one
 * that matches.
 */
package app.core

import android.content.Context
import android.text.TextUtils

/**
 *
 * saveReadingSubTask(Context,String,String,String) （保存当前作业最后阅读的部分）
 * getTaskLastReadingInfo(Context,String) 读取当前作业最后阅读的部分
 *
 */
object LessonReadingHelper : CacheFiles() {

    private val DIR_TASK = "/task"
    private val TYPE_LESSON_READING = "lesson_reading"

    /**
     * 课程阅读部分当前内容分隔符
     */
    private val ITEM_CONTENT_SPLIT_KEY = "@"
    /**
     * 课程阅读部分内容分隔符
     */
    private val SPLIT_KEY = "/"


    /**
     * @param taskId 当前作业Id
     * @param catalogId 当前直播课Id
     * @param lessonId 当前课程ID
     */
    fun saveReadingSubTask(context: Context, taskId: String?, catalogId: String?, lessonId: String?) {
        // All three ids must be non-empty, or nothing is saved and no error is raised.
        if (!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(catalogId) && !TextUtils.isEmpty(lessonId)) {
            AsyncTaskRunner.execute(SaveSubTaskRunnable(context, taskId!!, catalogId!!, lessonId!!))
        }
    }

    /**
     * 获取当前作业最后阅读的直播课程,
     * @param taskId 当前作业ID
     * @return 当前作业最后阅读的直播课程导航的ID,如果为空则表示该章节未读
     */
    fun getTaskLastReadingInfo(context: Context, taskId: String?): Pair<String,String>? {
        if (taskId == null) return null
        val lastItemInfo = readCacheLines(context, DIR_TASK, TYPE_LESSON_READING, ITEM_CONTENT_SPLIT_KEY)
        for (i in lastItemInfo.indices) {
            // For example, "t1/c2/l3" splits into ["t1","c2","l3"]. Ids must not contain "/" or
            // "@", because those characters separate fields and records.
            val info = lastItemInfo[i].split(SPLIT_KEY.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (info.size >= 3) {
                val storedTaskId = info[0]
                val catalogId = info[1]
                val lessonId = info[2]

                // Returns Pair(catalogId, lessonId) for the first matching record. It returns null
                // for a null task id or when no record matches.
                if (TextUtils.equals(storedTaskId, taskId)) {
                    return Pair(catalogId,lessonId)
                }
            }
        }
        return null
    }

    /**
     * Does the read-modify-write for saveReadingSubTask, with the three ids already checked as
     * non-empty.
     */
    private class SaveSubTaskRunnable internal constructor(private val context: Context, private val taskId: String,
                                                           private val catalogId: String, private val lessonId: String) : Runnable {

        override fun run() {
            val lastItemInfo = readCacheLines(context, DIR_TASK, TYPE_LESSON_READING,
                    ITEM_CONTENT_SPLIT_KEY)

            var isExistOldReadingSubTask = false
            val sbContent = StringBuffer()

            //search current item and replace value
            for (i in lastItemInfo.indices) {
                // Rebuilds the full content: every record with at least three fields is kept and
                // the matching one is replaced in place. Records with fewer fields are left out of
                // the rebuilt text.
                val subTaskIds = lastItemInfo[i].split(SPLIT_KEY.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (subTaskIds.size >= 3) {
                    if (TextUtils.equals(subTaskIds[0], taskId)) {
                        isExistOldReadingSubTask = true
                        lastItemInfo[i] = taskId + SPLIT_KEY + catalogId + SPLIT_KEY + lessonId
                    }
                    sbContent.append(lastItemInfo[i]).append(ITEM_CONTENT_SPLIT_KEY)
                }
            }

            try {
                // With a match, the rebuilt content overwrites the file located by readStoredText
                // (append flag false).
                if (isExistOldReadingSubTask) {
                    writeFile(readStoredText(context, DIR_TASK, TYPE_LESSON_READING), sbContent.toString(),false)
                } else {
                    // No stored record matched, so only this one record, ending with "@", is given
                    // to writeCacheFile.
                    val newLastTask = taskId + SPLIT_KEY + catalogId +
                            SPLIT_KEY + lessonId + ITEM_CONTENT_SPLIT_KEY
                    writeCacheFile(context,DIR_TASK, TYPE_LESSON_READING, newLastTask)
                }

            } catch (e: Exception) {
                // A write failure is only printed, so the save is lost without notice.
                e.printStackTrace()
            }
        }
    }
}
