/*
 * Builds GET requests for gallery data and passes them to MusicPlaybackManager.execute, which
 * parses a GalleryRequestDataResult for the callback. The base URL comes from the "node" value and
 * the path from GALLERY_PATH filled with a gallery id. The shared, mutable USE_CACHE flag chooses
 * cache-and-network or network-only for both request methods.
 */
package app.core

import android.text.TextUtils
import com.quavivik.cshelf.data.model.GalleryRequestDataResult
import app.core.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest

class CShelfApi {
    companion object {
        var GALLERY_PATH = "/api/v1/galleries2/%s"
        var GALLERY_ID_DEFAULT = "index"
        var USE_CACHE = true

        /****获取精选数据-加入缓存**/
        fun getCShelfData(tag: Any, galleryId: String? = GALLERY_ID_DEFAULT, callback: HSAPICallback<GalleryRequestDataResult>) {
            val apiGetRequest = HSAPIGetRequest(getRequestUrl(), getRequestPath(galleryId), AppContext.getInstance().accessToken)
            // USE_CACHE is read on every call, so changing it affects only requests made
            // afterwards.
            val request: WebRequest = apiGetRequest.setRequestType(if (USE_CACHE) HSAPIGetRequest.RequestType.CACHE_AND_NET else HSAPIGetRequest.RequestType.NET_ONLY)
            MusicPlaybackManager.execute(tag, HttpConnectOptions.createSimple(), request, GalleryRequestDataResult::class.java, callback)
        }


        /****获取精选数据-加入缓存**/
        fun getCShelfPageData(tag: Any, pageUrl: String, callback: HSAPICallback<GalleryRequestDataResult>) {
            // The page URL is used whole with an empty path, so GALLERY_PATH and the gallery id
            // play no part here.
            val apiGetRequest = HSAPIGetRequest(pageUrl, "", AppContext.getInstance().accessToken)
            val request: WebRequest = apiGetRequest.setRequestType(if (USE_CACHE) HSAPIGetRequest.RequestType.CACHE_AND_NET else HSAPIGetRequest.RequestType.NET_ONLY)
            MusicPlaybackManager.execute(tag, HttpConnectOptions.createSimple(), request, GalleryRequestDataResult::class.java, callback)
        }


        private fun getRequestUrl(): String {
            // A missing "node" value gives an empty base URL.
            return MusicPlaybackManager.get("node") ?: ""
        }

        private fun getRequestPath(galleryId: String?): String {
            try {
                var id = getGalleryId(galleryId)
                // With the default "index", the path becomes "/api/v1/galleries2/index". An empty
                // id returns the template with "%s" left in it.
                if (TextUtils.isEmpty(id)) {
                    return GALLERY_PATH
                }
                return String.format(GALLERY_PATH, id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return GALLERY_PATH
        }

        fun getGalleryId(galleryId: String? = GALLERY_ID_DEFAULT): String? {
            if (!TextUtils.isEmpty(galleryId)) {
                return galleryId
            }

            // A null or empty argument falls back to GALLERY_ID_DEFAULT. If that is also empty,
            // the result is "".
            if (TextUtils.isEmpty(GALLERY_ID_DEFAULT)) {
                return ""
            }
            return GALLERY_ID_DEFAULT
        }
    }

}
