/*
 * Lyric screen for intensive listening that covers the lyrics with a lock view until the subtask
 * is complete or an exercise record with content has arrived. It registers with
 * ExerciseApiCallbackManager in onCreateView and unregisters in onDestroy. The success callback
 * stores the record and recomputes the lock from mLockable, which setListenDataData derives from
 * the provider's subtask status. Tapping the centre line plays from it only after
 * ListeningNetworkHelper allows the current audio, or after its continuePlay callback answers
 * true.
 */
package com.quavivik.hssubtask.listening.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.ListeningNetworkHelper
import app.core.ListeningPlayManager
import app.core.TaskListenDataProvider
import com.quavivik.content.listening.fragment.ListeningLrcFragment
import com.quavivik.content.listening.model.HSListenDataProvider
import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData
import com.quavivik.hssubtask.listening.helper.ExerciseApiCallbackManager
import com.quavivik.hssubtask.listening.model.IntensiveListeningSubTaskRecordResult
import com.quavivik.hssubtask.listening.model.IntensiveSubTaskV2Record
import com.quavivik.hstask.api.model.SubTask

/**
 * 听力精听Lrc界面Fragment
 */

class IntensiveListeningLrcFragment : ListeningLrcFragment(), ExerciseApiCallbackManager.ExerciseRequestListener  {

    /**
     * Last exercise record received from either callback; reset does not clear it, so it carries
     * over into the next setListenDataData.
     */
    private var mExerciseResult: IntensiveListeningSubTaskRecordResult? = null
    private var mSubtaskID: String? = null
    private var mTaskID: String? = null
    /**
     * True only for a TaskListenDataProvider whose subtask status is not COMPLETE.
     */
    private var mLockable = false

    override fun onDestroy() {
        super.onDestroy()
        ExerciseApiCallbackManager.getInstance().removeListener(this)
    }

    override fun centerLineViewClick() {
        // With no playing audio there is no URL to check, so the tap is ignored.
        if (ListeningPlayManager.getInstance().playingAudioItemModel == null)
            return

        val taskID = mTaskID
        val subtaskID = mSubtaskID
        val mp3Url = ListeningPlayManager.getInstance().playingAudioItemModel.url
        if (ListeningNetworkHelper.isAudioCanPlay(taskID, subtaskID, mp3Url)) {
            super.playFromCenter()
        } else {
            ListeningNetworkHelper.continuePlay(taskID, subtaskID, mp3Url) {continuePlay -> if (continuePlay) {
                super.playFromCenter()
            }}
        }
    }


    override fun reset() {
        super.reset()
        mSubtaskID = null
        mTaskID = null
    }

    override fun setListenDataData(dataProvider: HSListenDataProvider) {
        super.setListenDataData(dataProvider)
        if (dataProvider is TaskListenDataProvider) {
            mSubtaskID = dataProvider.subtaskID
            mTaskID = dataProvider.taskID

            // For example, a COMPLETE subtask gives false, so the lock stays hidden even without
            // any exercise record.
            mLockable = dataProvider.subTaskStatus != SubTask.SubTaskStatus.COMPLETE
            if (mLockable && !hasExerciseResult(mExerciseResult)) {
                showLockView(true)
            } else {
                showLockView(false)
            }
        }else{
            mLockable = false
            showLockView(false)
        }
    }

    private fun showLockView(show: Boolean) {
        // INVISIBLE hides the lock but keeps its layout space.
        lockView.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun onExerciseRequestStart() {
    }

    override fun onExerciseRequestSuccess(data: BaseRequestSingleData<*>?, httpStatus: Int) {
        // Records of other types are ignored, as are results arriving after the activity is gone
        // or finishing.
        if (data is IntensiveListeningSubTaskRecordResult && activity != null && !activity!!.isFinishing) {
            mExerciseResult = data
            // For example, an incomplete subtask plus a record whose content is non-null hides the
            // lock.
            showLockView(mLockable && !hasExerciseResult(mExerciseResult))
        }
    }

    override fun onExerciseRequestFail(data: BaseRequestSingleData<*>?, httpStatus: Int): Boolean {
        if (data is IntensiveListeningSubTaskRecordResult) {
            // A failed request stores the record but does not refresh the lock view.
            mExerciseResult = data
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //小试牛刀接口
        ExerciseApiCallbackManager.getInstance().addListener(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    /**
     * 判断用户是否做过小试牛刀
     */
    private fun hasExerciseResult(result: IntensiveListeningSubTaskRecordResult?): Boolean {
        // Both data and its content must be non-null; the cast throws ClassCastException if data
        // is any other type.
        return result != null && result.data != null && (result.data as IntensiveSubTaskV2Record).content != null
    }

}
