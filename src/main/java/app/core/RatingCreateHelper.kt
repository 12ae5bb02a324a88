/*
 * Opens a rating dialog for one content item and, on submit, sends the rating to the server.
 * startDialog must run before anything else, because it stores contentID and the previous rating
 * and creates dialog, which onSubmit and goToShare read. onSubmit builds a tracking event and
 * calls RatingRequester.updateRating, showing a loading indicator while the request runs. On
 * success with a live activity, it broadcasts the score change and the new record, sets the
 * activity result, may offer sharing, and closes the dialog. On failure, it sends the tracking
 * event marked as failed.
 */
package app.core

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.quavivik.hsrating.R
import com.quavivik.hsrating.create.RatingViewDialog
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingTag
import com.quavivik.hsrating.model.RatingUpdateResult

/**
 * 评级创建
 */
class RatingCreateHelper {

    /**
     * Null when startDialog received no rating. getRatingChange subtracts its star, and the
     * ACTION_TYPE_CHANGED notice passes whether it is null.
     */
    var mRating: Rating? = null

    var contentID = ""

    /**
     * 打开评级弹窗
     */
    fun startDialog(contentID: String,
                    activity: FragmentActivity,
                    rating: Rating?,
                    tagList: List<RatingTag>,
                    title: String? = null) {
        this.contentID = contentID
        this.mRating = rating
        val list: ArrayList<RatingTag> = ArrayList()
        list.addAll(tagList)
        dialog = RatingViewDialog(rating, list, title)
        // This callback is the only path into onSubmit.
        dialog.mOnSubmitCallback = { content, score, list ->
            onSubmit(content, score, list)
        }
        dialog.show(activity.supportFragmentManager, "")
    }

    /**
     * 评级弹窗
     */
    lateinit var dialog: RatingViewDialog

    private fun onSubmit(content: String, score: Float, tags: List<RatingTag>) {
        // Comment text and tags are recorded only as empty or not empty, with tag titles joined by
        // commas. The event is sent only after a result attribute is added in onRequestSuccess or
        // onRequestFail.
        val tracking = ShareReporter
                .event(dialog.activity, RatingTrackingKeys.eventSubmit())
                .attr(
                        RatingTrackingKeys.keyComment(),
                        if (TextUtils.isEmpty(content)) RatingTrackingKeys.valueEmpty() else RatingTrackingKeys.valueNotEmpty()
                )
                .attr(RatingTrackingKeys.keyStar(), score.toString())
                .attr(
                        RatingTrackingKeys.keyTags(),
                        if (tags.isEmpty()) RatingTrackingKeys.valueEmpty() else RatingTrackingKeys.valueNotEmpty()
                )
                .attr(RatingTrackingKeys.keyTagTitles(), tags.map { it.title }.joinToString(","))
                .attr(RatingTrackingKeys.keySource(), RatingRequester.source())
                .attr(RatingTrackingKeys.keyContentId(), contentID)

        RatingRequester.updateRating(contentID, content, score, tags,

                object : HSAPICallback<RatingUpdateResult>() {

                    override fun onRequestFinish() {
                        super.onRequestFinish()
                        LoadingDialogManager.getInstance().dismissLoading()
                    }

                    override fun onRequestStart() {
                        super.onRequestStart()
                        LoadingDialogManager.getInstance().showLoading(dialog.activity)
                    }

                    override fun onRequestSuccess(data: RatingUpdateResult, rCode: Int) {
                        super.onRequestSuccess(data, rCode)

                        ToastUtil.show(R.string.rating_success_toast)
                        // If the activity is gone or finishing, listeners, the activity result,
                        // sharing, the tracking send and the dismiss are all skipped; only the
                        // toast is shown.
                        if (dialog.activity != null && !dialog.activity!!.isFinishing) {
                            val change = getRatingChange(score)
                            // 更新内容Rating信息
                            RatingChangeManager
                                    .notifyListeners(
                                            RatingChangeManager.ACTION_TYPE_CHANGED,
                                            contentID,
                                            change,
                                            mRating == null
                                    )
                            // 用户给内容留下Rating记录
                            RatingChangeManager
                                    .notifyListeners(
                                            RatingChangeManager.ACTION_TYPE_CREATED,
                                            contentID,
                                            data.data
                                    )
                            val intent = Intent()
                            // The new record from the response goes back to the calling activity
                            // as its result.
                            intent.putExtra(ResultKeys2.extraRating(), data.data)
                            dialog.activity!!.setResult(ResultKeys2.resultCode(), intent)

                            tracking
                                    .attr(RatingTrackingKeys.keyResult(), RatingTrackingKeys.valueSuccess())
                                    .send()

                            // Sharing is offered only for scores of 4 or more, so 4.0 triggers it
                            // and 3.5 does not.
                            if (score >= 4) {
                                goToShare(score)
                            }
                            // Dismissing with state loss allowed avoids an exception when the
                            // response arrives after the activity has saved its state.
                            dialog.dismissAllowingStateLoss()
                        }
                    }

                    override fun onRequestFail(data: RatingUpdateResult, rCode: Int): Boolean {
                        tracking
                                .attr(RatingTrackingKeys.keyResult(), RatingTrackingKeys.valueFail())
                                .send()
                        // The failure is still passed to the base callback, and its return value
                        // is passed on.
                        return super.onRequestFail(data, rCode)
                    }
                }
        )
    }

    /**
     * 提示分享
     */
    private fun goToShare(score: Float) {
        RatingRequester.share(dialog.context, score, contentID)
    }

    private fun getRatingChange(curScore: Float): Float {
        // A missing previous rating counts as 0. For example, a previous star of 3 and a new score
        // of 4.5 give 1.5; with no previous rating, the result is 4.5.
        return curScore - (mRating?.star ?: 0F)
    }
}
