/*
 * Support code for the completed-downloads page. It opens an item's link only inside this app and
 * shows a list dialog and a delete confirmation. Runnables delete or read items through
 * HSDownloadHammer, callbacks post a "delete" event on EventBus2, and comparators sort the item
 * list. The tasks and callbacks are plain Runnables, so whoever runs them picks the thread.
 */
package app.core

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.quavivik.hsdownload.R
import com.quavivik.hsinterface.download.DownloadItem
import kotlin.jvm.internal.Ref

/** Opens the subtask page of a downloaded item through the app's own scheme. */
object DownloadSchemeHelper {

    @JvmStatic
    fun openScheme(context: Activity?, scheme: String?) {
        if (context == null || scheme == null) {
            return
        }
        // setPackage keeps the VIEW intent to this app's own activities; if none of them handles
        // the scheme, startActivity throws ActivityNotFoundException.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(scheme)).setPackage(context.packageName))
    }

    /** The scheme with only the named query parameters kept. */
    @JvmStatic
    fun build(scheme: String?, vararg keys: String): String? {
        if (scheme == null) {
            return null
        }
        val uri = Uri.parse(scheme)
        val builder = uri.buildUpon().clearQuery()
        for (key in keys) {
            uri.getQueryParameter(key)?.let { builder.appendQueryParameter(key, it) }
        }
        return builder.build().toString()
    }
}

/** A dialog listing the given entries; a tap hands the entry's index to the listener. */
object ItemSelectDialog {
    @JvmStatic
    fun showItems(context: Context, items: List<String>, listener: AdapterView.OnItemClickListener) {
        AlertDialog.Builder(context)
                .setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, items)) { _, which ->
                    listener.onItemClick(null, null, which, which.toLong())
                }.show()
    }
}

/** Asks before deleting downloaded items; confirming runs the given action. */
class DownloadDelDialog(val context: Context?) {
    /**
     * Null when context is null; then setupDelView and show do nothing, and the ?. call never
     * evaluates the context!! argument.
     */
    private var builder: AlertDialog.Builder? = context?.let { AlertDialog.Builder(it) }

    fun setupDelView(count: Int, onConfirm: () -> Unit) {
        builder?.setMessage(context!!.getString(R.string.download_del_confirm, count))
                ?.setNegativeButton(android.R.string.cancel, null)
                ?.setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
    }

    fun show() {
        builder?.show()
    }
}

/** Deletes one downloaded subtask off the UI thread. */
class DeleteItemTask(private val item: DownloadItem) : Runnable {
    override fun run() {
        HSDownloadHammer.instance.delDownloadItem(item.taskId, item.subtaskId)
    }
}

/** Deletes several downloaded subtasks, given as (taskId, subtaskId) pairs. */
class DeleteSubtasksTask(private val params: List<Pair<String?, String?>>) : Runnable {
    override fun run() {
        // A null id in any pair throws NullPointerException here, before delDownloadItems is
        // reached.
        HSDownloadHammer.instance.delDownloadItems(params.map { it.first!! to it.second!! })
    }
}

/** Tells the other download pages that items were deleted. */
class DeleteItemCallback private constructor() : Runnable {
    override fun run() {
        EventBus2.instance.post(DownloadEventKeys.instance.downloadEvent(), "delete", mapOf())
    }

    companion object {
        @JvmField
        val INSTANCE = DeleteItemCallback()
    }
}

/**
 * Posts the same "delete" action with an empty map as DeleteItemCallback; there is one shared
 * instance, since the constructor is private.
 */
class DeleteSubtasksCallback private constructor() : Runnable {
    override fun run() {
        EventBus2.instance.post(DownloadEventKeys.instance.downloadEvent(), "delete", mapOf())
    }

    companion object {
        @JvmField
        val INSTANCE = DeleteSubtasksCallback()
    }
}

/** Reads one item that has just completed into the given holder. */
class AddCompleteItemTask(private val holder: Ref.ObjectRef<DownloadItem?>, private val taskId: String?,
                          private val subTaskId: String?) : Runnable {
    override fun run() {
        // The result comes back only through holder: the caller reads holder.element after run,
        // and it may be null.
        holder.element = HSDownloadHammer.instance.queryDownloadItem(taskId, subTaskId)
    }
}

/** Items of one task, by their title. */
class CompletedItemComparator : Comparator<DownloadItem> {
    /**
     * A null title counts as an empty string, so it sorts before any other title. String.compareTo
     * orders by char code, so "B" comes before "a".
     */
    override fun compare(a: DownloadItem, b: DownloadItem) = (a.title ?: "").compareTo(b.title ?: "")
}

/** Items of all tasks, grouped by task title, then by title. */
class CompletedItemComparator2 : Comparator<DownloadItem> {
    override fun compare(a: DownloadItem, b: DownloadItem): Int {
        val byTask = (a.taskTitle ?: "").compareTo(b.taskTitle ?: "")
        // Task title decides first. ("T1","b") against ("T1","a") gives byTask 0, so the titles
        // decide and the first item sorts after the second.
        return if (byTask != 0) byTask else (a.title ?: "").compareTo(b.title ?: "")
    }
}
