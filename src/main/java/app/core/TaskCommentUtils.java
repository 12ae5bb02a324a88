/*
 * Helpers for task comments. One checks whether the session user owns a comment. The other builds
 * the detail model by splitting the main comment into lines and parsing each line into rich-text
 * items.
 */
package app.core;

import com.quavivik.hstaskcomment.api.model.RichContentInfo;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hstaskcomment.api.model.TaskComment;

import java.util.ArrayList;
import java.util.List;

public class TaskCommentUtils
{
	public static boolean isMainCommentOwner(TaskComment taskComment)
	{
		if (taskComment != null && taskComment.getMainComment() != null)
		{
			// Both ids are compared as primitive longs, so they match by value rather than by
			// object.
			return taskComment.getMainComment().getUser().getId() == UserSession.instance.getUserId().longValue();
		}

		return false;
	}

	public static CommentDetailModel buildCommentDetail(TaskComment taskComment)
	{
		// The comment and its main comment must be non-null, because this method does not check
		// them the way isMainCommentOwner does.
		CommentDetailModel model = new CommentDetailModel();
		model.setComment(taskComment);

		List<String> contents = CommentTextFormatter.splitLines(taskComment.getMainComment().getContent());
		List<RichTextItemModel> itemModels = new ArrayList<RichTextItemModel>();

		for (String content : contents)
		{
			Logger5.debug("getTopicDetailModel? " + content);

			RichContentInfo richContentInfo = new RichContentInfo();
			richContentInfo.setContent(content);
			// Every line gets the same contentExt, so each line is parsed against the whole
			// comment's extension data.
			richContentInfo.setContentExt(taskComment.getMainComment().getContentExt());

			List<RichTextItemModel> items = CommentTextFormatter.parseItems(richContentInfo);
			itemModels.addAll(items);
		}

		for (RichTextItemModel m : itemModels)
		{

		}

		model.setSubList(itemModels);

		return model;
	}
}
