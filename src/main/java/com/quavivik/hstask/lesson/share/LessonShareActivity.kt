/*
 * Shows a share page for one task, named by an id passed in the launching intent. `onCreate` reads
 * the id and closes at once if it is empty; otherwise it binds the views, fetches the task and
 * logs a page report. The fetched task is kept in `mTask`, which feeds both the header (the
 * creator's name and avatar) and the share model built when a channel is tapped. The view-side
 * channel enum is mapped to the sharing layer's enum before sharing, and the page closes after a
 * successful share.
 */
package com.quavivik.hstask.lesson.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import app.core.AccountManager3
import app.core.HSAPICallback
import app.core.ImageLoader5
import app.core.ShareFacade
import app.core.ShareListener
import app.core.ShareReporter
import app.core.TaskApi
import app.core.TaskUtils
import app.core.findView
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsibusiness.share.model.HSShareChannel
import com.quavivik.hsibusiness.share.model.HSShareModel
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hsview.share.ShareChannel
import com.quavivik.hsview.share.ShareItem
import com.quavivik.hsview.share.ShareView

class LessonShareActivity : HSBaseActivity() {

    /**
     * Filled from the "taskid" extra; an empty value makes `onCreate` finish the page.
     */
    var mTaskId: String = ""
    lateinit var mShareView: ShareView

    /**
     * Stays null until `loadData` succeeds, so both the tap handler and `renderUI` check it first.
     */
    var mTask: Task? = null

    lateinit var mTeacherNameView:TextView
    lateinit var mTeacherAvatarView: ImageView
    lateinit var mUserNameView:TextView
    lateinit var mShareContentView:TextView

    companion object {
        /**
         * The extra key must match the one `onCreate` reads, or the page closes right away.
         */
        fun startActivity(context: Context, taskId: String) {
            context.startActivity(Intent(context, LessonShareActivity::class.java).putExtra("taskid", taskId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_lesson_share)

        setActionBarEnable(false)

        // a missing extra is treated like an empty id and closes the page
        mTaskId = intent.getStringExtra("taskid") ?: ""

        // `initViews` must run before `loadData`, because the fetch callback calls `renderUI`,
        // which writes to the lateinit views.
        if (!TextUtils.isEmpty(mTaskId)) {
            initViews()

            loadData()

            ShareReporter.getInstance().report(this,"comment_share_page").send()
        } else {
            // On this path the lateinit views are never bound, and no later code here touches
            // them.
            finish()
        }
    }

    private fun initViews() {
        mShareView = findView(R.id.share_view) as ShareView
        mTeacherNameView = findView(R.id.teacher_name) as TextView
        mTeacherAvatarView = findView(R.id.teacher_avatar) as ImageView
        mUserNameView = findView(R.id.user_name) as TextView
        mShareContentView = findView(R.id.ratingReplyET) as TextView

        findView(R.id.close).setOnClickListener {
            finish()
        }

        // Taps made before the task has loaded do nothing, since `mTask` is still null.
        mShareView.setItemClickListener( true, { item: ShareItem ->
            if (mTask != null) {
                val shareModel = HSShareModel.create().apply {
                    setShareTitle(TaskUtils.getShareText(this@LessonShareActivity, mTask))
                    setDescription(mTask?.getDigest())
                    // An empty image URL is skipped, so the model keeps whatever image it had when
                    // created.
                    if (!TextUtils.isEmpty(mTask?.getImageUrl())) {
                        setImageUrl(mTask?.getImageUrl())
                    }
                    setLink(TaskUtils.buildShareUrl(mTask))
                    // Tags the share with this task's id and a fixed category label.
                    setShareCategoryInfo(mTaskId,"好评引导分享")
                }

                ShareFacade.INSTANCE.shareToPlatform(this, getShareChannel(item.channel), shareModel)
                ShareFacade.INSTANCE.setShareListener(object: ShareListener{
                    override fun onShareError(shareModel: HSShareModel?, channel: HSShareChannel?) {

                    }

                    override fun onShareCancel(shareModel: HSShareModel?, channel: HSShareChannel?) {

                    }

                    override fun onShareStart(shareModel: HSShareModel?, channel: HSShareChannel?) {

                    }

                    // Only a success closes the page; error, cancel and start leave it open so the
                    // user can try another channel.
                    override fun onShareSuccess(shareModel: HSShareModel?, channel: HSShareChannel?) {
                        //分享后关闭掉
                        finish()
                    }

                })
            }
        })
    }

    /**
     * Maps the five known view channels one to one; any other value falls back to the WeChat
     * friend channel.
     */
    private fun getShareChannel(shareChannel: ShareChannel): HSShareChannel {
        return when (shareChannel) {
            ShareChannel.CHANNEL_WX_FRIEND -> {
                HSShareChannel.CHANNEL_WX_FRIEND
            }
            ShareChannel.CHANNEL_WX_CIRCLE -> {
                HSShareChannel.CHANNEL_WX_CIRCLE
            }
            ShareChannel.CHANNEL_QQ_FRIEND -> {
                HSShareChannel.CHANNEL_QQ_FRIEND
            }
            ShareChannel.CHANNEL_QQ_ZONE -> {
                HSShareChannel.CHANNEL_QQ_ZONE
            }
            ShareChannel.CHANNEL_SINA_WEIBO -> {
                HSShareChannel.CHANNEL_SINA_WEIBO
            }
            else -> HSShareChannel.CHANNEL_WX_FRIEND
        }
    }

    private fun loadData() {
        // On success the task is stored and drawn. Failure is left to the base callback, so
        // `mTask` stays null and sharing stays inactive.
        TaskApi.getTask(mTaskId, callback = object : HSAPICallback<TaskResult>() {
            override fun onRequestSuccess(data: TaskResult, httpStatus: Int, isFromCache: Boolean) {
                super.onRequestSuccess(data, httpStatus, isFromCache)

                mTask = data.getData()

                renderUI()
            }

            override fun onRequestFail(data: TaskResult, httpStatus: Int): Boolean {

                return super.onRequestFail(data, httpStatus)
            }
        })

    }

    private fun renderUI() {
        if (null == mTask) return

        // The signed-in account's user name is formatted into a string resource rather than shown
        // as is.
        mUserNameView.setText(getString(R.string.lesson_share_user_name, AccountManager3.instance.userName))
        mTeacherNameView.setText(mTask?.getTaskCreator()?.getName())
        ImageLoader5.displayImage(mTask?.getTaskCreator()?.getImageUrl(),mTeacherAvatarView)
    }

}
