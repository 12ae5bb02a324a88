/*
 * Fills list row views from task data: the title, a subscriber count rendered from an HTML string
 * resource, a subscribed marker, a cover image loaded from the small-size form of the image URL,
 * the type icon and title, and the level. It also fills group headers and listening-task rows.
 * Each bind method returns without touching any view when a required argument is null.
 */
package app.core;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.quavivik.hssubtask.R;
import com.quavivik.hstask.api.model.Task;

/**
 * Utilities for task list view item data bind
 *
 */
public class TaskListItemBinder {
	/**
	 * Any other mode value shows the subscribed marker according to the task's subscription state.
	 */
	public static final int MODE_HIDE_SUBSCRIBE = 1; // hide subscribed info

	public static void bindTaskItem(Context context, Task task, View itemView,
			int mode) {
		if (context == null || task == null || itemView == null) {
			return;
		}

		// title
		ViewFinder2.findTextView(itemView, R.id.task_store_list_item_title).setText(
				task.getTitle());

		// subscribers
		ViewFinder2.findTextView(itemView, R.id.task_store_list_item_subscribers).setText(
				Html.fromHtml(context.getString(
						R.string.task_subscribe_count,
						task.getSubscribeCount())));

		// Hides both the subscribed marker and the subscriber count.
		if (mode == MODE_HIDE_SUBSCRIBE) {
			ViewFinder2.findTextView(itemView, R.id.task_store_list_item_add_status)
				.setVisibility(View.GONE);
			ViewFinder2.findTextView(itemView, R.id.task_store_list_item_subscribers)
                .setVisibility(View.GONE);
		} else {
			ViewFinder2.findTextView(itemView, R.id.task_store_list_item_add_status)
                .setVisibility(
                        task.isSubscribed() ? View.VISIBLE : View.GONE);
		}

		// cover
		ImageLoader5.INSTANCE.displayImage(
				ImageUtils.toSmallUrl(task.getImageUrl()),
				ViewFinder2.findImageView(itemView, R.id.task_store_list_item_cover));

		// type
		if (task.getType() != null) {
			ImageLoader5.INSTANCE.displayImage(task.getType().getIcon(),
					ViewFinder2.findImageView(itemView, R.id.task_store_list_item_type_icon));
			ViewFinder2.findTextView(itemView, R.id.task_store_list_item_type).setText(
					task.getType().getTitle());
		} else {
			// Without a type, the row falls back to a bundled icon and clears the type text, so no
			// value from an earlier bind stays on the view.
			ViewFinder2.findImageView(itemView, R.id.task_store_list_item_type_icon)
                .setImageResource(R.drawable.icon_list_sound);
			ViewFinder2.findTextView(itemView, R.id.task_store_list_item_type).setText("");
		}

		// level
		if (task.getLevel() != null) {
			ViewFinder2.findTextView(itemView, R.id.task_store_list_item_level).setText(
					task.getLevel().getTitle());
		} else {
			// The level text is cleared, not left as it was, when the task has no level.
			ViewFinder2.findTextView(itemView, R.id.task_store_list_item_level).setText("");
		}
	}

	public static void bindGroupTitle(Context context, String title,
			View groupView) {
		if (context == null || title == null || groupView == null) {
			return;
		}

		ViewFinder2.findTextView(groupView, R.id.group_title).setText(title);
	}

	/**
	 * Binds only the title and the small-size cover image.
	 */
	public static void bindListeningTaskItem(Context context, Task validTask,
			View taskItem, int itemPosition) {
		if (context==null||validTask==null||taskItem==null) {
			return;
		}
		ViewFinder2.findTextView(taskItem, R.id.listening_task_list_item_title).setText(validTask.getTitle());
		ImageLoader5.INSTANCE.displayImage(ImageUtils.toSmallUrl(validTask.getImageUrl()),
				ViewFinder2.findImageView(taskItem, R.id.listening_task_list_item_cover));
	}
}
