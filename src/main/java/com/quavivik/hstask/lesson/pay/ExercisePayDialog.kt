/*
 * Shows a payment dialog with three choices: pay for one item, pay for all, or pay by code. Prices
 * and card count come in through the constructor. onCreateView inflates the layout, stores the
 * needed views in nullable fields and wires their clicks to three replaceable callbacks. It then
 * calls renderUI to fill in the prices and pick which purchase rows are visible.
 */
package com.quavivik.hstask.lesson.pay

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.ClickUtils
import app.core.findView
import app.core.formatNumber
import com.quavivik.hstask.R
import com.quavivik.hsview.MoneyView

class ExercisePayDialog(val onePrice: Double, val allPrice: Double, val cardCount: Int) : DialogFragment() {
    var payAllLayout: View? = null
    var payByCodeView: View? = null
    var priceView: MoneyView? = null
    var priceAllView: MoneyView? = null
    var classCountView: TextView? = null
    var payByCodeView2: View? = null

    /**
     * The click listeners read these properties only when a click happens, so a callback assigned
     * after the dialog is shown still takes effect. An unassigned callback does nothing.
     */
    var onPayCallback: () -> Unit = {}
    var onPayAllCallback: () -> Unit = {}
    var onPayByCodeCallback: () -> Unit = {}

    /**
     * With this constructor renderUI shows zero prices, and because cardCount 0 is not above 1 it
     * hides the pay-all layout.
     */
    constructor() : this(0.0, 0.0, 0)

    fun renderUI() {
        priceView?.setText(onePrice.toFloat().formatNumber(2).toString())
        priceAllView?.setText(allPrice.toFloat().formatNumber(2).toString())

        classCountView?.text = getString(R.string.exercise_pay_buy_all, cardCount)
        // The "buy all" option is only offered when there is more than one card
        if (cardCount > 1) {
            payAllLayout?.visibility = View.VISIBLE
            // The two pay-by-code views take turns: cardCount 3 shows the pay-all layout and hides
            // this one, while cardCount 1 hides the pay-all layout and shows this one.
            payByCodeView2?.visibility = View.GONE
        } else {
            payAllLayout?.visibility = View.GONE
            payByCodeView2?.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.HalfTransparentDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.view_exercise_pay, container)
        classCountView = view?.findView(R.id.exercise_pay_class_count) as TextView?
        val confirmView = view?.findView<View>(R.id.exercise_pay_confirm)
        val allConfirmView = view?.findView<View>(R.id.exercise_pay_all_confirm)
        val closeView = view?.findView<View>(R.id.exercise_pay_close)
        priceView = view?.findView(R.id.exercise_pay_one_price) as MoneyView?
        priceAllView = view?.findView(R.id.exercise_pay_all_price) as MoneyView?
        payAllLayout = view?.findView(R.id.exercise_pay_all_layout)
        payByCodeView = view?.findView(R.id.exercise_pay_by_code)
        payByCodeView2 = view?.findView(R.id.exercise_pay_by_code2)

        // Both pay-by-code views call the same callback, so whichever one is visible works.
        payByCodeView?.setOnClickListener {
            onPayByCodeCallback()
        }
        payByCodeView2?.setOnClickListener {
            onPayByCodeCallback()
        }
        if (confirmView != null)
            confirmView.setOnClickListener {
                ClickUtils.debounceClick(confirmView)
                onPayCallback()
            }
        if (allConfirmView != null)
            allConfirmView.setOnClickListener {
                ClickUtils.debounceClick(allConfirmView)
                onPayAllCallback()
            }
        closeView?.setOnClickListener { dismiss() }
        // renderUI must run after the fields above are assigned; before that its safe calls find
        // nulls and change nothing.
        renderUI()
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
