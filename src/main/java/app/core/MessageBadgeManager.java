/*
 * Process-wide holder for the unread-message badge flag. refreshUnreadCount asks the message-count
 * requester for the unread total and stores whether it is at least one under key 0 in
 * MessageSettings. It skips the request when the user is not logged in or the config hides these
 * elements. openMessageCenter opens the circle message screen for logged-in users and records a
 * tracking event.
 */
package app.core;

import android.content.Context;

import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.league.app.me.CircleMsgActivity;
import com.quavivik.normandy.app.message.model.MessageCountResult;

public class MessageBadgeManager {
	private static MessageBadgeManager instance;

	private MessageBadgeManager() {
		// A new manager starts with the badge cleared.
		setUnreadBadge(false);
	}

	public static MessageBadgeManager getInstance() {
		// Double-checked locking creates the single instance once when first requested.
		if (null == instance) {
			synchronized (MessageBadgeManager.class) {
				if (null == instance) {
					instance = new MessageBadgeManager();
				}
			}
		}
		return instance;
	}

	public void requestUnreadCount() {
		refreshUnreadCount(true);
	}

	public void refreshUnreadCount(boolean isInit) {
		if(!UserSession.instance.isLogin(true))
			return ;
		if (!AppConfig4.instance.getConfig().isShowQuavivikElemnt()){
			return;
		}
		if (isInit) {
			// Clears the badge before the request so a stale value is not shown while it is
			// pending.
			setUnreadBadge(false);
		}
		MessageCountRequester.instance.request(new ResultCallback4() {
			@Override
			public void onSuccess(final AbsRequestData requestData, int requestId) {
				final MessageCountResult result = (MessageCountResult) requestData;
				handleSuccess(result, requestId);
			}

			@Override
			public boolean onError(final AbsRequestData requestData, int requestId) {
				final MessageCountResult result = (MessageCountResult) requestData;
				return handleError(result, requestId);
			}

			public void handleSuccess(final MessageCountResult result, int requestId) {
				// The base callback runs first, then the badge is shown for any unread count of 1
				// or more.
				super.onSuccess(result, requestId);
				setUnreadBadge(result.getData().getUnread() >= 1);
			}

			public boolean handleError(final MessageCountResult result, int requestId) {
				return super.onError(result, requestId);
			}
		});

	}


	private void setUnreadBadge(boolean isVisible) {
		// Key 0 in MessageSettings holds the unread-badge visibility.
		MessageSettings.getInstance().put(0, isVisible);
	}

	public void openMessageCenter(Context context) {
		// Exceptions from the login check, the launch or tracking are printed and swallowed, so a
		// failure never reaches the caller.
		try {
			if(UserSession.instance.isLogin(context,true)){
				CircleMsgActivity.start(context);
				EventTracker2.instance.track(context, "sidebar_message").send();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
