/*
 * A view for a spoken-answer exercise item. It inflates a layout with a main recorder, a practice
 * recorder, playback views for the learner's recording and the reference audio, and a text view
 * that colors the reference answer word by word. setData stores the question, callback, last-item
 * flag and review mode, then renderUI fills in the reference text and audio. When a recording
 * finishes upload and evaluation, the callbacks registered in init report or reload the answer,
 * cross-fade the recorder into its result layout and recolor the text. mLastWordColor carries over
 * between renderAnswerUI calls, and the sound player exists only while the view is attached.
 */
package com.quavivik.normandy.app.task.exercise.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.quavivik.hsibusiness.oraleval.model.RecognizeSentence
import com.quavivik.hsutils.SoundPoolManager
import com.quavivik.normandy.R
import com.quavivik.normandy.app.task.exercise.model.ExerciseCmsData

import common.ExerciseAnswerHelper
import common.ExerciseAudioHelper
import common.ViewAnimator

/**
 * 口语题UI
 */
class ExerciseSpokenBodyContainerView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseExerciseBodyContainerView(context, attrs, defStyleAttr) {

    /**
     * These start as the views found in init, and the setters below can replace them. The
     * listeners registered in init stay on the original views.
     */
    private var exerciseRecordAudioView: ExerciseRecordAudioView? = null
    private var trainRecordAudioView: ExerciseTrainRecordAudioView? = null

    private var answerSpokenLayout: View? = null
    private var mySpokenView: ExerciseSpokenPlayView? = null
    private var answerSpokenView: ExerciseSpokenPlayView? = null
    private var answerTextView: TextView? = null
    private var answerLayout: View? = null

    private var scoreView: TextView? = null

    private var questionItemsEntity: ExerciseCmsData.QuestionItemsEntity? = null
    private var exerciseAnswerCallback: IExerciseViewAnswerCallback? = null

    /**
     * lastQuestionItem chooses the *_LAST bottom states in animRecordAudio. showResultMode
     * switches the view to review, where nothing is reported to the callback.
     */
    private var lastQuestionItem: Boolean = false
    private var showResultMode = false

    /**
     * Null until onAttachedToWindow and released on detach, so sound cues requested while detached
     * are skipped.
     */
    private var soundPlayer: SoundPoolManager? = null

    // 与上一个单词相同的颜色
    private var mLastWordColor = 0

    /**
     * The views must be looked up before the listeners below are attached, because the listeners
     * capture these fields.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_exercise_spoken_body_view, this)

        exerciseRecordAudioView = findViewById(R.id.exercise_record_play_answer_view)
        trainRecordAudioView = findViewById(R.id.exercise_train_record_view)
        answerSpokenLayout = findViewById(R.id.exercise_record_answer_play_view_layout)
        mySpokenView = findViewById(R.id.exercise_my_record_audio_view)
        answerSpokenView = findViewById(R.id.exercise_record_answer_play_view)
        answerTextView = findViewById(R.id.exercise_record_answer_text_view)
        answerLayout = findViewById(R.id.exercise_record_answer_layout)

        // Tapping the voice-answer label starts the reference playback by forwarding the click to
        // its play view.
        findViewById<View>(R.id.exercise_record_voice_answer_text)?.setOnClickListener {
            answerSpokenView?.performClick()
        }

        scoreView = findViewById(R.id.exercise_record_score)
        scoreView?.visibility = if (false) View.GONE else View.GONE
        // Hides the answer area, takes the main recorder out of its result state and cross-fades
        // between its record and result layouts so the learner can answer again.
        scoreView?.setOnClickListener {
            answerLayout?.visibility = View.INVISIBLE
            exerciseRecordAudioView?.showResult(false)
            ViewAnimator.crossFade(exerciseRecordAudioView?.getRecordLayout(), exerciseRecordAudioView?.getResultLayout())
        }

        // In answering mode the evaluation result is stored on the entity, so later renders and
        // review can color the text. The answer is built and reported, and the local path is saved
        // under itemID. Review mode reads that saved path back instead of reporting.
        exerciseRecordAudioView?.setOnUploadAudioFinishedCallback { localPath, score, scorePass, source ->
            // 口语录音上传语音评测完成回调
            if (!showResultMode) {
                mySpokenView?.setAudioPath(localPath, true)
                questionItemsEntity?.recognizeSentence = source
                // 生成答案对象
                val answer = ExerciseAnswerHelper.buildAnswer(questionItemsEntity, scorePass, score)
                exerciseAnswerCallback?.onAnswer(questionItemsEntity, answer, scorePass)
                // 把录音路径也保存起来
                ExerciseAudioHelper.saveAnswerText(questionItemsEntity?.itemID, localPath)

                // The practice recorder is offered only after a failing score.
                trainRecordAudioView?.visibility = if (scorePass) View.GONE else View.VISIBLE
            } else {
                // Review mode replays the path saved in answering mode and hides the learner's
                // playback when none was stored.
                val answerText = ExerciseAudioHelper.getAnswerText(questionItemsEntity?.itemID)
                mySpokenView?.setAudioPath(answerText, true)
                mySpokenView?.visibility = if (TextUtils.isEmpty(answerText)) View.GONE else View.VISIBLE

                trainRecordAudioView?.visibility = View.VISIBLE
            }

            animRecordAudio(scorePass)

            val answerObject = ExerciseAnswerHelper.getAnswerObject(questionItemsEntity)
            renderAnswerUI(answerObject?.text, source)
            // 如果没有参考答案，则不显示“标准答案”区域 and 回顾模式需要显示标准答案区域
            answerSpokenLayout?.visibility = if (TextUtils.isEmpty(ExerciseAnswerHelper.getAnswerObject(questionItemsEntity)?.audio) || (!showResultMode && scorePass)) View.GONE else View.VISIBLE
        }

        // A practice result is never sent to exerciseAnswerCallback. It is only shown in the main
        // recorder's result layout, used to recolor the text, played back and signalled with a
        // sound.
        trainRecordAudioView?.setOnUploadAudioFinishedCallback { localPath, score, scorePass, source ->
            // 口语录音-录音内容UI切换
            ViewAnimator.crossFadeWithAction(exerciseRecordAudioView?.getRecordLayout(), exerciseRecordAudioView?.getResultLayout(), {
                // 把训练得分赋值到作答上
                exerciseRecordAudioView?.showRecordResult(localPath, score, scorePass, source)

                val answerObject = ExerciseAnswerHelper.getAnswerObject(questionItemsEntity)
                renderAnswerUI(answerObject?.text, source)
                // 设置播放内容,同时尝试播放录音
                mySpokenView?.setAudioPath(localPath, true)

                // The cue plays only while attached, because soundPlayer is created on attach.
                if (scorePass) {
                    soundPlayer?.play(R.raw.exercise_all_right)
                } else {
                    soundPlayer?.play(R.raw.exercise_has_error)
                }
            })
        }

        // The starting color for text that comes before the first recognized word, or for all of
        // the text when nothing is recognized.
        mLastWordColor = Color.parseColor("#666666")
    }

    /**
     * 口语录音控件
     */
    fun setExerciseRecordAudioView(exerciseRecordAudioView: ExerciseRecordAudioView?) {
        // Swapping a view here does not move the upload callbacks or click listeners set in init
        // onto the new view.
        this.exerciseRecordAudioView = exerciseRecordAudioView
    }

    /**
     * @return 口语录音控件
     */
    fun getExerciseRecordAudioView(): ExerciseRecordAudioView? {
        return exerciseRecordAudioView
    }

    /**
     * 口语训练录音控件
     */
    fun setTrainRecordAudioView(trainRecordAudioView: ExerciseTrainRecordAudioView?) {
        this.trainRecordAudioView = trainRecordAudioView
    }

    /**
     * @return 口语训练录音控件
     */
    fun getTrainRecordAudioView(): ExerciseTrainRecordAudioView? {
        return trainRecordAudioView
    }

    /**
     * 标准答案回放layout
     */
    fun setAnswerSpokenLayout(answerSpokenLayout: View?) {
        this.answerSpokenLayout = answerSpokenLayout
    }

    fun getAnswerSpokenLayout(): View? {
        return answerSpokenLayout
    }

    /**
     * 我的口语录音控件
     */
    fun setMySpokenView(mySpokenView: ExerciseSpokenPlayView?) {
        this.mySpokenView = mySpokenView
    }

    /**
     * @return 我的口语录音控件
     */
    fun getMySpokenView(): ExerciseSpokenPlayView? {
        return mySpokenView
    }

    /**
     * 标准答案录音控件
     */
    fun setAnswerSpokenView(answerSpokenView: ExerciseSpokenPlayView?) {
        this.answerSpokenView = answerSpokenView
    }

    /**
     * @return 标准答案录音控件
     */
    fun getAnswerSpokenView(): ExerciseSpokenPlayView? {
        return answerSpokenView
    }

    /**
     * 标准答案文案区域
     */
    fun setAnswerTextView(answerTextView: TextView?) {
        this.answerTextView = answerTextView
    }

    fun getAnswerTextView(): TextView? {
        return answerTextView
    }

    /**
     * 作答文案区域
     */
    fun setAnswerLayout(answerLayout: View?) {
        this.answerLayout = answerLayout
    }

    fun getAnswerLayout(): View? {
        return answerLayout
    }

    /**
     * Only stores the entity. Unlike setData, it does not re-render.
     */
    fun setQuestionItemsEntity(entity: ExerciseCmsData.QuestionItemsEntity?) {
        this.questionItemsEntity = entity
    }

    fun getQuestionItemsEntity(): ExerciseCmsData.QuestionItemsEntity? {
        return questionItemsEntity
    }

    fun setExerciseAnswerCallback(callback: IExerciseViewAnswerCallback?) {
        this.exerciseAnswerCallback = callback
    }

    fun getExerciseAnswerCallback(): IExerciseViewAnswerCallback? {
        return exerciseAnswerCallback
    }

    fun setLastQuestionItem(isLast: Boolean) {
        this.lastQuestionItem = isLast
    }

    fun isLastQuestionItem(): Boolean {
        return lastQuestionItem
    }

    /**
     * Only stores the flag. It takes effect at the next upload callback or at a renderUI run
     * started through setData.
     */
    fun setShowResultMode(showResult: Boolean) {
        this.showResultMode = showResult
    }

    fun isShowResultMode(): Boolean {
        return showResultMode
    }

    /**
     * After the cross-fade ends, the answer area is shown in review or after a fail. Otherwise it
     * becomes INVISIBLE and keeps its space. In answering mode the bottom state is then chosen: a
     * pass gives AFTER_ANSWER_LAST_CORRECT on the last item and NONE otherwise, and a fail gives
     * AFTER_ANSWER_LAST on the last item and AFTER_ANSWER otherwise.
     */
    private fun animRecordAudio(scorePass: Boolean) {
        ViewAnimator.crossFadeWithListener(exerciseRecordAudioView?.getRecordLayout(), exerciseRecordAudioView?.getResultLayout(), object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // 根据当前是置灰的错误或正确评测显示答案
                answerLayout?.visibility = if (showResultMode || !scorePass) View.VISIBLE else View.INVISIBLE
                if (!showResultMode) {
                    // 每次显示答案后继续作答的button的初始显示
                    if (scorePass) {
                        exerciseAnswerCallback?.onChoiceStateChanged(if (lastQuestionItem) ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_LAST_CORRECT else ExerciseChoiceCardBottomView.ExerciseChoiceState.NONE)
                    } else {
                        exerciseAnswerCallback?.onChoiceStateChanged(if (lastQuestionItem) ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_LAST else ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER)
                    }
                }
            }
        })
    }

    /**
     * All four fields are set before renderUI because it and the later upload callbacks read them.
     */
    override fun setData(questionItems: ExerciseCmsData.QuestionItemsEntity?, showResult: Boolean, lastQuestionItem: Boolean, callback: IExerciseViewAnswerCallback?) {
        this.questionItemsEntity = questionItems
        this.exerciseAnswerCallback = callback
        this.lastQuestionItem = lastQuestionItem
        this.showResultMode = showResult

        renderUI()
    }

    /**
     * 页面渲染
     */
    private fun renderUI() {
        // Does nothing when no entity is set. The text is colored from the entity's stored
        // recognizeSentence; when that is null, the whole answer gets mLastWordColor.
        questionItemsEntity?.apply {
            // 1.初始化口语录音控件，把参考答案的文本传进去
            exerciseRecordAudioView?.setAudioSample(ExerciseAnswerHelper.getAnswerObject(this)?.text)
            // 2.口语录音控件赋值参考答案文本
            exerciseRecordAudioView?.setReferenceText(ExerciseAnswerHelper.getAnswerObject(this)?.text)
            // 3.发音练习部分，赋值标准答案
            trainRecordAudioView?.setStandardAnswerText(ExerciseAnswerHelper.getAnswerObject(questionItemsEntity)?.text)
            // 4.渲染标准答案文案
            val answerObject = ExerciseAnswerHelper.getAnswerObject(this)
            renderAnswerUI(answerObject?.text, recognizeSentence)
            // The reference audio is loaded with false, whereas the recording callbacks pass true,
            // which per their comment also tries to play it.
            answerSpokenView?.setAudioPath(ExerciseAnswerHelper.getAnswerObject(this)?.audio, false)

            if (showResultMode) {
                // 如果没有参考答案，则不显示“标准答案”区域
                answerSpokenLayout?.visibility = if (TextUtils.isEmpty(ExerciseAnswerHelper.getAnswerObject(this)?.audio)) View.GONE else View.VISIBLE
                // 回顾模式下禁用录音按钮
                exerciseRecordAudioView?.getRecordButton()?.isEnabled = false
                // 如果是回顾模式，则直接显示
                exerciseRecordAudioView?.post {
                    if (questionItemsEntity != null) {
                        exerciseRecordAudioView?.showScore(questionItemsEntity!!.score, questionItemsEntity!!.isScorePassed, questionItemsEntity?.recognizeSentence)
                    }
                }
            } else {
                // In answering mode the reference area stays hidden until an evaluation callback
                // decides its visibility.
                answerSpokenLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * The color set here applies only up to the first matched word, because renderAnswerUI
     * overwrites mLastWordColor with each matched word's color and keeps it for the next call.
     */
    fun setMLastWordColor(lastWordColor: Int) {
        this.mLastWordColor = lastWordColor
    }

    fun getMLastWordColor(): Int = mLastWordColor

    private fun renderAnswerUI(answer: String?, recognizeSentence: RecognizeSentence?) {
        answer?.let { a ->
            val builder = SpannableString(a)
            var lastIndex = 0
            if (recognizeSentence != null && recognizeSentence.recognizeWords != null) {
                // Recognized words whose type is 4 are left out of the coloring.
                val words = recognizeSentence.recognizeWords?.filter { it.type != 4 }
                if (words != null) {
                    for (word in words) {
                        val findIndex = a.indexOf(word.text, lastIndex, false)
                        if (findIndex > lastIndex) {
                            // 如果中间有间隔，那么设置为上一个单词的颜色
                            builder.setSpan(ForegroundColorSpan(mLastWordColor), lastIndex, findIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        if (findIndex >= 0) {
                            val newEndIndex = findIndex + word.text.length
                            // A word scoring 6 or more gets R.color.green. Any lower score gets
                            // the fixed color.
                            mLastWordColor = if (word.score >= 6) context.getResources().getColor(R.color.green) else Color.parseColor("#ED6247")
                            builder.setSpan(ForegroundColorSpan(mLastWordColor), findIndex, newEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            lastIndex = newEndIndex
                        }
                    }
                }
            }
            // The tail after the last match takes the last used color. When nothing matched, this
            // colors the whole answer.
            if (lastIndex < a.length) {
                // 最后补齐剩余的
                builder.setSpan(ForegroundColorSpan(mLastWordColor), lastIndex, a.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            answerTextView?.setText(builder)
        }
    }


    /**
     * A new sound pool is built on each attach, so a view that is re-attached after detach gets a
     * working player again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        soundPlayer = SoundPoolManager(context, R.raw.exercise_all_right, R.raw.exercise_has_error)
    }

    /**
     * The pool is released before the superclass detach runs. The field is not cleared, so a cue
     * requested after detach still calls the released pool.
     */
    override fun onDetachedFromWindow() {
        soundPlayer?.release()

        super.onDetachedFromWindow()
    }
}
