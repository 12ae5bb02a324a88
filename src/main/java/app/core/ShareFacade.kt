package app.core

import android.app.Activity
import android.content.Context
import com.quavivik.hsibusiness.share.model.HSShareChannel
import com.quavivik.hsibusiness.share.model.HSShareConfig
import com.quavivik.hsibusiness.share.model.HSShareModel

/**
 * The app's share entry: every call goes to the share module injected at start.
 */
object ShareFacade : ShareBackend {

    private lateinit var shareImpl: ShareBackend

    fun inject(iHSShare: ShareBackend) {
        shareImpl = iHSShare
    }

    override fun share(context: Context, id: String?, category: String?, title: String?, content: String?, imageUrl: String?, shareLink: String?) {
        shareImpl.share(context, id, category, title, content, imageUrl, shareLink)
    }

    override fun shareHalfPanel(activity: Activity, halfPanelTitle: String, id: String?, category: String?, title: String?, content: String?, imageUrl: String?, shareLink: String?) {
        shareImpl.shareHalfPanel(activity, halfPanelTitle, id, category, title, content, imageUrl, shareLink)
    }

    override fun shareConfig(context: Context, id: String?, category: String?, title: String?, content: String?, shareConfig: HSShareConfig?) {
        shareImpl.shareConfig(context, id, category, title, content, shareConfig)
    }

    override fun shareToPlatform(activity: Activity, platform: HSShareChannel, shareModel: HSShareModel) {
        shareImpl.shareToPlatform(activity, platform, shareModel)
    }

    override fun setShareListener(hsShareListener: ShareListener) {
        shareImpl.setShareListener(hsShareListener)
    }

    override fun setQQKey(qqKey: String, qqScope: String) {
        shareImpl.setQQKey(qqKey, qqScope)
    }

    override fun setWeiboKey(weiboKey: String, weiboScope: String, weiboUrl: String) {
        shareImpl.setWeiboKey(weiboKey, weiboScope, weiboUrl)
    }

    override fun setWeixinKey(weixinKey: String, weixinScope: String, weixinSecret: String) {
        shareImpl.setWeixinKey(weixinKey, weixinScope, weixinSecret)
    }

    override fun addBICategoryRegistry(registry: Map<String, String>) {
        shareImpl.addBICategoryRegistry(registry)
    }
}
