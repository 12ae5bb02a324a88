/*
 * Set the list and, optionally, a selection, then call showPick. The dialog closes on the first
 * tap, and the tapped value is remembered as the selection for the next showing.
 */
package app.core

import android.app.AlertDialog
import android.content.Context

/**
 * A dialog that lets the user pick one value of a list; the picked value goes to the callback.
 */
open class Picker(private val context: Context) {

    private var dataSource: List<String> = emptyList()
    private var selected: String? = null

    fun setDataSource(data: List<String>) {
        dataSource = data
    }

    /** The value shown as picked when the dialog opens. */
    fun setSelectItem(item: String) {
        selected = item
    }

    fun showPick(resultCallback: (String) -> Unit) {
        // indexOf gives -1 when nothing is selected or the value is not in the list, and the
        // dialog then opens with no row checked.
        val items = dataSource.toTypedArray()
        AlertDialog.Builder(context)
                .setSingleChoiceItems(items, items.indexOf(selected)) { dialog, which ->
                    selected = items[which]
                    // Dismissed before the callback runs, so the callback sees a closed dialog.
                    dialog.dismiss()
                    resultCallback(items[which])
                }
                .show()
    }
}
