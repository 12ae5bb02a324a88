package app.core

import com.quavivik.hssubtask.exercise.ExerciseChoiceActivity
import com.quavivik.hssubtask.listening.ExtensiveListeningActivity
import com.quavivik.hssubtask.listening.IntensiveListeningActivity
import com.quavivik.hssubtask.news.NewsDetailActivity
import com.quavivik.hssubtask.slide.LessonSlideActivity

import java.util.HashMap

class SubtaskSchemeHelper {

    companion object SchemeUrls {

        /** Lets Java reach the builders as SubtaskSchemeHelper.urls. */
        @JvmField
        val urls: SchemeUrls = this

        private val SCHEME_SUBTASK_NEWS = "news"
        private val SCHEME_NEWS_DETAIL = "newsdetail"
        private val SCHEME_SUBTASK_EXTENSIVE_LISTENING = "extensive_listening"
        private val SCHEME_SUBTASK_EXTENSIVE_LISTENING_NEW = "extensive_listening2"
        private val SCHEME_SUBTASK_INTENSIVE_LISTENING = "intensive_listening"
        private val SCHEME_LESSON_SLIDE = "slide"
        private val SCHEME_EXERCISE = "exercise"
        private val SCHEME_SUBTASK_POST_EXERCISE = "post_exercise"

        /**
         * Both values are read from TaskConfig once, on first access, and cached, so later changes
         * in TaskConfig do not reach URLs built afterwards.
         */
        val NORMANDY_SCHEME_TAG: String by lazy {
            TaskConfig.getNormandySchemeTag()
        }
        val NORMANDY_HOST: String by lazy {
            TaskConfig.getNormandyHost()
        }

        /**
         * This is declared above the init block because companion initializers run in source
         * order. If it were moved below, the map would still be null when init fills it.
         */
        private val sSchemeMaps: HashMap<String, Class<*>> = hashMapOf()

        init {
            //all the activities register
            sSchemeMaps[SCHEME_SUBTASK_NEWS] = NewsDetailActivity::class.java
            // The segments news, newsdetail and extensive_listening all open NewsDetailActivity.
            // Only extensive_listening2 opens ExtensiveListeningActivity.
            sSchemeMaps[SCHEME_NEWS_DETAIL] = NewsDetailActivity::class.java
            sSchemeMaps[SCHEME_SUBTASK_EXTENSIVE_LISTENING] = NewsDetailActivity::class.java
            sSchemeMaps[SCHEME_SUBTASK_EXTENSIVE_LISTENING_NEW] = ExtensiveListeningActivity::class.java
            sSchemeMaps[SCHEME_SUBTASK_INTENSIVE_LISTENING] = IntensiveListeningActivity::class.java
            sSchemeMaps[SCHEME_LESSON_SLIDE] = LessonSlideActivity::class.java
            sSchemeMaps[SCHEME_EXERCISE] = ExerciseChoiceActivity::class.java
        }


        /**
         * Returns the shared map itself, so entries a caller adds or removes change every later
         * lookup.
         */
        fun getSubtaskScheme(): HashMap<String, Class<*>> {
            return sSchemeMaps
        }

        fun getNewsUrl(taskID: String, subtaskID: String): String {
            return StringBuffer(NORMANDY_SCHEME_TAG)
                    .append("://").append(NORMANDY_HOST).append("/")
                    .append(SCHEME_NEWS_DETAIL)
                    .append("?").append("taskid")
                    .append("=").append(taskID)
                    .append("&").append("subtaskid")
                    .append("=").append(subtaskID).toString()
        }

        /**
         * The Boolean values are appended as the text true or false. isscheme is always true, and
         * from_notify is false unless isNotify is passed.
         */
        fun buildExtensiveListeningDetailScheme(taskID: String, subtaskID: String, sectionId: String, from: String, isNotify: Boolean = false): String {
            return StringBuffer(NORMANDY_SCHEME_TAG)
                    .append("://").append(NORMANDY_HOST).append("/")
                    .append(SCHEME_SUBTASK_EXTENSIVE_LISTENING_NEW)
                    .append("?").append("taskid").append("=").append(taskID)
                    .append("&").append("subtaskid").append("=").append(subtaskID)
                    .append("&").append("sectionid").append("=").append(sectionId)
                    .append("&").append("from").append("=").append(from)
                    .append("&").append("from_notify").append("=").append(isNotify)
                    .append("&").append("isscheme").append("=").append(true).toString()

        }

        /**
         * Builds the intensive_listening link, in the same shape as getNewsUrl.
         */
        fun buildUrl(taskID: String, subtaskID: String): String {
            return StringBuffer(NORMANDY_SCHEME_TAG)
                    .append("://").append(NORMANDY_HOST).append("/")
                    .append(SCHEME_SUBTASK_INTENSIVE_LISTENING)
                    .append("?").append("taskid")
                    .append("=").append(taskID)
                    .append("&").append("subtaskid")
                    .append("=").append(subtaskID).toString()
        }

        /**
         * Builds the post_exercise link, in the same two-parameter shape as getNewsUrl.
         */
        fun getPostExerciseUrl(taskID: String, subtaskID: String): String {
            return StringBuffer(NORMANDY_SCHEME_TAG)
                    .append("://").append(NORMANDY_HOST).append("/")
                    .append(SCHEME_SUBTASK_POST_EXERCISE)
                    .append("?").append("taskid")
                    .append("=").append(taskID)
                    .append("&").append("subtaskid")
                    .append("=").append(subtaskID).toString()
        }
    }

}
