/*
 * Fetches the daily-sentence translation with GET requests to "/sentence" on ApiUtil2's host. Each
 * request carries "pubdate" plus either "scope" or "langs" and runs through
 * MusicPlaybackManager.INSTANCE. The response is parsed into DailyDetailResult and delivered to
 * the callback. The methods without a request type default to CACHE_AND_NET.
 */
package app.core;

import android.content.Context;

import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.normandy.app.daily.model.DailyDetailResult;

/**
 * 每日一句 相关的接口
 */
public class SentenceApi {


    /**
     * 根据 范围 查看每日一句 翻译结果
     */
    public static void getSentenceByScope(Context context, String pubDate, int scope, HSAPICallback
            <DailyDetailResult> callback) {
        getSentenceByScopeWithType(context, pubDate, scope, callback, HSAPIGetRequest.RequestType.CACHE_AND_NET);
    }


    /**
     * 根据 范围 查看每日一句 翻译结果 根据 缓存方式
     */
    public static void getSentenceByScopeWithType(Context context, String pubDate, int scope, HSAPICallback
            <DailyDetailResult> callback, HSAPIGetRequest.RequestType requestType) {
        // The Object casts select the addParam overload taking an Object, so scope is passed boxed
        // as an Integer.
        HSAPIGetRequest request = new HSAPIGetRequest(ApiUtil2.getHost(), "/sentence", ApiUtil2.getHeaders()).setRequestType(requestType).addParam("pubdate", (Object) pubDate).addParam("scope", (Object) scope);
        MusicPlaybackManager.INSTANCE.execute(request, DailyDetailResult.class, callback);
    }

    /**
     * 根据 langs 查看每日一句 翻译结果
     */
    public static void getSentenceByLangs(Context context, String pubDate, int langs, HSAPICallback
            <DailyDetailResult> callback) {
        getSentenceByLangsWithType(context, pubDate, langs, callback, HSAPIGetRequest.RequestType.CACHE_AND_NET);
    }

    /**
     * 根据 langs 查看每日一句 翻译结果 根据 缓存方式
     */
    public static void getSentenceByLangsWithType(Context context, String pubDate, int langs, HSAPICallback
            <DailyDetailResult> callback, HSAPIGetRequest.RequestType requestType) {
        // Same request as the scope variant, except the language filter goes in the "langs"
        // parameter.
        HSAPIGetRequest request = new HSAPIGetRequest(ApiUtil2.getHost(), "/sentence", ApiUtil2.getHeaders()).setRequestType(requestType).addParam("pubdate", (Object) pubDate).addParam("langs", (Object) langs);
        MusicPlaybackManager.INSTANCE.execute(request, DailyDetailResult.class, callback);
    }

}
