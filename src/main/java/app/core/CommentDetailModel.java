/*
 * Pairs one task comment with the rich-text items parsed from its main comment, exposed as the
 * expandable sub-list.
 */
package app.core;

import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hstaskcomment.api.model.TaskComment;

import java.util.List;

public class CommentDetailModel implements ExpandableItem<RichTextItemModel>
{
	private TaskComment comment;
	/**
	 * Stays null until setSubList is called, and the getter returns this same list.
	 */
	private List<RichTextItemModel> subList;

	public TaskComment getComment()
	{
		return comment;
	}

	public void setComment(TaskComment comment)
	{
		this.comment = comment;
	}

	@Override
	public List<RichTextItemModel> getSubList()
	{
		return subList;
	}

	@Override
	public void setSubList(List<RichTextItemModel> itemList)
	{
		this.subList = itemList;
	}
}
