/*
 * Shows one lesson section's cards in a JazzyViewPager. The cards come from the arguments when
 * newInstance supplied them, and are otherwise loaded by section id. Every network load stores its
 * cards in TaskCardCache under the section id before showing them. Dragging past either end loads
 * the neighbouring section and hands it to lessonUnitSwitchListener. Paying for one card, for all
 * unpaid cards or by code each ends in checkPaid, which reloads the section from the server and
 * redraws it.
 */
package com.quavivik.hstask.lesson.card

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.core.ApiStatusMonitor
import app.core.HSAPICallback
import app.core.LessonAPI
import app.core.MessageDialog
import app.core.PayApi
import app.core.PayCheckDialogControl
import app.core.ResultCallback
import app.core.SubtaskHammer
import app.core.TaskApi
import app.core.TaskInfoCallback
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsinterface.http.AbsRequestData
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskSectionsResult
import com.quavivik.hstask.helper.SubtaskIntentSource
import com.quavivik.hstask.lesson.card.model.LessonCardData
import com.quavivik.hstask.lesson.card.model.LessonCardResult
import com.quavivik.hstask.lesson.card.model.LessonSectionCardsData
import com.quavivik.hstask.lesson.pay.ExercisePayDialog
import com.quavivik.hstask.lesson.pay.model.OrderCreateResult
import com.quavivik.hstask.lesson.pay.model.OrderInfo
import com.quavivik.hsview.jazzy.JazzyViewPager
import core.LessonUnitSwitchListener
import core.TaskCardCache

/**
 * The cards of one lesson section, swiped in a pager. A card that needs paying opens the buy layer.
 */
class LessonCardFragment : Fragment() {
    /**
     * Only GOTO_PRE changes anything, by opening on the last card; GOTO_NEXT leaves the pager
     * where it starts.
     */
    enum class RequestType { GOTO_PRE, GOTO_NEXT }

    var mRequestTaskInfoCallback: TaskInfoCallback? = null
    /**
     * Gets the neighbouring section's cards after a drag past an end; while it is null, such drags
     * only fill the cache.
     */
    var lessonUnitSwitchListener: LessonUnitSwitchListener? = null
    private var task: Task? = null
    private var viewPager: JazzyViewPager? = null
    /**
     * One list object is handed to every card's setup, and onLatestBarClicked empties it in place
     * so the cards see the change.
     */
    private val mNewUpdatedList = mutableListOf<String>()
    /**
     * Shared by every pay step. Each step sets its retry callback first, so the network-error
     * retry repeats the step that last ran.
     */
    private val payCheckDialogControl = PayCheckDialogControl()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_lesson_card, container, false)
        viewPager = view.findViewById<JazzyViewPager>(R.id.lesson_card_view_pager)
        // Written by newInstance; without it, task stays null and loadSectionCards returns at
        // once, so nothing is loaded.
        task = arguments?.getSerializable("menu_task_obj") as? Task
        val sectionCards = arguments?.getSerializable(ARG_SECTION_CARDS) as? LessonSectionCardsData
        if (sectionCards != null) {
            showCards(sectionCards)
        } else {
            loadSectionCards(arguments?.getString("task_section_id"))
        }
        return view
    }

    /** Without a section id, the lesson's current section is loaded, else its first. */
    @JvmOverloads
    fun loadSectionCards(sectionId: String?, task: Task? = this.task) {
        // With no task from either the argument or the field, nothing loads; a given task replaces
        // the field for later taps and switches.
        task ?: return
        this.task = task
        // Tried in order: the given id, then the task's current section, and only then the first
        // section from the server.
        val id = sectionId ?: task.currentSection?.id
        if (id == null) {
            TaskApi.getTaskSections(task.id, object : HSAPICallback<TaskSectionsResult>() {
                override fun onRequestSuccess(data: TaskSectionsResult, httpStatus: Int) {
                    // The recursive call has an id, so it takes the card path; an empty section
                    // list loads nothing.
                    data.datas?.firstOrNull()?.let { loadSectionCards(it.id, task) }
                }
            })
            return
        }
        LessonAPI.Companion(null).getLessonCard(task.id, id, object : HSAPICallback<LessonCardResult>() {
            override fun onRequestSuccess(data: LessonCardResult, httpStatus: Int) {
                val sectionCards = LessonSectionCardsData(id, data.datas ?: listOf())
                TaskCardCache.cache[id] = sectionCards
                showCards(sectionCards)
            }
        })
    }

    private fun showCards(sectionCards: LessonSectionCardsData) {
        val pager = viewPager ?: return
        pager.adapter = LessonCardAdapter(sectionCards.cards, pager) { position, cardView, cards ->
            val card = cards[position]
            cardView.setup(task?.id, card, mNewUpdatedList, position, needPay(card))
            // Unpaid cards open the pay layer instead of the sub-task; exercise items reuse the
            // same handler, so both kinds are gated.
            cardView.onStudyItemClickListener = { _, subTask ->
                if (needPay(card)) showPayLayer(card, sectionCards) else SubtaskHammer.instance.startSubTaskDetail(context, task, subTask, SubtaskIntentSource.LESSON)
            }
            cardView.onExerciseItemClickListener = cardView.onStudyItemClickListener
        }
        // Coming back from the next section starts on this section's last card.
        if (arguments?.getSerializable(ARG_REQUEST_TYPE) == RequestType.GOTO_PRE) {
            pager.currentItem = sectionCards.cards.size - 1
        }
        watchSectionEnds(pager, sectionCards)
        mRequestTaskInfoCallback?.onRequestTaskInfoCallback(task)
    }

    /**
     * Dragging on past the last card opens the lesson's next section, back past the first card its
     * previous one. The listener runs before the pager, so the current item is still the drag's.
     */
    private fun watchSectionEnds(pager: JazzyViewPager, sectionCards: LessonSectionCardsData) {
        // A value of -1 means no drag is being tracked; the first DOWN or MOVE after a reset
        // records where the drag began.
        var startX = -1f
        pager.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> if (startX < 0) startX = event.x
                MotionEvent.ACTION_UP -> {
                    val dx = event.x - startX
                    startX = -1f
                    // The drag must exceed a fifth of the width in integer pixels. On a 1080 px
                    // pager the limit is 216, so a dx of -300 on the last card moves on and -200
                    // does not.
                    if (Math.abs(dx) > pager.width / 5) {
                        // A dx below 0 is a leftward drag, stepping forward from the last card; a
                        // one-card section can go either way.
                        if (dx < 0 && pager.currentItem == sectionCards.cards.size - 1) switchSection(sectionCards.sectionId, 1)
                        else if (dx > 0 && pager.currentItem == 0) switchSection(sectionCards.sectionId, -1)
                    }
                }
                MotionEvent.ACTION_CANCEL -> startX = -1f
            }
            // Returning false leaves the event to the pager, so ordinary swiping still works.
            false
        }
    }

    /** Loads the cards of the section [step] away from [sectionId] and hands them to the listener. */
    private fun switchSection(sectionId: String, step: Int) {
        val currentTask = task ?: return
        TaskApi.getTaskSections(currentTask.id, object : HSAPICallback<TaskSectionsResult>() {
            override fun onRequestSuccess(data: TaskSectionsResult, httpStatus: Int) {
                val sections = data.datas ?: return
                // With sections [a, b, c], a forward drag from c gives to = 3, outside 0..2, so
                // nothing loads; a section missing from the fresh list (-1) is ignored too.
                val from = sections.indexOfFirst { it.id == sectionId }
                val to = from + step
                if (from < 0 || to !in sections.indices) return
                val id = sections[to].id
                LessonAPI.Companion(null).getLessonCard(currentTask.id, id, object : HSAPICallback<LessonCardResult>() {
                    override fun onRequestSuccess(data: LessonCardResult, httpStatus: Int) {
                        val cards = LessonSectionCardsData(id, data.datas ?: listOf())
                        TaskCardCache.cache[id] = cards
                        if (step > 0) lessonUnitSwitchListener?.onNeedGoNext(currentTask, cards)
                        else lessonUnitSwitchListener?.onNeedGoPre(currentTask, cards)
                    }
                })
            }
        })
    }

    /**
     * A free card (price 0) never needs paying, even when it is not marked paid.
     */
    private fun needPay(card: LessonCardData) = !card.isPaid && card.price > 0

    private fun showPayLayer(card: LessonCardData, sectionCards: LessonSectionCardsData) {
        // The unpaid cards of the whole section, the tapped one included, make up the pay-all
        // offer: prices 2.0, 3.0 and 5.0 give 10.0 for 3 cards.
        val unpaid = sectionCards.cards.filter { needPay(it) }
        val dialog = ExercisePayDialog(card.price, unpaid.sumByDouble { it.price }, unpaid.size)
        dialog.onPayCallback = {
            dialog.dismiss()
            createOrder(listOf(card), sectionCards.sectionId)
        }
        dialog.onPayAllCallback = {
            dialog.dismiss()
            createOrder(unpaid, sectionCards.sectionId)
        }
        dialog.onPayByCodeCallback = {
            dialog.dismiss()
            askRedeemCode(unpaid, sectionCards.sectionId)
        }
        dialog.show(childFragmentManager, "exercise_pay")
    }

    /** Orders the cards; once the order is made, the server says whether they are paid now. */
    private fun createOrder(cards: List<LessonCardData>, sectionId: String) {
        val currentTask = task ?: return
        payCheckDialogControl.netWorkErrorRetryCallback = { createOrder(cards, sectionId) }
        val payApi: PayApi.Companion = PayApi.Companion
        // The order answer itself is not read; success goes straight to checkPaid, which asks the
        // server for the paid state.
        payApi.createOrder(OrderInfo(currentTask.id, cards.map { it.subtask_id }), object : ResultCallback<OrderCreateResult>() {
            override fun onSuccess(data: OrderCreateResult, statusCode: Int) {
                checkPaid(sectionId)
            }

            override fun onFailed(data: OrderCreateResult, statusCode: Int): Boolean = onPayFailed(data, statusCode)
        })
    }

    /** Asks for a code; the server checks it and pays the cards with it. */
    private fun askRedeemCode(cards: List<LessonCardData>, sectionId: String) {
        val currentTask = task ?: return
        // The code is read only on confirm and is sent as typed, an empty one included.
        val codeView = EditText(context)
        MessageDialog(context).apply {
            setContent(codeView)
            setLeftButtonRes(R.string.cancel) { dismiss() }
            setRightButtonRes(R.string.confirm) {
                dismiss()
                redeem(currentTask.id, cards, sectionId, codeView.text.toString())
            }
        }.show()
    }

    private fun redeem(taskId: String, cards: List<LessonCardData>, sectionId: String, code: String) {
        payCheckDialogControl.netWorkErrorRetryCallback = { redeem(taskId, cards, sectionId, code) }
        val payApi: PayApi.Companion = PayApi.Companion
        // The sub-task ids go as one comma-joined string, for example "s1,s2".
        payApi.createOrderByCode(javaClass.name, taskId, cards.joinToString(",") { it.subtask_id }, code,
                object : ResultCallback<BaseRequestData>() {
                    override fun onSuccess(data: BaseRequestData, statusCode: Int) {
                        checkPaid(sectionId)
                    }

                    override fun onFailed(data: BaseRequestData, statusCode: Int): Boolean = onPayFailed(data, statusCode)
                })
    }

    private fun onPayFailed(data: AbsRequestData, statusCode: Int): Boolean {
        // Connection failures offer the retry set by the failing step; other failures show the
        // server's message. onPayFailed returns true in both cases.
        if (statusCode == ApiStatusMonitor.StatusCodes.CONNECT_FAILED_CODE) {
            payCheckDialogControl.showNetWorkErrorDialog(context)
        } else {
            payCheckDialogControl.showPayFailedDialog(context, data.message)
        }
        return true
    }

    private fun checkPaid(sectionId: String) {
        val currentTask = task ?: return
        payCheckDialogControl.showCheckDialog(context)
        LessonAPI.Companion(null).getLessonCard(currentTask.id, sectionId, object : HSAPICallback<LessonCardResult>() {
            override fun onRequestSuccess(data: LessonCardResult, httpStatus: Int, fromCache: Boolean) {
                // Only the network answer counts, since a cached one could predate the payment;
                // that answer also closes the check dialog.
                if (fromCache) return
                payCheckDialogControl.dismissCheckDialog()
                val cards = data.datas ?: listOf()
                if (cards.any { needPay(it) }) {
                    payCheckDialogControl.showPayFailedDialog(context, null)
                }
                val sectionCards = LessonSectionCardsData(sectionId, cards)
                TaskCardCache.cache[sectionId] = sectionCards
                showCards(sectionCards)
            }

            override fun onRequestFail(data: LessonCardResult, httpStatus: Int): Boolean {
                payCheckDialogControl.dismissCheckDialog()
                // Pointing the retry back at this check keeps a network retry from placing the
                // order again.
                payCheckDialogControl.netWorkErrorRetryCallback = { checkPaid(sectionId) }
                return onPayFailed(data, httpStatus)
            }
        })
    }

    /** The latest-update bar was seen: the new marks on the cards go. */
    fun onLatestBarClicked() {
        // Emptied in place rather than replaced, because setup received this same object.
        mNewUpdatedList.clear()
        viewPager?.adapter?.notifyDataSetChanged()
    }

    companion object {
        private const val ARG_SECTION_CARDS = "section_cards"
        private const val ARG_REQUEST_TYPE = "request_type"

        /**
         * Only this factory puts section cards and a request type in the arguments, so a fragment
         * made here shows its cards without loading.
         */
        fun newInstance(task: Task, cards: LessonSectionCardsData, type: RequestType): LessonCardFragment {
            val fragment = LessonCardFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("menu_task_obj", task)
                putSerializable(ARG_SECTION_CARDS, cards)
                putSerializable(ARG_REQUEST_TYPE, type)
            }
            return fragment
        }
    }
}
