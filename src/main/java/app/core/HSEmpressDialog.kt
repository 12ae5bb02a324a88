/*
 * Puts the layout from resId inside the shared dialog_empress frame, whose close button dismisses
 * the dialog. Everything is inflated during construction, so resId must be valid when the dialog
 * is created. show() catches and prints any exception from the base show().
 */
package app.core

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quavivik.hsview.R

class HSEmpressDialog(context: Context, val resId: Int) : Dialog(context, R.style.EmpressDialog) {
    lateinit var closeBt: View
        private set
    private lateinit var contentLayout: ViewGroup

    init {
        initAlertDialog()
    }

    fun initAlertDialog() {
        setContentView(R.layout.dialog_empress)
        closeBt = findViewById<View>(R.id.close_bt)!!
        contentLayout = findViewById<View>(R.id.content_layout) as ViewGroup
        LayoutInflater.from(context).inflate(resId, contentLayout)
        closeBt.setOnClickListener({ dismiss() })
    }

    override fun show() {
        try {
            super.show()
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A single flag controls both back-press cancelling and cancelling on an outside touch, and it
     * is applied before the dialog is shown.
     */
    fun showCancelable(cancelable: Boolean) {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        show()
    }
}
