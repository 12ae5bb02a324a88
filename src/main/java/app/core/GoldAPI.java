package app.core;

import org.jetbrains.annotations.NotNull;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.normandy.app.me.gold.CommonBalanceResult;


import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 7}, d2 = {"Lcom/quavivik/normandy/app/me/gold/GoldAPI;", "", "()V", "PARAM_USER_TOKEN", "", "PATH_USER_CENTER_BALANCE", "getCommonBalances", "", "callback", "Lcom/quavivik/hsinterface/http/HSAPICallback;", "Lcom/quavivik/normandy/app/me/gold/CommonBalanceResult;", "normandy_qqRelease"}, k = 1, d1 = {"\u0000$\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\u0014\u0010\u0006\u001a\u00020\u00072\f\u0010\b\u001a\b\u0012\u0004\u0012\u00020\n0\tR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D¢\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082D¢\u0006\u0002\n\u0000¨\u0006\u000b"}, bv = {1, 0, 2})
public final class GoldAPI {
	private static String PARAM_USER_TOKEN;
	public static GoldAPI INSTANCE;
	private static String PATH_USER_CENTER_BALANCE;

	public final void getCommonBalances(@NotNull ResultCallback4<CommonBalanceResult> callback) {
		Intrinsics.checkParameterIsNotNull(callback, "callback");
		RequestExecutor2 executor = RequestExecutor2.instance;
		HSAPIGetRequest getRequest = new HSAPIGetRequest(ApiUtil2.getHost(), PATH_USER_CENTER_BALANCE, ApiUtil2.getUserToken());
		WebRequest request = new UserCenterRequestWrapper(getRequest.addParam(PARAM_USER_TOKEN, (Object)ApiUtil2.getUserToken())).wrap();
		Intrinsics.checkNotNullExpressionValue(request, "APIRequestUserCenterWrap…rToken())).wrappedRequest");
		executor.execute(request, CommonBalanceResult.class, (ResultCallback4)callback);
	}

	private GoldAPI() {
		INSTANCE = this;
		PATH_USER_CENTER_BALANCE = "/fund/balance";
		PARAM_USER_TOKEN = "access_token";
	}

	static {
		new GoldAPI();
	}
}
