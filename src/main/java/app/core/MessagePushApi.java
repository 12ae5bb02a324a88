package app.core;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.normandy.app.me.remind.MessagePushConfigResult;

@Metadata(
	mv={1, 1, 7},
	k=1,
	d2={"Lcom/quavivik/normandy/app/me/remind/MessagePushApi;", "", "()V", "CONFIG_RECEIVE_MESSAGE", "", "CONFIG_RECEIVE_RATING_MESSAGE", "PUSH_CONFIG", "getPUSH_CONFIG", "()Ljava/lang/String;", "getMessagePushConfig", "", "callback", "Lcom/quavivik/hsinterface/http/HSAPICallback;", "Lcom/quavivik/normandy/app/me/remind/MessagePushConfigResult;", "putPushConfig", "isReceiveMessage", "", "isReceiveRatingMessage", "putReceiveMessagePushConfig", "isOpen", "putReceiveRatingMessagePushConfig", "normandy_qqRelease"},
	d1="\0.\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0005\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0014\u0010\t\u001a\u00020\n2\f\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\r0\fJ&\u0010\u000e\u001a\u00020\n2\u0006\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00102\f\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\r0\fH\u0002J\u001c\u0010\u0012\u001a\u00020\n2\u0006\u0010\u0013\u001a\u00020\u00102\f\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\r0\fJ\u001c\u0010\u0014\u001a\u00020\n2\u0006\u0010\u0013\u001a\u00020\u00102\f\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\r0\fR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u0014\u0010\u0006\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0007\u0010\b\u00a8\u0006\u0015",
	bv={1, 0, 2}
)
public final class MessagePushApi {
  private static String CONFIG_RECEIVE_MESSAGE;

  private static String CONFIG_RECEIVE_RATING_MESSAGE;

  @NotNull
  private static String PUSH_CONFIG;

  public static MessagePushApi INSTANCE = null;

  @NotNull
  public final String getPUSH_CONFIG() {
    return PUSH_CONFIG;
  }

  public final void getMessagePushConfig(@NotNull HSAPICallback<MessagePushConfigResult> callback) {
    HSAPIGetRequest request = new HSAPIGetRequest(ApiUtil2.getBaseUrl(), PUSH_CONFIG, ApiUtil2.getCommonParams())
        .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY);
    MusicPlaybackManager.instance.execute((WebRequest) request, MessagePushConfigResult.class, callback);
  }

  public final void putReceiveRatingMessagePushConfig(boolean isOpen, @NotNull HSAPICallback<MessagePushConfigResult> callback) {
    boolean receiveMessage = AppContext2.INSTANCE.getBoolean("remind_lesson_update_switch", false);

    this.putPushConfig(receiveMessage, isOpen, callback);
  }

  public final void putReceiveMessagePushConfig(boolean isOpen, @NotNull HSAPICallback<MessagePushConfigResult> callback) {
    boolean receiveRatingMessage = AppContext2.INSTANCE.getBoolean("pref_message_rating_switch", false);

    this.putPushConfig(isOpen, receiveRatingMessage, callback);
  }

  private final void putPushConfig(boolean isReceiveMessage, boolean isReceiveRatingMessage, HSAPICallback<MessagePushConfigResult> callback) {
    WebRequest request = new ApiPutRequest(ApiUtil2.getBaseUrl(), PUSH_CONFIG, ApiUtil2.getCommonParams())
        .addParam(CONFIG_RECEIVE_MESSAGE, (Object) String.valueOf(isReceiveMessage))
        .addParam(CONFIG_RECEIVE_RATING_MESSAGE, (Object) String.valueOf(isReceiveRatingMessage));
    MusicPlaybackManager.instance.execute(request, MessagePushConfigResult.class, callback);
  }

  private MessagePushApi() {
    INSTANCE = this;
    PUSH_CONFIG = "/api/v1/push_config/";
    CONFIG_RECEIVE_MESSAGE = "isReceiveMessage";
    CONFIG_RECEIVE_RATING_MESSAGE = "isReceiveRatingMessage";
  }

  static {
    CONFIG_RECEIVE_RATING_MESSAGE = "isReceiveRatingMessage";
    CONFIG_RECEIVE_MESSAGE = "isReceiveMessage";
    PUSH_CONFIG = "/api/v1/push_config/";
    new MessagePushApi();
  }
}
