package app.core;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.normandy.app.card.model.CardListDetailResult;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.normandy.data.apimodel.card.CardListResult;
import com.quavivik.normandy.data.apimodel.card.UserSyncResult;

import org.apache.http.entity.StringEntity;

@Metadata(mv = {1, 1, 7}, bv = {1, 0, 2}, k = 1, d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u0016\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J.\u0010\u0006\u001a\u00020\u00072\b\u0010\b\u001a\u0004\u0018\u00010\t2\u0006\u0010\n\u001a\u00020\u00042\f\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\r0\f2\u0006\u0010\u000e\u001a\u00020\u000fR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D¢\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082D¢\u0006\u0002\n\u0000¨\u0006\u0010", d2 = {"Lcom/quavivik/normandy/app/card/CardAPI;", "", "()V", "PARAM_CARD_IDS", "", "PATH_CARD_DETAIL", "requestCardInfo", "", "cardIds", "", "token", "callback", "Lcom/quavivik/hsinterface/http/HSAPICallback;", "Lcom/quavivik/normandy/app/card/model/CardListDetailResult;", "requestType", "Lcom/quavivik/hsinterface/http/HSAPIGetRequest$RequestType;", "normandy_qqRelease"})
public final class CardApi {
	private static final String PARAM_CARD_IDS = "cardIds";
    public static final CardApi INSTANCE = new CardApi();
	private static final String PATH_CARD_DETAIL = "/Card/Detail";
	private static final String PATH_USER_SYNC = "/User/Sync";
	private static final String PATH_USER_UPLOAD = "/User/Sync/Upload";
	private static final String PATH_CARD_LIST = "/Card/List";
	
	private CardApi() {
	}
	
	/**
	 * 请求单词卡详情
	 * @param cardIds 单词卡ID集合，可为空
	 * @param token 请求使用的 token
	 * @param callback 处理回调
	 * @param requestType 请求的方式
	 */
	public final void requestCardInfo(@Nullable long[] cardIds, @NotNull String token, @NotNull HSAPICallback<CardListDetailResult> callback, @NotNull HSAPIGetRequest.RequestType requestType) {
	    Intrinsics.checkParameterIsNotNull(token, "token");
	    Intrinsics.checkParameterIsNotNull(callback, "callback");
	    Intrinsics.checkParameterIsNotNull(requestType, "requestType");
	    StringBuilder stringBuilder = new StringBuilder();
      // 以逗号拼接所有单词卡ID
      if (cardIds != null && cardIds.length > 0) {
         int length = cardIds.length;
         int index = 0;

         for(int lastIndex = length - 1; index <= lastIndex; ++index) {
            stringBuilder.append(cardIds[index]);
            if (index < length - 1) {
	      stringBuilder.append(',');
            }

            if (index == lastIndex) {
               break;
            }
         }
      }

      MusicPlaybackManager manager = MusicPlaybackManager.INSTANCE;
      WebRequest request = (new HSAPIGetRequest(ApiUtil.getHost(), PATH_CARD_DETAIL, token)).setRequestType(requestType).addParam(PARAM_CARD_IDS, (Object)stringBuilder.toString());
      Intrinsics.checkExpressionValueIsNotNull(request, "HSAPIGetRequest(ApiUtil.…stringBuilder.toString())");
      manager.sendRequest(request, CardListDetailResult.class, callback);
  }

	/** 同步用户状态：上传 params 中的属性，得到服务器保存的全部属性与同步时间。 */
	public final void syncUserInfo(UserSyncResult.UserSyncWrapper params, String token, HSAPICallback<UserSyncResult> callback) {
		MusicPlaybackManager.INSTANCE.sendRequest(jsonPost(PATH_USER_SYNC, params, token), UserSyncResult.class, callback);
	}

	/** 把试用账户的单词卡与学习记录上传到登录账户。 */
	public final void uploadLocalInfo(UserSyncResult.UserSyncWrapper params, String token, HSAPICallback<BooleanRequestData> callback) {
		MusicPlaybackManager.INSTANCE.sendRequest(jsonPost(PATH_USER_UPLOAD, params, token), BooleanRequestData.class, callback);
	}

	/** 用户订阅的单词卡，从 start 起最多 limit 张。 */
	public final void getCardList(int start, int limit, String token, HSAPICallback<CardListResult> callback) {
		MusicPlaybackManager.INSTANCE.sendRequest(new HSAPIGetRequest(ApiUtil.getHost(), PATH_CARD_LIST, token)
				.addParam("start", start).addParam("limit", limit), CardListResult.class, callback);
	}

	private static WebRequest jsonPost(String path, Object body, String token) {
		return new ApiJsonPostRequest(ApiUtil.getHost(), path, new StringEntity(JSONHammer.instance.toJsonString(body), "UTF-8"), "application/json", token);
	}
}
