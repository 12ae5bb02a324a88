/*
 * Shows and dismisses the payment dialogs: a loading check dialog, a failure message and a
 * network-error prompt with retry. Only the check dialog is kept, in payCheckDialog, so
 * dismissCheckDialog closes the one from the latest showCheckDialog call. The message dialogs
 * dismiss themselves from their own buttons. netWorkErrorRetryCallback does nothing by default and
 * runs when retry is pressed.
 */
package app.core

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.hstask.R

class PayCheckDialogControl {
    var payCheckDialog: Dialog? = null
    var netWorkErrorRetryCallback: () -> Unit = {}

    fun showCheckDialog(context: Context?) {
        // On a network error no dialog is built and payCheckDialog keeps its previous value.
        if (NetworkUtils.isNetworkError(context)) {
            return
        }
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_check, null, false)
        payCheckDialog = AlertDialog.Builder(context).setView(view).create()
        showDialogSafe(payCheckDialog)

        // The frame animation is attached to loading_view and started after the dialog has been
        // shown.
        val loadingView = view?.findView<ImageView>(R.id.loading_view)
        val frameAnimation = context?.resources?.getDrawable(R.drawable.ani_loading_small_green_small) as AnimationDrawable?
        loadingView?.setImageDrawable(frameAnimation)

        frameAnimation?.start()
    }

    fun showPayFailedDialog(context: Context?, errorMsg: String?) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_check_failed, null, false)
        val failedReasonView = view.findView<TextView>(R.id.pay_failed_reason)
        // An empty or null errorMsg leaves the reason blank. Otherwise errorMsg is formatted into
        // the pay_check_dialog_pay_failed_reason string.
        failedReasonView.text = select(TextUtils.isEmpty(errorMsg),
                "",
                context?.resources?.getString(R.string.pay_check_dialog_pay_failed_reason, errorMsg))
        MessageDialog(context).apply {
            setContent(view)
            hideLeftButton()
            setRightButtonRes(R.string.got_it) {
                dismissDialogSafe(this)
            }
            setTopMargin(-1)
        }.show()

    }


    fun showNetWorkErrorDialog(context: Context?) {

        MessageDialog(context).apply {
            setFirstDescriptionRes(R.string.pay_network_error)
            setLeftButtonRes(R.string.cancel) {
                dismissDialogSafe(this)
            }

            setRightButtonRes(R.string.pay_network_retry) {
                // Closes this dialog before the retry callback runs.
                dismissDialogSafe(this)
                netWorkErrorRetryCallback.invoke()
            }
            setLeftButtonColor(R.color._999)
            setTopMargin(-1)
        }.show()
    }

    /**
     * Does nothing if showCheckDialog never created a dialog.
     */
    fun dismissCheckDialog() {
        dismissDialogSafe(payCheckDialog)
    }

    fun showDialogSafe(dialog: Dialog?) {
        dialog?.show()
    }

    fun dismissDialogSafe(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
