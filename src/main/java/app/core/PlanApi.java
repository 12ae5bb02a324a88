package app.core;

import org.jetbrains.annotations.NotNull;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsplan.api.PlanCompleteResult;
import com.quavivik.hsplan.api.PlanResult;
import com.quavivik.hsplan.api.PlanShareBackgroundResult;

@ClassMetadata(data = "\u00006\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\u0018\u0002\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0014\u0010\u0007\u001a\u00020\b2\f\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u000b0\nJ\u0014\u0010\f\u001a\u00020\b2\f\u0010\t\u001a\b\u0012\u0004\u0012\u00020\r0\nJ\u0006\u0010\u000e\u001a\u00020\u0004J\u001c\u0010\u000f\u001a\u00020\b2\u0006\u0010\u0010\u001a\u00020\u00112\f\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u00120\nR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006\u0013", strings = {"Lcom/quavivik/hsplan/api/PlanAPI;", "", "()V", "API_ME_PLAN", "", "API_ME_PLAN_COMPLETE", "API_ME_PLAN_SHARE_BACKGROUND", "getMyPlan", "", "callback", "Lcom/quavivik/hsinterface/http/HSAPICallback;", "Lcom/quavivik/hsplan/api/PlanResult;", "getSharePlanBackground", "Lcom/quavivik/hsplan/api/PlanShareBackgroundResult;", "getUrl", "postComplete", "planDuration", "", "Lcom/quavivik/hsplan/api/PlanCompleteResult;", "hsplan_release"}, expectedVersion = {1, 0, 1}, version = {1, 1, 5}, kind = 1)
public final class PlanApi {
    public static PlanApi INSTANCE = null;
    private static String API_ME_PLAN_SHARE_BACKGROUND = "/api/v1/me/config/planShare";
    private static String API_ME_PLAN_COMPLETE = "/api/v1/me/plansv2/complete";
    private static String API_ME_PLAN = "/api/v1/me/plansv2";

    public final void getMyPlan(@NotNull HSAPICallback<PlanResult> callback) {
        MusicPlaybackManager manager = MusicPlaybackManager.instance;
        HSAPIGetRequest request = new HSAPIGetRequest(this.getUrl(), API_ME_PLAN, AccountManager3.getSession().getToken()).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET);
        manager.execute(request, PlanResult.class, callback);
    }

    public final void postComplete(int planDuration, @NotNull HSAPICallback<PlanCompleteResult> callback) {
        MusicPlaybackManager manager = MusicPlaybackManager.instance;
        WebRequest request = new APIPostRequest(this.getUrl(), API_ME_PLAN_COMPLETE, AccountManager3.getSession().getToken()).addParam("target", Integer.valueOf(planDuration));
        manager.execute(request, PlanCompleteResult.class, callback);
    }

    public final void getSharePlanBackground(@NotNull HSAPICallback<PlanShareBackgroundResult> callback) {
        MusicPlaybackManager manager = MusicPlaybackManager.instance;
        HSAPIGetRequest request = new HSAPIGetRequest(this.getUrl(), API_ME_PLAN_SHARE_BACKGROUND, AccountManager3.getSession().getToken()).setRequestType(HSAPIGetRequest.RequestType.NET_ONLY);
        manager.execute(request, PlanShareBackgroundResult.class, callback);
    }

    // Base URL from the "node" config entry, empty when it is not set
    @NotNull
    public final String getUrl() {
        String url;
        String config = MusicPlaybackManager.instance.getConfig("node");
        if (config == null) {
            url = "";
        } else {
            url = config;
        }
        return url;
    }

    private PlanApi() {
        INSTANCE = this;
        API_ME_PLAN_SHARE_BACKGROUND = "/api/v1/me/config/planShare";
        API_ME_PLAN_COMPLETE = "/api/v1/me/plansv2/complete";
        API_ME_PLAN = "/api/v1/me/plansv2";
    }

    static {
        new PlanApi();
    }
}
