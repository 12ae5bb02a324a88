package app.core

import android.os.Handler
import android.os.Looper
import java.net.URLDecoder

/**
 * HSEventBus 通讯总线
 */
class HSEventBusImpl : IHSEventBus {
    private val HS_SCHEME_PREFIX = "hsmsg://"
    private val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Handler() binds to the looper of the thread that constructs this bus, not the thread that
     * later calls post.
     */
    private val mHandler = Handler()

    // 数据结构： {type: [HSEventBusListener]}
    var mHJEventBusListeners: MutableMap<String, MutableSet<HSEventBusListener>> = mutableMapOf()

    /**
     * 注册
     */
    override fun register(type: String, listener: HSEventBusListener) {
        synchronized(mHJEventBusListeners) {
            if (mHJEventBusListeners[type] == null) {
                mHJEventBusListeners[type] = mutableSetOf()
            }
            mHJEventBusListeners[type]?.add(listener)
        }
    }

    /**
     * 注销
     */
    override fun unregister(type: String, listener: HSEventBusListener) {
        synchronized(mHJEventBusListeners) {
            mHJEventBusListeners[type]?.remove(listener)
        }
    }

    /**
     * 发送跨组件消息
     */
    override fun post(type: String, action: String, paramsMap: Map<String, String>) {
        var listeners: MutableSet<HSEventBusListener>?
        synchronized(mHJEventBusListeners) {
            // Only the set lookup and copy are locked. Delivery always goes through a Handler, so no
            // listener runs before post returns.
            listeners = mHJEventBusListeners[type]?.toMutableSet()
        }

        listeners?.let {
            for (listener in it) {
                // CurrentThreadEventListener instances are queued on mHandler's looper; every
                // other listener runs on the main thread.
                if (listener is CurrentThreadEventListener) {
                    mHandler.post {
                        listener.onReceiveMsg(type, action, paramsMap)
                    }
                } else {
                    mMainHandler.post {
                        listener.onReceiveMsg(type, action, paramsMap)
                    }
                }
            }
        }
    }

    /**
     * 处理跨组件Scheme的跳转逻辑
     * 协议：scheme://type/action?k1=v1&k2=v2
     * @param scheme 需要进行跳转或发送事件的scheme
     */
    override fun post(scheme: String) {
        if (!scheme.startsWith(HS_SCHEME_PREFIX)) return

        try {
            var type: String
            var action: String
            var paramsStr = ""
            var paramsMap: MutableMap<String, String> = mutableMapOf()

            if (scheme.indexOf("?") > 0) {
                // 包含参数列表
                type = scheme.substring(HS_SCHEME_PREFIX.length, scheme.indexOf("?"))
                // Only the text between the first and a possible second question mark becomes the
                // parameter string.
                paramsStr = scheme.split("?")[1]
            } else {
                // 不包含参数列表
                type = scheme.substring(HS_SCHEME_PREFIX.length)
            }

            // A type with no slash, or a parameter with no equals sign, throws here, so the
            // message is logged and never posted.
            action = type.split("/")[1]
            type = type.split("/")[0]
            if (paramsStr != "") {
                for (param in paramsStr.split("&")) {
                    val kv = param.split("=")
                    paramsMap[kv[0]] = URLDecoder.decode(kv[1], "utf-8")
                }
            }

            post(type, action, paramsMap)
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }
}
