/*
 * Sends each WebRequest through a new AsyncHttpClient and picks the HTTP verb from the request's
 * subtype. Response events go straight to the caller's callback when no processor is set.
 * Otherwise they go to a singly linked chain of ABLinkedResultProcessor. Before each event the
 * chain is re-pointed at the current request, and its tail at the current callback. addProcessor
 * and removeProcessor edit that chain, and handles stored under a tag let cancelRequests stop the
 * calls made with that tag.
 */
package app.core

import android.os.Looper
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestHandle
import com.loopj.android.http.RequestParams
import com.loopj.android.http.TextHttpResponseHandler
import org.apache.http.Header
import java.io.File
import java.io.FileNotFoundException
import java.util.Collections

/**
 * Runs each WebRequest on AsyncHttpClient. Callbacks pass through the processor chain when one is
 * set, and request handles are kept by tag so they can be cancelled.
 */
class HttpRequestImpl : IHttpRequest {

    /**
     * 按标签保存的请求句柄
     */
    private var requestMap: MutableMap<Any, MutableList<RequestHandle>> = mutableMapOf()
    /**
     * Head of the processor chain, shared by every execute call. While it is null, events bypass
     * processing.
     */
    private var mResultProcessor: ABLinkedResultProcessor? = null


    override fun execute(request: WebRequest, callback: IAPICallback?, tag: Any?, httpConnectOptions: HttpConnectOptions?) {
        // Every event handler below re-links the shared chain before delegating. Without that, a
        // chain last used by another request would report to that request's callback.
        val jsonHandler = object : TextHttpResponseHandler() {
            override fun onStart() {
                super.onStart()
                if (mResultProcessor == null) {
                    callback?.onStart()
                } else {
                    setInfoForResultProcessors(request, callback)
                    mResultProcessor!!.onStart()
                }
            }

            override fun onFinish() {
                super.onFinish()
                if (mResultProcessor == null) {
                    callback?.onFinish()
                } else {
                    setInfoForResultProcessors(request, callback)
                    mResultProcessor!!.onFinish()
                }
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseString: String?) {
                setInfoForResultProcessors(request, callback)
                if (mResultProcessor == null) {
                    callback?.onSuccess(statusCode, responseString)
                } else {
                    setInfoForResultProcessors(request, callback)
                    mResultProcessor!!.onSuccess(statusCode, responseString)
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable?) {
                setInfoForResultProcessors(request, callback)
                if (mResultProcessor == null) {
                    callback?.onFailure(statusCode, responseString, throwable)
                } else {
                    setInfoForResultProcessors(request, callback)
                    mResultProcessor!!.onFailure(statusCode, responseString, throwable)
                }
            }
        }

        // The arguments are fixNoHttpResponseException off, HTTP port 80 and HTTPS port 443. A new
        // client per call keeps headers and timeouts from carrying over to later requests.
        var client = AsyncHttpClient(false, 80, 443)
        // Without options the library's default timeouts and retry settings stay in effect.
        if (httpConnectOptions != null) {
            client.setConnectTimeout(httpConnectOptions.getConnectTimeout())
            client.setResponseTimeout(httpConnectOptions.getResponseTimeout())
            client.setMaxRetriesAndTimeout(httpConnectOptions.getMaxRetries(), httpConnectOptions.getRetryTimeout())
        }
        client.setUserAgent(request.method)
        for (entry in request.headers) {
            client.addHeader(entry.key, entry.value)
        }
        // Body params become RequestParams for the verbs below. The JSON POST branch sends its own
        // entity instead.
        val params = convertRequestParams(request.bodyParams)

        // A subtype not listed here sends nothing and yields a null handle, which addOperation
        // then ignores. For DELETE the params are encoded into the URL's query string, because the
        // body is not used.
        val handle = when (request) {
            is CacheRequest -> client.get(request.url, params, jsonHandler)
            is PathApiRequest -> client.post(request.url, params, jsonHandler)
            is ApiJsonPostRequest -> client.post(AppContext.getInstance().getContext(), request.url, request.getEntity(), request.getContentType(), jsonHandler)
            is ApiPutRequest -> client.put(request.url, params, jsonHandler)
            is DeleteRequest -> client.delete(AsyncHttpClient.getUrlWithQueryString(true, request.url, params), jsonHandler)
            is HeadRequest -> client.head(request.url, params, jsonHandler)
            is PatchRequest -> client.patch(request.url, params, jsonHandler)
            else -> null
        }
        // Only calls with both a tag and a handle become cancellable.
        addOperation(tag, handle)
    }

    private fun setInfoForResultProcessors(request: WebRequest, callback: IAPICallback?) {
        mResultProcessor?.let {
            setInfoForResultProcessor(it, request, callback)
        }
    }

    // 为链上每个处理器设置请求，并把回调挂到链尾
    private fun setInfoForResultProcessor(current: ABLinkedResultProcessor, request: WebRequest, callback: IAPICallback?) {
        // Walks the chain recursively, setting the request on each processor. The first link whose
        // next is not a processor gets the callback. For example, A -> B -> oldCallback becomes A
        // -> B -> callback.
        current.setApiRequest(request)
        val next = current.getNextCallback()
        if (next is ABLinkedResultProcessor) {
            setInfoForResultProcessor(next, request, callback)
        } else {
            current.setNextCallback(callback)
        }
    }

    /**
     * 根据标签取消请求
     */
    override fun cancelRequests(tag: Any?) {
        // With no tag or no stored handles there is nothing to cancel.
        if (tag == null || requestMap.size == 0) {
            return
        }

        val runnable = Runnable {
            // The map lock keeps addOperation from creating a list for this tag while its handles
            // are cancelled and the entry is removed.
            synchronized(requestMap) {
                val requestHandles = requestMap[tag]
                if (requestHandles != null && requestHandles.size != 0) {
                    for (requestHandle in requestHandles) {
                        requestHandle.cancel(true)
                    }
                    requestMap.remove(tag)
                }
            }
        }
        // 在主线程时放到新线程中取消
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread(runnable).start()
        } else {
            // Off the main thread, cancellation finishes before this method returns.
            runnable.run()
        }
    }

    private fun addOperation(tag: Any?, requestHandle: RequestHandle?) {
        if (tag == null || requestHandle == null) {
            return
        }
        // Get-or-create happens under the map lock so that concurrent calls with one tag share a
        // single list. The add afterwards relies on the synchronized list wrapper rather than the
        // map lock.
        var list: MutableList<RequestHandle>? = null
        synchronized(requestMap) {
            list = requestMap[tag]
            if (list == null) {
                list = Collections.synchronizedList(mutableListOf<RequestHandle>())
                requestMap.put(tag, list!!)
            }
        }
        list?.add(requestHandle)
    }

    /**
     * Message thrown by addProcessor and removeProcessor when given a processor of any other type.
     */
    private val UNSUPPORTED_STRING: String = "目前的实现只支持 ABLinkedResultProcessor，如需支持更多的 Processor 请完善该实现库或者使用其他实现库"

    /**
     * 添加结果处理器
     */
    override fun addProcessor(processor: IAPICallback) {
        // Processors that are not ABLinkedResultProcessor are rejected with an error rather than
        // ignored.
        val current = processor as? ABLinkedResultProcessor ?: throw UnsupportedClassVersionError(UNSUPPORTED_STRING)
        val head = mResultProcessor
        if (head == null) {
            mResultProcessor = current
        } else {
            // A processor already in the chain is not added twice. Otherwise it replaces whatever
            // the last processor pointed to, which may be the callback set by an earlier request.
            if (findProcessor(head, current)) {
                return
            }
            val lastProcessor = getLastProcessor(head)
            lastProcessor.setNextCallback(current)
        }
    }

    /**
     * Compares each link with equals, following next links until one is not a processor.
     */
    private fun findProcessor(current: ABLinkedResultProcessor, target: ABLinkedResultProcessor): Boolean {
        if (current == target) {
            return true
        }
        val next = current.getNextCallback()
        if (next is ABLinkedResultProcessor) {
            return findProcessor(next, target)
        }
        return false
    }

    /**
     * Returns the first processor whose next link is not itself a processor.
     */
    private fun getLastProcessor(current: ABLinkedResultProcessor): ABLinkedResultProcessor {
        val next = current.getNextCallback()
        if (next is ABLinkedResultProcessor) {
            return getLastProcessor(next)
        } else {
            return current
        }
    }


    /**
     * 移除结果处理器
     */
    override fun removeProcessor(processor: IAPICallback) {
        val current = processor as? ABLinkedResultProcessor ?: throw UnsupportedClassVersionError(UNSUPPORTED_STRING)
        val head = mResultProcessor ?: return
        if (head == current) {
            // Removing the head promotes its next link. If that link is a plain callback or null,
            // the chain becomes empty.
            mResultProcessor = head.getNextCallback() as? ABLinkedResultProcessor
        } else {
            removeProcessor(head, current)
        }
    }

    /**
     * Unlinks the target by pointing its predecessor at the target's next. If the target is not
     * found, nothing changes, and the removed processor keeps its own next link.
     */
    private fun removeProcessor(current: ABLinkedResultProcessor, target: ABLinkedResultProcessor) {
        val next = current.getNextCallback()
        if (next is ABLinkedResultProcessor) {
            if (next == target) {
                current.setNextCallback(next.getNextCallback())
            } else {
                removeProcessor(next, target)
            }
        }
    }


    /**
     * 转换请求参数
     *
     * @param params 请求参数
     */
    private fun convertRequestParams(params: Map<String, Any?>?): RequestParams {
        val asyncParams = RequestParams()
        // Null params yield an empty RequestParams, so every request branch still receives an
        // object.
        if (params == null) {
            return asyncParams
        }
        for (entry in params) {
            // File values use the File overload, which can throw FileNotFoundException. In that
            // case the entry is left out and the rest are still added.
            if (entry.value is File) {
                try {
                    asyncParams.put(entry.key, entry.value as? File)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }

            } else {
                // Non-file values go through the generic Object overload of put.
                asyncParams.put(entry.key, entry.value)
            }
        }
        return asyncParams
    }
}
