package app.core;

import org.jetbrains.annotations.NotNull;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.normandy.app.league.search.model.SearchHotResult;
import com.quavivik.normandy.app.league.search.model.SearchResult;

import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 7}, bv = {1, 0, 2}, k = 1, d1 = {"\u00002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J$\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u00042\f\u0010\n\u001a\b\u0012\u0004\u0012\u00020\f0\u000bJ@\u0010\r\u001a\u00020\u00062\b\u0010\u000e\u001a\u0004\u0018\u00010\u00042\b\u0010\u000f\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0010\u001a\u00020\b2\u0006\u0010\u0011\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u00042\f\u0010\n\u001a\b\u0012\u0004\u0012\u00020\u00120\u000bR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006\u0013"}, d2 = {"Lcom/quavivik/normandy/app/league/search/LeagueSearchAPI;", "", "()V", "PARAM_TOKEN", "", "getHotSearchLabels", "", "count", "", "token", "callback", "Lcom/quavivik/hsinterface/http/HSAPICallback;", "Lcom/quavivik/normandy/app/league/search/model/SearchHotResult;", "getSearchResult", "keyword", "searchType", "start", "limit", "Lcom/quavivik/normandy/app/league/search/model/SearchResult;", "normandy_qqRelease"})
public final class SearchApi {
    private static String PARAM_TOKEN;
    public static SearchApi instance;

    static {
        PARAM_TOKEN = "pragma-token";
        new SearchApi();
    }

    private SearchApi() {
        instance = this;
        PARAM_TOKEN = "pragma-token";
    }

    public final void getSearchResult(@Nullable String keyword, @Nullable String searchType, int start, int limit, @NotNull String token, @NotNull HSAPICallback<SearchResult> callback) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        MusicPlaybackManager dispatcher = MusicPlaybackManager.INSTANCE;
        WebRequest request = (new HSAPIGetRequest(ApiUtil.getBaseUrl(), "/Search", token)).setRequestType(HSAPIGetRequest.RequestType.NET_ONLY).addParam(PageParams.INSTANCE.getStartKey(), Integer.valueOf(start)).addParam(PageParams.INSTANCE.getLimitKey(), Integer.valueOf(limit)).addParam("keyword", (Object) keyword).addParam("searchType", (Object) searchType).addParam(PARAM_TOKEN, (Object) token);
        Intrinsics.checkExpressionValueIsNotNull(request, "HSAPIGetRequest(ApiUtil.…Param(PARAM_TOKEN, token)");

        dispatcher.execute(request, SearchResult.class, callback);
    }

    public final void getHotSearchLabels(int count, @NotNull String token, @NotNull HSAPICallback<SearchHotResult> callback) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        MusicPlaybackManager dispatcher = MusicPlaybackManager.INSTANCE;
        WebRequest request = (new HSAPIGetRequest(ApiUtil.getBaseUrl(), "/Search/HotLabel", token)).addParam("count", Integer.valueOf(count)).addParam(PARAM_TOKEN, (Object) token);
        Intrinsics.checkExpressionValueIsNotNull(request, "HSAPIGetRequest(ApiUtil.…Param(PARAM_TOKEN, token)");

        dispatcher.execute(request, SearchHotResult.class, callback);
    }
}
