/*
 * Extends the lyric fragment so that playing from the centred lyric line first asks
 * ListeningNetworkHelper whether the current audio may play for this task and subtask.
 * setListenDataData captures the two IDs from a TaskListenDataProvider and reset clears them, so
 * the check uses whatever IDs were set since the last reset.
 */
package com.quavivik.hssubtask.listening.view.fragment

import app.core.ListeningNetworkHelper
import app.core.ListeningPlayManager
import app.core.TaskListenDataProvider
import com.quavivik.content.listening.fragment.ListeningLrcFragment
import com.quavivik.content.listening.model.HSListenDataProvider

class ExtensiveListeningLrcFragment : ListeningLrcFragment(){
    private var mSubtaskID: String? = null
    private var mTaskID: String? = null

    override fun reset() {
        super.reset()
        mSubtaskID = null
        mTaskID = null
    }


    override fun setListenDataData(dataProvider: HSListenDataProvider) {
        super.setListenDataData(dataProvider)
        // Other provider types leave both IDs as they were, which is null after a reset.
        if (dataProvider is TaskListenDataProvider) {
            mSubtaskID = dataProvider.subtaskID
            mTaskID = dataProvider.taskID
        }
    }

    override fun playFromCenter() {
        // With nothing playing there is no URL to check, so the call does nothing.
        if (ListeningPlayManager.getInstance().playingAudioItemModel == null)
            return

        val taskID = mTaskID
        val subtaskID = mSubtaskID
        val mp3Url = ListeningPlayManager.getInstance().playingAudioItemModel.url
        if (ListeningNetworkHelper.isAudioCanPlay(taskID, subtaskID, mp3Url)) {
            super.playFromCenter()
        } else {
            // If the callback reports false, playback is not started at all.
            ListeningNetworkHelper.continuePlay(taskID, subtaskID, mp3Url) {continuePlay -> if (continuePlay) {
                super.playFromCenter()
            }}
        }
    }
}
