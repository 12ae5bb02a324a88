package app.core;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hstask.lesson.pay.model.OrderCreateResult;
import com.quavivik.hstask.lesson.pay.model.OrderInfo;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.text.StringsKt;

@kotlin.Metadata(mv = {1, 1, 6}, d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0003\u0018\u0000 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, d2 = {"Lcom/quavivik/hstask/lesson/pay/PayAPI;", "", "()V", "Companion", "hstask_release"}, k = 1, bv = {1, 0, 1})
public final class PayApi {
    private static java.lang.String createOrderPath = "/api/v1/orders2";
    private static java.lang.String payByCodePath = "/api/v1/transactions";
    @org.jetbrains.annotations.NotNull
    public static final Companion Companion = new Companion();
    
    @org.jetbrains.annotations.NotNull
    public static final java.lang.String getPayByCodePath() {
        return payByCodePath;
    }
    
    @org.jetbrains.annotations.NotNull
    public static final java.lang.String getCreateOrderPath() {
        return createOrderPath;
    }
    
    public PayApi() {
        super();
    }
    
    @kotlin.Metadata(mv = {1, 1, 6}, d1 = {"\u00002\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u001c\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\f\u0010\r\u001a\b\u0012\u0004\u0012\u00020\u000f0\u000eJ4\u0010\u0010\u001a\u00020\n2\u0006\u0010\u0011\u001a\u00020\u00042\u0006\u0010\u0012\u001a\u00020\u00042\u0006\u0010\u0013\u001a\u00020\u00042\u0006\u0010\u0014\u001a\u00020\u00042\f\u0010\r\u001a\b\u0012\u0004\u0012\u00020\u00150\u000eR\u0014\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\u0000\u001a\u0004\b\b\u0010\u0006\u00a8\u0006\u0016"}, d2 = {"Lcom/quavivik/hstask/lesson/pay/PayAPI$Companion;", "", "()V", "CREATE_ORDER", "", "getCREATE_ORDER", "()Ljava/lang/String;", "PAY_BY_CODE", "getPAY_BY_CODE", "createOrder", "", "order", "Lcom/quavivik/hstask/lesson/pay/model/OrderInfo;", "callback", "Lcom/quavivik/hsinterface/http/HSAPICallback;", "Lcom/quavivik/hstask/lesson/pay/model/OrderCreateResult;", "createOrderByCode", "tag", "taskId", "groupIds", "code", "Lcom/quavivik/hsbase/api/apimodel/BaseRequestData;", "hstask_release"}, k = 1, bv = {1, 0, 1})
    public static final class Companion {
        
        private final java.lang.String getPayByCodePath() {
            return PayApi.getPayByCodePath();
        }
        
        private final java.lang.String getCreateOrderPath() {
            return PayApi.getCreateOrderPath();
        }
        
        public final void createOrderByCode(@org.jetbrains.annotations.NotNull
        java.lang.String tag, @org.jetbrains.annotations.NotNull
        java.lang.String taskId, @org.jetbrains.annotations.NotNull
        java.lang.String groupIds, @org.jetbrains.annotations.NotNull
        java.lang.String code, @org.jetbrains.annotations.NotNull
        ResultCallback<BaseRequestData> callback) {
            try {
                JSONObject object = new JSONObject();
                object.put("taskId", taskId);
                object.put("groupIds", new JSONArray(StringsKt.split(groupIds, new java.lang.String[]{","}, false, 0)));
                object.put("code", code);
                StringEntity entity = new StringEntity(object.toString(), "UTF-8");
                // mask 16 leaves the fifth argument at its default value
                ApiService.DefaultImpls.requestWithTag$default(ApiClient.instance,
                        new PostRequest(PayServer.instance.getBaseUrl(), getPayByCodePath(), entity,
                        "application/json", AppContext.getInstance().getHeaders()), BaseRequestData.class, callback, tag, null, 16, null);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
        
        public final void createOrder(@org.jetbrains.annotations.NotNull
        OrderInfo order, @org.jetbrains.annotations.NotNull
        ResultCallback<OrderCreateResult> callback) {
            try {
                java.lang.String json = JsonHelper.instance.toJson(order);
                LogUtils.d("raw=" + json);
                StringEntity entity = new StringEntity(json, "UTF-8");
                ApiClient.instance.request(new PostRequest(OrderServer.instance.getBaseUrl(), getCreateOrderPath(), entity,
                        "application/json", AppContext.getInstance().getHeaders()), OrderCreateResult.class, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Rethrows any throwable unchanged without declaring checked exceptions.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
        
        private Companion() {
            super();
        }
    }
}
