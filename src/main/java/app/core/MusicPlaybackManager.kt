/*
 * Wraps RequestExecutor2 with a file cache of answers and a way to drop the answers meant for an
 * owner. Every execute variant ends in the five-argument execute. That method records the request
 * in running, may answer from the cache, and then hands RequestExecutor2 a wrapping callback.
 * stopPlayback only marks entries as cancelled, so the network request still runs but the caller
 * hears nothing more. Entries leave running when RequestExecutor2 reports the end.
 */
package app.core

import com.quavivik.hsinterface.http.AbsRequestData
import com.quavivik.hsinterface.http.HSAPIGetRequest
import java.io.File

/**
 * Runs the API requests of the callers that answer through [HSAPICallback]; the requests go out
 * through [RequestExecutor2]. A GET request of type CACHE_ONLY or CACHE_AND_NET first answers with
 * the last data kept for it in the API cache (CACHE_ONLY goes to the network only when there is
 * none), and each successful network answer of such a request is kept there.
 */
object MusicPlaybackManager {

    @JvmField
    val instance: MusicPlaybackManager = this

    @JvmField
    val executor: MusicPlaybackManager = this

    /**
     * Shared by the calling threads and the callbacks of RequestExecutor2, so every access takes
     * this list's own lock.
     */
    private val running = ArrayList<Running>()

    private class Running(val tag: Any?, val callback: Any?) {
        // Volatile because stopPlayback sets it on one thread while the callbacks read it on
        // another.
        @Volatile
        var cancelled = false
    }

    /** The host of the given kind of API, such as "node". */
    fun get(key: String): String? = RequestExecutor2.INSTANCE.getUrl(key)

    fun getConfig(key: String): String? = get(key)

    fun <T : AbsRequestData> execute(request: WebRequest, dataClass: Class<T>, callback: HSAPICallback<T>?) {
        execute(null, null, request, dataClass, callback)
    }

    fun <T : AbsRequestData> sendRequest(request: WebRequest, dataClass: Class<T>, callback: HSAPICallback<T>?) {
        execute(null, null, request, dataClass, callback)
    }

    fun <T : AbsRequestData> executeRequest(request: WebRequest, dataClass: Class<T>, callback: HSAPICallback<T>?) {
        execute(null, null, request, dataClass, callback)
    }

    /**
     * @param tag     the owner that [stopPlayback] names to drop the answers
     * @param options connect options of the caller; the shared client's timeouts apply
     */
    fun <T : AbsRequestData> execute(tag: Any?, options: Any?, request: WebRequest, dataClass: Class<T>,
                                     callback: HSAPICallback<T>?) {
        // Only an HSAPIGetRequest carries a request type. Any other request counts as NET_ONLY and
        // never touches the cache.
        val type = (request as? HSAPIGetRequest)?.requestType ?: HSAPIGetRequest.RequestType.NET_ONLY
        val useCache = type != HSAPIGetRequest.RequestType.NET_ONLY
        val current = Running(tag, callback)
        synchronized(running) { running.add(current) }
        callback?.onRequestStart()
        if (useCache) {
            // The cache is read on the calling thread before the network request starts. A hit
            // answers with code 200 and isCache true.
            val cached = readCache(request, dataClass)
            if (cached != null) {
                callback?.onRequestSuccess(cached, 200, true)
                // After a hit, CACHE_ONLY stops here, removing the entry and calling
                // onRequestFinish itself. CACHE_AND_NET goes on, so its caller hears a second
                // answer from the network.
                if (type == HSAPIGetRequest.RequestType.CACHE_ONLY) {
                    synchronized(running) { running.remove(current) }
                    callback?.onRequestFinish()
                    return
                }
            }
        }
        RequestExecutor2.INSTANCE.execute(request, dataClass, object : ResultCallback4<T>() {
            override fun onRequestStart() {
            }

            override fun onRequestSuccess(data: T, code: Int, isCache: Boolean) {
                if (useCache) {
                    // The answer is written to the cache before the cancelled check, so a dropped
                    // request still refreshes the cache.
                    writeCache(request, data)
                }
                if (!current.cancelled) {
                    // The network answer is always passed on with isCache false, whatever
                    // RequestExecutor2 reported.
                    callback?.onRequestSuccess(data, code, false)
                }
            }

            override fun onRequestFail(data: T, code: Int): Boolean =
                    !current.cancelled && callback?.onRequestFail(data, code) ?: false

            override fun onRequestFinish() {
                // The entry leaves running even when dropped, so cancelled entries do not pile up.
                synchronized(running) { running.remove(current) }
                if (!current.cancelled) {
                    callback?.onRequestFinish()
                }
            }
        })
    }

    /** Drops the answers of the requests tagged with the owner or called back inside its class. */
    fun stopPlayback(owner: Any) {
        synchronized(running) {
            for (r in running) {
                // Matches by tag identity, or by class. A callback matches when its class is
                // declared, directly or through nested classes, inside the owner's class or a
                // class the owner extends. An anonymous callback made inside an activity is
                // dropped by stopPlayback(activity), and so is one made by another instance of
                // that activity class.
                if (r.tag === owner || isDeclaredIn(r.callback?.javaClass, owner.javaClass)) {
                    r.cancelled = true
                }
            }
        }
    }

    fun release(owner: Any) {
        stopPlayback(owner)
    }

    private fun isDeclaredIn(type: Class<*>?, owner: Class<*>): Boolean {
        var c = type?.enclosingClass
        while (c != null) {
            if (c.isAssignableFrom(owner)) {
                return true
            }
            c = c.enclosingClass
        }
        return false
    }

    fun getCacheSize(): Long = FileUtils3.getFolderSize(cacheDir())

    fun clearCache() {
        // Deletes only the files directly inside the cache folder. A non-empty folder inside it
        // stays.
        cacheDir().listFiles()?.forEach { it.delete() }
    }

    private fun cacheDir(): File = File(RequestExecutor2.INSTANCE.cachePath)

    private fun cacheFile(request: WebRequest): File =
            File(cacheDir(), Md5Util2.Hasher.md5(request.url + request.queryParams + request.bodyParams))

    private fun <T> readCache(request: WebRequest, dataClass: Class<T>): T? = try {
        val file = cacheFile(request)
        if (file.isFile) JSONHammer.instance.fromJsonString(file.readText(), dataClass) else null
    } catch (e: Exception) {
        // Any read or parse error counts as no cache, and the request then goes to the network.
        null
    }

    private fun writeCache(request: WebRequest, data: Any) {
        try {
            // A null JSON result writes nothing. A write error is only logged, and the answer
            // still reaches the caller.
            val json = JSONHammer.instance.toJsonString(data) ?: return
            val file = cacheFile(request)
            file.parentFile?.mkdirs()
            file.writeText(json)
        } catch (e: Exception) {
            Logger.w("MusicPlaybackManager", "write cache failed: $e")
        }
    }
}
