/*
 * Image-load targets that draw into one view of a RemoteViews and then push that RemoteViews out
 * through a subclass's updateWidget. Both a loaded bitmap and a placeholder go through the same
 * update step. AppWidgetTarget refreshes a set of home-screen widgets, and NotificationTarget
 * re-posts a notification. TargetKey, built from the RemoteViews and view id, is the key handed to
 * the superclass.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

abstract class RemoteViewsTarget extends Downloader2<RemoteViewsTarget.TargetKey> {
	final int viewId;
	final RemoteViews remoteViews;

	/**
	 * The key is created here from the same remoteViews and viewId that the fields keep, so two
	 * targets on the same view of the same RemoteViews get equal keys.
	 */
	RemoteViewsTarget(Picasso picasso, ImageRequest data, RemoteViews remoteViews, int viewId, int errorResId, boolean memoryPolicy, String downloaderName) {
		super(picasso, new TargetKey(remoteViews, viewId), data, memoryPolicy, false, errorResId, null, downloaderName);
		this.remoteViews = remoteViews;
		this.viewId = viewId;
	}

	/**
	 * The bitmap is only placed into the RemoteViews. Nothing appears until updateWidget sends it
	 * to the system.
	 */
	@Override void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		remoteViews.setImageViewBitmap(viewId, bitmap);
		updateWidget();
	}

	/**
	 * A placeholderResId of 0 means no placeholder, so the view and the widget are left untouched.
	 */
	@Override public void showPlaceholder() {
		if (placeholderResId != 0) {
			setPlaceholderResource(placeholderResId);
		}
	}

	void setPlaceholderResource(int placeholderResId) {
		remoteViews.setImageViewResource(viewId, placeholderResId);
		updateWidget();
	}

	/**
	 * Each subclass decides where the changed RemoteViews is delivered. This is called after every
	 * image change.
	 */
	abstract void updateWidget();

	static class AppWidgetTarget extends RemoteViewsTarget {
		private final int[] appWidgetIds;

		AppWidgetTarget(Picasso picasso, ImageRequest data, RemoteViews remoteViews, int viewId,
			int[] appWidgetIds, boolean memoryPolicy, int errorResId, String downloaderName) {
			super(picasso, data, remoteViews, viewId, errorResId, memoryPolicy, downloaderName);
			this.appWidgetIds = appWidgetIds;
		}

		/**
		 * All ids in appWidgetIds receive the same RemoteViews.
		 */
		@Override void updateWidget() {
			AppWidgetManager manager = AppWidgetManager.getInstance(picasso.context);
			manager.updateAppWidget(appWidgetIds, remoteViews);
		}
	}

	static class NotificationTarget extends RemoteViewsTarget {
		private final int notificationId;
		private final Notification notification;

		NotificationTarget(Picasso picasso, ImageRequest data, RemoteViews remoteViews, int viewId,
			int notificationId, Notification notification, boolean memoryPolicy, int errorResId,
			String downloaderName) {
			super(picasso, data, remoteViews, viewId, errorResId, memoryPolicy, downloaderName);
			this.notificationId = notificationId;
			this.notification = notification;
		}

		/**
		 * Posting under the same notificationId replaces any notification already shown with that
		 * id.
		 */
		@Override void updateWidget() {
			NotificationManager manager = (NotificationManager) SystemServices.getService(picasso.context, "notification");
			manager.notify(notificationId, notification);
		}
	}

	static class TargetKey {
		final int viewId;
		final RemoteViews remoteViews;

		TargetKey(RemoteViews remoteViews, int viewId) {
			this.remoteViews = remoteViews;
			this.viewId = viewId;
		}

		/**
		 * Equality needs both the same view id and equal RemoteViews. A subclass instance never
		 * equals a TargetKey because the classes must match exactly.
		 */
		@Override public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			TargetKey remoteViewsAction = (TargetKey) o;
			return viewId == remoteViewsAction.viewId && remoteViews.equals(remoteViewsAction.remoteViews);
		}

		/**
		 * Combines the same two fields that equals compares, so equal keys hash alike.
		 */
		@Override public int hashCode() {
			int result = remoteViews.hashCode();
			result = 31 * result + viewId;
			return result;
		}
	}
}
