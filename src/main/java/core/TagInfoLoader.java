/*
 * Builds one GET request to the "node" service URL and passes it to RequestExecutor2, which parses
 * the answer as TagInfoListResult and reports to the callback.
 */
package core;

import com.quavivik.comment.input.model.TagInfoListResult;
import com.quavivik.hsinterface.http.HSAPIGetRequest;

import app.core.AppContext;
import app.core.RequestExecutor2;
import app.core.ResultCallback4;

/**
 * Loads the category tags of a circle.
 */
public final class TagInfoLoader {

    /**
     * The %s takes the circle id, which String.format writes as decimal digits. For example, 42
     * gives /api/v1/circles/42/tags.
     */
    private static final String PATH_CIRCLE_TAGS = "/api/v1/circles/%s/tags";

    private TagInfoLoader() {
    }

    public static void load(long circleId, ResultCallback4 callback) {
        HSAPIGetRequest request = new HSAPIGetRequest(RequestExecutor2.INSTANCE.getUrl("node"),
                String.format(PATH_CIRCLE_TAGS, circleId), AppContext.getInstance().getAccessToken());
        RequestExecutor2.INSTANCE.execute(request, TagInfoListResult.class, callback);
    }
}
