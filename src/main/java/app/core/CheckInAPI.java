package app.core;

import org.jetbrains.annotations.NotNull;
import com.quavivik.normandy.app.me.checkin.model.CommonCheckInRequestBody;
import com.quavivik.normandy.app.me.checkin.model.CommonCheckInResult;


import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 7}, d2 = {"Lcom/quavivik/normandy/app/me/checkin/CheckInAPI;", "", "()V", "PATH_USER_CENTER_CHECK_IN", "", "CommonCheckIn", "", "body", "Lcom/quavivik/normandy/app/me/checkin/model/CommonCheckInRequestBody;", "callback", "Lcom/quavivik/hsinterface/http/HSAPICallback;", "Lcom/quavivik/normandy/app/me/checkin/model/CommonCheckInResult;", "normandy_qqRelease"}, k = 1, d1 = {"\u0000(\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\u001c\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\f\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u000b0\nR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D¢\u0006\u0002\n\u0000¨\u0006\f"}, bv = {1, 0, 2})
public final class CheckInAPI {
	private static String PATH_USER_CENTER_CHECK_IN;
	public static CheckInAPI INSTANCE;

	public final void CommonCheckIn(@NotNull CommonCheckInRequestBody body, @NotNull HSAPICallback<CommonCheckInResult> callback) {
		Intrinsics.checkParameterIsNotNull(body, "body");
		Intrinsics.checkParameterIsNotNull(callback, "callback");
		RequestExecutor2 executor = RequestExecutor2.instance;
		WebRequest request = new UserCenterRequestWrapper((WebRequest)(new ApiJsonPostRequest(ApiUtil2.getHost(), PATH_USER_CENTER_CHECK_IN, KHttpEntityUtils.INSTANCE.getEntityFromClass(body), "application/json", ApiUtil2.getUserToken()))).wrap();
		Intrinsics.checkNotNullExpressionValue(request, "APIRequestUserCenterWrap…rToken())).wrappedRequest");
		executor.execute(request, CommonCheckInResult.class, callback);
	}

	private CheckInAPI() {
		INSTANCE = this;
		PATH_USER_CENTER_CHECK_IN = "/checkin";
	}

	static {
		new CheckInAPI();
	}
}
