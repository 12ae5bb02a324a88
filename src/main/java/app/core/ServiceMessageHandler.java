/*
 * Turns messages sent to the push service into calls on that service and on helper singletons, all
 * run on the given Looper's thread. A message whose bundle carries a non-blank action other than
 * the default goes to ActionDispatcher2. Any other message is routed by its what code. Some codes
 * post delayed follow-up messages back onto this same handler, so connect and retry steps run one
 * at a time in queue order. Log tags and texts come from a string table built once in the static
 * initializer.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.c.b.a;

/**
 * Handles internal messages that are passed to the PushService for processing
 */
final class ServiceMessageHandler extends Handler {
	/**
	 * Shared target of every case; its context is passed on to the helper singletons.
	 */
	final PushService service;

	public ServiceMessageHandler(PushService pushService, Looper looper) {
		super(looper);
		service = pushService;
	}

	@Override
	public final void handleMessage(final Message message) {
		super.handleMessage(message);
		LogFacade.logVerbose(lookupStrings[5], lookupStrings[4] + message.toString());
		try {
			Bundle bundle = message.getData();
			// Starts empty so a message without a bundle skips the dispatcher and falls through to
			// the switch on what.
			String action = "";
			if (bundle != null)
				action = bundle.getString(lookupStrings[1]);
			if (!StringUtils4.isBlank(action) && !action.equals(ActionConstants.defaultAction)) {
				// prepare is called on every dispatch, always before dispatch.
				ActionDispatcher2.prepare();
				ActionDispatcher2.dispatch(service.context, action, bundle);
			} else {
				switch (message.what) {
				case 1001:
					LogFacade.logDebug(lookupStrings[5], lookupStrings[8]);
					JsonBuilder.build(service.context.getApplicationContext());
					SdkSettings.apply(service.context, a.b);
					break;
				case 1031:
					JsonBuilder.build(service.context.getApplicationContext());
					break;
				case 1003:
					service.end();
					break;
				case 1004:
					service.setConnectionEnabled(true);
					break;
				case 1005:
					service.setConnectionEnabled(false);
					break;
				case 1006:
					// Clears any pending retry and connect first, so repeated 1006 messages within
					// three seconds keep pushing one retry back rather than stacking several.
					removeMessages(1011);
					removeMessages(1010);
					sendEmptyMessageDelayed(1011, 3000L);
					break;
				case 1007:
					// Not preceded by removeMessages, so two 1007 messages 50 ms apart queue two
					// connects unless a 1006 clears them first.
					sendEmptyMessageDelayed(1010, 200L);
					break;
				case 1010:
					// Posted by case 1007; reconnects with whatever connectionState the service
					// holds when this message runs.
					service.connectAsync(service.connectionState);
					break;
				case 1011:
					service.retry();
					break;
				case 1002:
					AnalyticsManager.flushPending(service.context);
					break;
				case 1022:
					service.processPendingTasks();
					break;
				case 1032:
					RequestTracker.getInstance().track(service.context);
					break;
				case 7301:
					service.setServerBackFlag(message.getData()
							.getLong(lookupStrings[7]));
					break;
				case 7307:
					StateHolder.flag.set(false);
					break;
				case 7303:
					service.processTimedCmdResponse(message.getData().getLong(
							lookupStrings[7]));
					break;
				case 7304:
					service.processCmdAck(message.getData().getLong(
							lookupStrings[7]));
					break;
				case 7306:
					service.processCmdResult(message.getData().getLong(
							lookupStrings[7]), message.arg2);
					break;
				case 7401:
					final Bundle data = message.getData();
					// Logs a warning and skips processing when the bundle is missing.
					if (data == null) {
						LogFacade.logWarn(lookupStrings[5], lookupStrings[6]);
						break;
					}
					final int messageId = data.getInt(lookupStrings[13]);
					final byte[] rid = data.getByteArray(lookupStrings[12]);
					final String appKey = data.getString(lookupStrings[10]);
					MessageProcessor.getInstance().processData(rid, appKey,
							messageId);
					break;
				case 7402:
					final Bundle dataDelay = message.getData();
					if (dataDelay == null) {
						LogFacade.logWarn(lookupStrings[5], lookupStrings[3]);
						break;
					}
					final String appkey = dataDelay.getString(lookupStrings[10]);
					final long device_key = message.getData().getLong(lookupStrings[7]);
					MessageProcessor.getInstance().processTimed(device_key,
							appkey, message.obj);
					break;
				case 7403:
					// Only a PushMessage in obj is processed; a null or other object is logged
					// under its own message and dropped.
					if (message.obj != null) {
						if (message.obj instanceof PushMessage)
							MessageProcessor.getInstance().processPush(
									(PushMessage) message.obj);
						else
							LogFacade
									.logWarning(lookupStrings[5], lookupStrings[11]);
					} else
						LogFacade.logWarning(lookupStrings[5], lookupStrings[2]);
					break;
				case 7404:
					if (message.obj != null) {
						if (message.obj instanceof PushMessage)
							MessageProcessor.getInstance().processNotification(
									(PushMessage) message.obj);
						else
							LogFacade
									.logWarning(lookupStrings[5], lookupStrings[0]);
					} else
						LogFacade.logWarning(lookupStrings[5], lookupStrings[14]);
					break;
				default:
					// Unknown codes are logged with the numeric code appended, e.g. 9999.
					LogFacade.logWarning(lookupStrings[5], lookupStrings[9] + message.what);
					break;
				}
			}

		} catch (Exception exception) {
		}
	}

	private static final String[] lookupStrings;

	// Decodes the string table: each char is XORed with a repeating five-value key
	static {
		// Fifteen entries, indexed 0 to 14 by handleMessage; the index picks the entry, not its
		// text.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] as = new String[15];
		for (int j = 0; j < as.length; j++) {
			char[] ac = encoded[j].toCharArray();
			int i1 = 0;
			do {
				int k;
				// The key position is the char index mod 5, so char 7 uses case 2 and char 10
				// wraps back to case 0.
				switch (i1 % 5) {
				case 0:
					k = 113;
					break;
				case 1:
					k = 71;
					break;
				case 2:
					k = 82;
					break;
				case 3:
					k = 106;
					break;
				default:
					k = 64;
					break;
				}
				ac[i1] = (char) (ac[i1] ^ k);
				i1++;
			} while (i1 < ac.length);
			// Each decoded entry is interned once, so later lookups share one String instance.
			as[j] = new String(ac).intern();
		}
		lookupStrings = as;
	}

}
