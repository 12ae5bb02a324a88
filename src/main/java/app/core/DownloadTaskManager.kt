/*
 * One shared instance holds a single OkHttpClient and a main-thread Handler. download reports the
 * start at once and sends an asynchronous GET with the headers of the given option. On a
 * successful response it streams the body into the target file, posting every result back to the
 * listener through the Handler. Any failure ends in onDownloadFailure: no response, a code outside
 * 200–299, or an IOException while writing.
 */
package app.core

import android.os.Handler
import android.os.Looper
import com.quavivik.hsinterface.download.DownloadItem
import com.squareup.okhttp.Callback
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Fetches the files of the offline lessons one url at a time over OkHttp and tells the item
 * manager of start, progress, success and failure on the main thread. Calls are tagged with their
 * download item, so removing the item cancels its call.
 */
class DownloadTaskManager private constructor() {

    /**
     * One client serves every call, so client.cancel(tag) in removeDownloadItem reaches calls made
     * by any download.
     */
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var download: IDownload? = null

    fun registerDownload(download: IDownload) {
        this.download = download
    }

    /** The request options are those of the item manager; the url and the file are this call's. */
    fun download(url: String, filePath: String, listener: DownloadItemController, option: HttpRequest2?, item: DownloadItem?) {
        // Runs on the caller's thread before the request is sent, not through the Handler.
        listener.onDownloadStart(url)
        // The item is the call's tag, and the tag is what removeDownloadItem cancels by.
        val request = Request.Builder().url(url).tag(item)
        // Header entries with a null value are skipped, and header() replaces an earlier value of
        // the same name.
        option?.headers?.forEach { (name, value) -> if (value != null) request.header(name, value) }
        client.newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(request: Request, e: IOException) {
                mainHandler.post { listener.onDownloadFailure(url, e, -1, null) }
            }

            override fun onResponse(response: Response) {
                if (!response.isSuccessful) {
                    mainHandler.post { listener.onDownloadFailure(url, IOException("HTTP " + response.code()), response.code(), response.headers()) }
                    return
                }
                val file = File(filePath)
                try {
                    file.parentFile?.mkdirs()
                    // OkHttp gives -1 when the server sent no length, and that -1 reaches
                    // onDownloadProgress as the total.
                    val total = response.body().contentLength()
                    var done = 0L
                    response.body().byteStream().use { input ->
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8 * 1024)
                            while (true) {
                                val read = input.read(buffer)
                                if (read == -1) break
                                output.write(buffer, 0, read)
                                done += read
                                // done keeps changing while posted lambdas wait, so each post
                                // captures this copy. For example, reads of 8192, 8192 and 3616
                                // bytes post 8192, 16384 and 20000.
                                val bytes = done
                                mainHandler.post { listener.onDownloadProgress(url, bytes, total, file, response.code(), response.headers()) }
                            }
                        }
                    }
                    // Posted only after use has closed both streams, so the file is complete and
                    // flushed when the listener sees it.
                    mainHandler.post { listener.onDownloadSuccess(url, file, response.code(), response.headers()) }
                } catch (e: IOException) {
                    // Covers folder, open, read and write errors; a partly written file stays at
                    // filePath.
                    mainHandler.post { listener.onDownloadFailure(url, e, response.code(), response.headers()) }
                }
            }
        })
    }

    fun removeDownloadItem(item: DownloadItem?) {
        client.cancel(item)
    }

    companion object {
        @JvmStatic
        val instance = DownloadTaskManager()
    }
}
