/*
 * Shows the answer options of one choice question in a grid and, once the user picks one, marks
 * that option right or wrong and reports the answer. setData must run first: it stores the
 * question entity, callback and flags, picks one or two columns, and builds a fresh
 * OptionsAdapter. A tap goes from the adapter's click listener to adapterViewClickCallback, which
 * asks QuestionRenderer for a result, passes it to the callback and switches the adapter into
 * result mode. Result styling is then drawn straight onto the visible item views, and binding
 * draws the same styling from isShowResult and userSelectedOptionId.
 */
package com.quavivik.content.exercise.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.quavivik.content.exercise.R
import com.quavivik.content.exercise.model.ExerciseCmsData

import app.core.AnimHelper
import app.core.HeaderFooterAdapter
import app.core.IExerciseViewAnswerCallback
import app.core.ImageLoader5
import app.core.ListUtils
import app.core.QuestionRenderer
import app.core.findView
import app.core.select

class ExerciseOptionBodyContainerView : BaseExerciseBodyContainerView {

    private var currentQuestionItemsEntity: ExerciseCmsData.QuestionItemsEntity? = null
    private var answerCallback: IExerciseViewAnswerCallback? = null
    private var optionsAdapter: OptionsAdapter? = null
    /**
     * Chooses the bottom-bar state sent after an answer, so it must be set before any tap is
     * handled.
     */
    private var isLastQuestionItem: Boolean = false
    /**
     * When true, taps are ignored from the start and every option is bound in result styling.
     */
    private var isShowResultMode: Boolean = false
    private var layoutManager: GridLayoutManager? = null
    /**
     * Both delays below use this value: the bottom-bar update after a tap, and showing the correct
     * option after a wrong pick.
     */
    private val animTime = 200L

    private var questionOptionsRV: RecyclerView? = null

    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_exercise_opt_body_view, this)
        questionOptionsRV = findView(R.id.exercise_choice_question_options) as RecyclerView
    }

    override fun setData(data: ExerciseCmsData.QuestionItemsEntity?, isShowResultMode: Boolean, isLastQuestionItem: Boolean, exerciseAnswerCallback: IExerciseViewAnswerCallback?) {
        if (data == null) return
        this.isShowResultMode = isShowResultMode
        this.isLastQuestionItem = isLastQuestionItem
        answerCallback = exerciseAnswerCallback
        currentQuestionItemsEntity = data
        // An optionType of 2 on the first option gives a two-column grid, for example four image
        // options in two rows of two; any other type gives one column.
        val columns = select(2 == data.options[0]?.optionType, 2, 1)
        layoutManager = android.support.v7.widget.GridLayoutManager(context, columns)
        questionOptionsRV?.layoutManager = layoutManager

        // A new adapter is built on each call, so no selection or result state from an earlier
        // question carries over.
        optionsAdapter = OptionsAdapter(adapterViewClickCallback)
        optionsAdapter?.isShowResult = isShowResultMode

        // -1 stands for no earlier answer, used when the entity has no userAnswerOption.
        optionsAdapter?.userSelectedOptionId = data.userAnswerOption?.optionID ?: -1
        optionsAdapter?.setItems(data.options)
        questionOptionsRV?.adapter = optionsAdapter
    }

    val adapterViewClickCallback: OptionsAdapter.OptionsItemClickListener = object : OptionsAdapter.OptionsItemClickListener {
        override fun onOptionsItemClick(view: View?, position: Int) {

            if (isShowResultMode || optionsAdapter?.isShowResult as Boolean)
                return//试卷模式或者显示结果状态，无法点击

            // If QuestionRenderer.render returns null, the tap changes nothing: no callback, no
            // styling and no animation.
            currentQuestionItemsEntity?.let { questionItems ->
                QuestionRenderer.render(questionItems, position)?.let { result ->

                    answerCallback?.onAnswerQuestion(questionItems, result.answer, result.isCorrect)
                    // The selected id is read back from the entity after the callback, so the
                    // highlight follows whatever userAnswerOption then holds.
                    optionsAdapter?.userSelectedOptionId = questionItems.userAnswerOption.optionID
                    // From here on the check above rejects further taps, and any later bind draws
                    // right or wrong styling.
                    optionsAdapter?.isShowResult = true
                    renderAdapterByPosition(position)

                    // The tapped view is disabled only after its animation ends plus 100 ms, so
                    // the animation can finish first.
                    AnimHelper.animate(view, object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            view?.postDelayed({
                                view?.isEnabled = false
                            }, 100)
                        }
                    })
                    // After animTime the bottom bar is updated: right on the last item gives
                    // AFTER_ANSWER_LAST_CORRECT, right otherwise gives NONE, wrong on the last
                    // item gives AFTER_ANSWER_LAST, and wrong otherwise gives AFTER_ANSWER.
                    postDelayed({
                        if (result.isCorrect) {
                            answerCallback?.updateBottomViewExerciseChoiceState(select(isLastQuestionItem, ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_LAST_CORRECT, ExerciseChoiceCardBottomView.ExerciseChoiceState.NONE))
                        } else {
                            answerCallback?.updateBottomViewExerciseChoiceState(select(isLastQuestionItem, ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_LAST, ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER))
                        }

                    }, animTime)
                }
            }
        }

        // Finds the correct option, disables every laid-out option, marks the picked one, and then
        // reveals the correct one if the pick was wrong.
        private fun renderAdapterByPosition(position: Int) {
            //查找是否有对应答案。批改逻辑
            var correctPosition = 0//0为选项1也是正确答案
            (0 until optionsAdapter!!.getItemCount()).forEach { index ->
                val option = optionsAdapter!!.items[index]
                // If more than one option is correct, the last one wins; if none is correct,
                // position 0 is used.
                if (option!!.isIsCorrect) correctPosition = index

                // findViewByPosition returns null for items that are not laid out; those are
                // disabled when bound, because isShowResult is already true.
                layoutManager!!.findViewByPosition(index)?.isEnabled = false
            }

            //已经选择的显示情况
            renderAnswerView(position)

            // For example, if the user taps position 2 and the correct option is at 0, position 2
            // is styled as wrong at once and position 0 is styled as right 200 ms later.
            if (correctPosition != position) {
                postDelayed({
                    val answerView = renderAnswerView(correctPosition)
                    // Only ImageItemHolder looks this id up, so the 200 ms fade runs only when the
                    // item view holds that layout; otherwise the correct option just appears.
                    answerView?.findViewById<View>(R.id.item_exercise_choice_question_option_right_layout)?.let {
                        ObjectAnimator.ofFloat(it, "alpha", 0.0f, 1.0f).apply {
                            duration = 200
                        }.start()
                    }
                }, animTime)
            }
        }

        // Restyles one visible option through the adapter and returns its view, or null when that
        // position is not laid out.
        private fun renderAnswerView(position: Int): View? {
            layoutManager!!.findViewByPosition(position)?.let { answerItemView ->
                val holder = answerItemView.tag as RecyclerView.ViewHolder
                val adapter = optionsAdapter!!
                val option = optionsAdapter!!.items[position]
                adapter.renderAnswer(holder, option)
                return answerItemView
            }
            return null
        }
    }

    /**
     * Binds option entities to text or image rows and draws their normal or result styling.
     */
    class OptionsAdapter(var clickListener: OptionsItemClickListener?) : HeaderFooterAdapter<ExerciseCmsData.QuestionItemsEntity.OptionsEntity>() {

        var isShowResult: Boolean = false
        /**
         * Compared with each option's optionID to find the wrong pick to mark.
         */
        var userSelectedOptionId: Int = -1

        interface OptionsItemClickListener {
            fun onOptionsItemClick(view: View?, position: Int)
        }

        /**
         * Unknown view types fall back to the text layout and holder.
         */
        override fun onCreateContentItemViewHolder(parent: ViewGroup?, contentViewType: Int): RecyclerView.ViewHolder? {
            val view = LayoutInflater.from(parent?.context).inflate(
                    when (contentViewType) {
                        itemTypeText -> R.layout.item_exercise_choice_question_option_text
                        itemTypeImage -> R.layout.item_exercise_choice_question_option_image
                        else -> R.layout.item_exercise_choice_question_option_text
                    }, parent, false)
            return when (contentViewType) {
                itemTypeText -> TextItemHolder(view)
                itemTypeImage -> ImageItemHolder(view)
                else -> TextItemHolder(view)
            }
        }

        /**
         * Each row's click listener reports the position captured at bind time.
         */
        override fun onBindContentItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            if (holder != null && !ListUtils.isEmpty(items)) {
                val item = items[position]
                if (holder is ExerciseOptionBodyContainerView.OptionsAdapter.TextItemHolder) {
                    holder.optionTextView?.text = item?.context
                    holder.itemView.setOnClickListener {
                        clickListener?.onOptionsItemClick(holder.itemView, position)
                    }
                } else if (holder is ExerciseOptionBodyContainerView.OptionsAdapter.ImageItemHolder) {
                    ImageLoader5.displayImage(item?.imageContext, holder.optionImageView)
                    holder.itemView.setOnClickListener {
                        clickListener?.onOptionsItemClick(holder.itemView, position)
                    }
                }
                // Rows bound while results are shown are disabled, so they cannot be tapped.
                holder.itemView.isEnabled = select(isShowResult, false, true)
                renderAnswer(holder, item)
                // renderAnswerView reads this tag back to restyle a row without rebinding it.
                holder.itemView.setTag(holder)
            }
        }

        fun renderAnswer(holder: RecyclerView.ViewHolder?, item: ExerciseCmsData.QuestionItemsEntity.OptionsEntity) {
            if (holder is TextItemHolder) {
                renderTextAnswer(holder, item)
            } else if (holder is ImageItemHolder) {
                renderImageAnswer(holder, item)
            }
        }

        /**
         * Holders are recycled, so every branch sets all three views; the fallback branch clears
         * styling left by a row bound earlier.
         */
        fun renderTextAnswer(holder: TextItemHolder?, item: ExerciseCmsData.QuestionItemsEntity.OptionsEntity) {
            var isAnswerSet = false
            if (isShowResult && item.isIsCorrect) {
                holder?.optionTextView?.setTextColor(Color.parseColor("#44b336"))
                holder?.optionLayout?.setBackgroundResource(R.drawable.exercise_choice_text_right_bg)
                holder?.optionAnswerView?.visibility = View.VISIBLE
                holder?.optionAnswerView?.setImageResource(R.drawable.exercise_choice_icon_right_green)
                isAnswerSet = true
            }
            // This branch needs a wrong option, so it never overlaps the correct branch above; a
            // right pick gets only the correct styling.
            if (isShowResult && item.optionID == userSelectedOptionId && !item.isIsCorrect) {
                holder?.optionTextView?.setTextColor(Color.parseColor("#ed6247"))
                holder?.optionLayout?.setBackgroundResource(R.drawable.exercise_choice_text_wrong_bg)
                holder?.optionAnswerView?.visibility = View.VISIBLE
                holder?.optionAnswerView?.setImageResource(R.drawable.exercise_choice_icon_erro_red)
                isAnswerSet = true
            }
            if (!isAnswerSet) {
                holder?.optionTextView?.setTextColor(Color.parseColor("#666666"))
                holder?.optionLayout?.setBackgroundResource(R.drawable.exercise_choice_option_bg)
                holder?.optionAnswerView?.visibility = View.GONE
            }

        }

        /**
         * The right and wrong marks are shown or hidden separately, and each is reset when its
         * condition fails.
         */
        fun renderImageAnswer(holder: ImageItemHolder?, item: ExerciseCmsData.QuestionItemsEntity.OptionsEntity) {
            if (isShowResult && item.isIsCorrect) {
                holder?.optionRightView?.visibility = View.VISIBLE
            } else {
                holder?.optionRightView?.visibility = View.GONE
            }
            if (isShowResult && item.optionID == userSelectedOptionId && !item.isIsCorrect) {
                holder?.optionWrongView?.visibility = View.VISIBLE
            } else {
                holder?.optionWrongView?.visibility = View.GONE
            }
        }

        /**
         * Maps optionType 1 to itemTypeText and 2 to itemTypeImage, so the view type values 0 and
         * 1 differ from the optionType values; -1 is returned when the list is empty.
         */
        override fun getContentItemViewType(position: Int): Int {
            if (ListUtils.isEmpty(items)) {
                return -1
            }
            return when (items[position].optionType) {
                1 -> itemTypeText
                2 -> itemTypeImage
                else -> itemTypeText
            }
        }

        /**
         * A null itemView throws at construction because of the non-null assertion.
         */
        class TextItemHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
            var optionTextView: TextView? = itemView?.findView(R.id.item_exercise_choice_question_option_textview) as TextView?
            var optionLayout: View? = itemView?.findView(R.id.item_exercise_choice_question_option_layout)
            var optionAnswerView: ImageView? = itemView?.findView(R.id.item_exercise_choice_question_option_answer) as ImageView?
        }

        class ImageItemHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
            var optionImageView: ImageView? = itemView?.findView(R.id.item_exercise_choice_question_option_imageview) as ImageView?
            var optionRightView: View? = itemView?.findView(R.id.item_exercise_choice_question_option_right_layout)
            var optionWrongView: View? = itemView?.findView(R.id.item_exercise_choice_question_option_error_layout)
        }

        /**
         * Content view types returned by getContentItemViewType and matched in
         * onCreateContentItemViewHolder.
         */
        companion object {
            val itemTypeText = 0
            val itemTypeImage = 1
        }
    }
}
