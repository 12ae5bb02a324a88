/*
 * Builds Apache HTTP request bodies by serializing values to JSON through JSONHammer and wrapping
 * the UTF-8 bytes in a ByteArrayEntity. KHttpEntity gathers key/value pairs through chainable
 * addItem calls, and createBody then serializes the whole map at once.
 */
package app.core

import android.text.TextUtils
import org.apache.http.HttpEntity
import org.apache.http.entity.ByteArrayEntity

object KHttpEntityUtils {
    /**
     * body构造类
     */
    class KHttpEntity {
        private val bodyMap: HashMap<String, Any> = hashMapOf()
        fun addItem(key: String, value: Any):KHttpEntity {
            bodyMap[key] = value
            return this
        }

        fun createBody(): HttpEntity? {
            return getEntityFromStr(JSONHammer.instance.toJsonString(bodyMap))
        }
    }
    fun getEntityFromStr(body:String):HttpEntity? {
        // An empty string yields null, and so does any exception thrown while building the entity.
        return if (TextUtils.isEmpty(body)){
            null
        }else {
            try {
                ByteArrayEntity(body.toByteArray(charset = Charsets.UTF_8))
            }catch (e:Exception){
                null
            }
        }
    }
    fun getEntityFromClass(any: Any): HttpEntity? {
        return getEntityFromStr(JSONHammer.instance.toJsonString(any))
    }
}
