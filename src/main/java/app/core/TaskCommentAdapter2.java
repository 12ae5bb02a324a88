/*
 * Adapts a two-level list of comment detail models into an expandable comment view. Group 0 is the
 * main comment header, and every later group is a grade comment row. Group 0's children are rich
 * text items followed by one bottom row with reply and like counts. The base adapter asks for view
 * types, calls the new…View methods to inflate a layout and attach a holder, and calls the
 * update…View methods to bind data through that holder. All user actions are forwarded through the
 * single listener set by setCommentListener.
 */
package app.core;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hstaskcomment.R;
import com.quavivik.hstaskcomment.api.model.BaseCircleUserInfo;
import com.quavivik.hstaskcomment.api.model.CommentInfo;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hstaskcomment.api.model.TaskComment;
import com.quavivik.hstaskcomment.view.RichTextView;

import java.util.ArrayList;
import java.util.List;

public class TaskCommentAdapter2 extends LevelListAdapter implements RichTextView.ItemClickListener, AdapterView.OnItemClickListener {
	class GroupHeaderHolder {
		private ImageView avatar;
		private TextView name;
		private View sign;
		private TextView level;
		private TextView createTime;
		private View more;
	}

	class BottomViewHolder {
		private View onlyForLouzhu;
		private TextView commentText;
		private TextView favText;
		private View bottomLine;
		private View gradeCommentsContainer;
		private View gradeCommentHint;
	}

	private static final int TYPE_GROUP_HEADER = 1;

	/** 神评论 */
	private static final int TYPE_GRADE_COMMENT = 2;

	private static final int TYPE_BOTTOM = 3;

	/**
	 * Group types and child types are separate ranges, so this sharing the value 2 with
	 * TYPE_GRADE_COMMENT does not clash: getGroupType returns 1 or 2, and getChildType returns 2
	 * or 3.
	 */
	private static final int TYPE_RICH_TEXT = 2;

	class GradeCommentHolder {
		TextView text;
		ImageView delete;
	}

	class RichViewHolder {
		private RichTextView richTextView;
	}

	public interface CommentActionListener {
		/** 评论查看 */
		void OnTopicCommentComment(int position, View view, View parent);

		void OnTopicCommentReport(int position, View view, View parent);

		void OnTopicCommentDelete(int position, View view, View parent);

		void OnTopicCommentLike(int position, View view, View parent);

		/** 神评论删除 */
		void OnTopicGradeCommentDelete(int position, int commentid, View view, View parent);

		/** 神评点击 */
		void OnTopicGradeCommentClick(int position, int commentid, View view, View parent);

		/** 神评长按 */
		void OnTopicGradeCommentLongClick(int position, int commentid, View view, View parent);

		/** 图片查看 */
		void onRichTextImageClick(RichTextItemModel item);

		/** 评论触发长按 */
		void OnCommentLongClick(int groupPosition, int childPosition, View view, View parent);
	}

	private static final int ACTION_DELETE = 0;

	private static final int ACTION_REPORT = 1;

	private DropdownAdapter actionMenu;

	private CommentMenuItem deleteItem;

	private CommentMenuItem reportItem;

	private CommentActionListener commentListener;

	/**
	 * The dropdown menu and both menu items are built once and reused on every header bind. Menu
	 * clicks come back to this adapter's onItemClick.
	 */
	public TaskCommentAdapter2(Context context, List items) {
		super(context, items);
		actionMenu = new DropdownAdapter(context);
		actionMenu.setOnItemClickListener(this);
		deleteItem = new CommentMenuItem(context, ACTION_DELETE, 0, R.string.delete);
		reportItem = new CommentMenuItem(context, ACTION_REPORT, 0, R.string.report);

	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// isCommentVisible is false for every position, so group 0 takes the second branch: the
		// base count plus one for the bottom row. For example, 3 rich text items give 4 children.
		if (groupPosition == 0 && isCommentVisible(0)) {
			return 1;
		} else if (groupPosition == 0) {
			return super.getChildrenCount(groupPosition) + 1;
		} else {
			return super.getChildrenCount(groupPosition);
		}
	}

	@Override
	protected View newGroupView(LayoutInflater inflater, int groupPosition, ViewGroup parent) {
		View result;
		switch (getGroupType(groupPosition)) {
		case TYPE_GROUP_HEADER:
			result = inflater.inflate(R.layout.view_task_comment_detail_group_header, parent, false);

			GroupHeaderHolder holder = new GroupHeaderHolder();
			holder.avatar = (ImageView) result.findViewById(R.id.topic_detail_group_avatar);

			holder.name = (TextView) result.findViewById(R.id.topic_detail_group_name);

			holder.sign = result.findViewById(R.id.topic_detail_group_sign);
			holder.level = (TextView) result.findViewById(R.id.topic_detail_user_level);
			holder.createTime = (TextView) result.findViewById(R.id.topic_detail_group_create_time);

			holder.more = result.findViewById(R.id.topic_detail_group_more);
			// The holder is stored as the view's tag so the matching case in bindGroupView can
			// cast it back.
			result.setTag(holder);
			break;
		case TYPE_GRADE_COMMENT:

			result = inflater.inflate(R.layout.view_task_comment_detail_grade_comment_item, parent, false);
			GradeCommentHolder gradeCommentHolder = new GradeCommentHolder();
			gradeCommentHolder.text = (TextView) result.findViewById(R.id.topic_detail_grade_comment_text);
			gradeCommentHolder.delete = (ImageView) result.findViewById(R.id.topic_detail_grade_comment_delete);
			result.setTag(gradeCommentHolder);
			break;
		default:
			result = null;
			break;
		}
		return result;
	}

	@Override
	protected void updateGroupView(View convertView, ExpandableItem item, int groupPosition, ViewGroup parent) {
		bindGroupView(convertView, (CommentDetailModel) item, groupPosition, parent);
	}

	protected void bindGroupView(final View convertView, CommentDetailModel item, final int groupPosition, final ViewGroup group) {
		switch (getGroupType(groupPosition)) {

		case TYPE_GROUP_HEADER:
			GroupHeaderHolder holder = (GroupHeaderHolder) convertView.getTag();
			TaskComment comment = item.getComment();
			// This plain name is overwritten further down by the nickname-aware text.
			holder.name.setText(comment.getMainComment().getUser().getName());
			holder.createTime.setText(DateFormatter.format(comment.getMainComment().getTime(), "yyyy-MM-dd"));
			// When the current user owns the main comment, the avatar comes from the session user
			// rather than from the comment's user data.
			if (TaskCommentUtils.isMainCommentOwner(comment)) {
				ImageLoader5.INSTANCE.displayImage(UserSession.instance.getCurrentUser().getAvatar(), holder.avatar,
						ImageOptions2.getDefault());
			} else {
				ImageLoader5.INSTANCE.displayImage(comment.getMainComment().getUser().getAvatarUrl(), holder.avatar,
						ImageOptions2.getDefault());
			}
			// The list is rebuilt on every bind and captured by the click handler, so a recycled
			// view follows the current comment's owner. Only the owner gets the delete item; the
			// report item is never added here.
			final List items = new ArrayList();
			if (TaskCommentUtils.isMainCommentOwner(comment)) {
				items.add(deleteItem);
				holder.more.setVisibility(View.VISIBLE);
			} else {
				holder.more.setVisibility(View.INVISIBLE);
			}

			holder.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty list means there is nothing to show, so the click is ignored.
					if (items.size() == 0) {
						return;
					}
					actionMenu.setItems(items);
					// A click while the menu is open closes it. Otherwise the menu opens just
					// below the button: a button at screen y 400 with height 48 puts the menu at y
					// 448.
					if (actionMenu.isShowing()) {
						actionMenu.dismiss();
					} else {
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						actionMenu.show(convertView, 0, location[0], location[1] + v.getHeight());
					}
				}
			});

			BaseCircleUserInfo userinfo = comment.getMainComment().getUser();
			if (TextUtils.isEmpty(userinfo.getNickName())) {
				holder.name.setText(userinfo.getName());
			} else {
				// Only the parenthesised nickname is colored. For name Ann and nickname Bo the
				// text is Ann(Bo), and the span covers indexes 3 to 7.
				Spannable nickSapnble = new SpannableString(new StringBuilder(userinfo.getName()).append("(").append(userinfo.getNickName()).append(")"));
				nickSapnble.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.context_color)), userinfo.getName().length(), nickSapnble.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.name.setText(nickSapnble);
			}
			if (userinfo.getCircleLevel() != null) {
				holder.level.setVisibility(View.VISIBLE);
				holder.level.setText("Lv" + userinfo.getCircleLevel().getLevelID());
				// Level bands pick the badge background: 9 or below is primary, 10 to 17 is
				// medium, and 18 and above is senior. For example, level 12 gets the medium
				// background.
				if (userinfo.getCircleLevel().getLevelID() <= 9) {
					holder.level.setBackgroundResource(R.drawable.circle_user_level_primary_bg);
				} else if (userinfo.getCircleLevel().getLevelID() <= 17) {
					holder.level.setBackgroundResource(R.drawable.circle_user_level_medium_bg);
				} else {
					holder.level.setBackgroundResource(R.drawable.circle_user_level_senior_bg);
				}
			} else {
				holder.level.setVisibility(View.GONE);
			}
			break;

		case TYPE_GRADE_COMMENT:
			try {
				// The row text is built in order: user name, " :", the comment body rendered from
				// HTML in dark gray with images loaded through the image getter, then two spaces
				// and the date in the hint color.
				GradeCommentHolder gradeCommentHolder = (GradeCommentHolder) convertView.getTag();
				final CommentInfo mainComment = item.getComment().getMainComment();
				gradeCommentHolder.text.setText(mainComment.getUser().getName());
				gradeCommentHolder.text.append(" :");
				String colorstr = "<font color=\"#333333\">" + CommentTextFormatter.toUrlStrippedText(mainComment) + "</font>";
				HtmlImageGetter2 imageGetter = new HtmlImageGetter2(gradeCommentHolder.text, context);
				gradeCommentHolder.text.append(new SpannableString(Html.fromHtml(colorstr, imageGetter, new HtmlTagHandler(imageGetter))));
				Spannable spancable = new SpannableString("  " + DateFormatter.format(mainComment.getTime(), "yyyy-MM-dd"));
				spancable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hint_text_color)), 0, spancable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				gradeCommentHolder.text.append(spancable);
				// The delete icon shows only when the comment author's id equals the signed-in
				// user's id.
				if (mainComment.getUser().getId() == UserSession.instance.getUserId()) {
					gradeCommentHolder.delete.setVisibility(View.VISIBLE);
				} else {
					gradeCommentHolder.delete.setVisibility(View.GONE);
				}
				gradeCommentHolder.text.setMovementMethod(ClickLinkMovementMethod.getInstance());
				// These listeners are reattached on each bind, so they capture this call's group
				// position. Each of them passes 0 as the comment id.
				gradeCommentHolder.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (commentListener != null)
							commentListener.OnTopicGradeCommentDelete(groupPosition, 0, v, group);
					}
				});

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (commentListener != null)
							commentListener.OnTopicGradeCommentClick(groupPosition, 0, v, group);
					}
				});
				convertView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (commentListener != null)
							commentListener.OnTopicGradeCommentLongClick(groupPosition, 0, v, group);
						// Returning true consumes the long press.
						return true;
					}
				});
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		default:
			break;
		}
	}

	@Override
	protected void updateChildView(View convertView, Object item, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
		bindChildView(convertView, (RichTextItemModel) item, groupPosition, childPosition, isLastChild, parent);

	}

	@Override
	protected View newChildView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
		View result;
		switch (getChildType(groupPosition, childPosition)) {
		case TYPE_RICH_TEXT:
			result = inflater.inflate(R.layout.view_task_comment_detail_rich_item, parent, false);
			RichViewHolder richViewHolder = new RichViewHolder();

			richViewHolder.richTextView = (RichTextView) result.findViewById(R.id.topic_detail_item_rich_view);
			result.setTag(richViewHolder);

			break;
		case TYPE_BOTTOM:
			result = inflater.inflate(R.layout.view_task_comment_detail_comment_bottom_item, parent, false);
			BottomViewHolder holder = new BottomViewHolder();
			holder.onlyForLouzhu = result.findViewById(R.id.topic_detail_comment_only_for_louzhu);
			holder.gradeCommentsContainer = result.findViewById(R.id.topic_detail_grade_comments_container_wrap);
			holder.commentText = (TextView) result.findViewById(R.id.topic_detail_item_commment);
			holder.favText = (TextView) result.findViewById(R.id.topic_detail_item_fav);
			holder.bottomLine = result.findViewById(R.id.topic_detail_comment_bottom_line);
			holder.gradeCommentHint = result.findViewById(R.id.topic_detail_item_grade_comment_hint);
			result.setTag(holder);
			break;

		default:
			result = null;
			break;
		}
		return result;
	}

	protected void bindChildView(View view, final RichTextItemModel item, final int groupPosition, final int childPosition, boolean isLastChiled, final ViewGroup parent) {
		switch (getChildType(groupPosition, childPosition)) {
		case TYPE_RICH_TEXT:
			RichViewHolder holder = (RichViewHolder) view.getTag();
			holder.richTextView.setData(item);
			holder.richTextView.setListener(this);
			// Long presses are forwarded only for text items. Returning false leaves the press
			// unconsumed, so other long-click handling can still run.
			holder.richTextView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (item.getType() == RichTextItemModel.RICH_TYPE.TEXT && commentListener != null) {
						commentListener.OnCommentLongClick(groupPosition, childPosition, v, parent);
					}
					return false;
				}
			});
			break;
		case TYPE_BOTTOM:
			BottomViewHolder bottomViewHolder = (BottomViewHolder) view.getTag();
			// isCommentVisible is false for every group, so this marker is always gone.
			bottomViewHolder.onlyForLouzhu.setVisibility(isCommentVisible(groupPosition) ? View.VISIBLE : View.GONE);
			// The reply and like counts come from the group's main comment, looked up in the base
			// list by group position.
			bottomViewHolder.commentText.setText(String.valueOf(((CommentDetailModel) getLevelItem(groupPosition)).getComment().getMainComment().getReplyCount()));
			bottomViewHolder.favText.setText(String.valueOf(((CommentDetailModel) getLevelItem(groupPosition)).getComment().getMainComment().getLikeCount()));
			// These visibilities are set on every bind, so a recycled row never keeps older
			// settings.
			bottomViewHolder.gradeCommentsContainer.setVisibility(View.GONE);
			bottomViewHolder.bottomLine.setVisibility(View.GONE);
			bottomViewHolder.gradeCommentHint.setVisibility(View.VISIBLE);
			bottomViewHolder.commentText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// When the login check returns true, the click stops here and no comment
					// action is sent.
					if (UserSession.instance.checkLogin(context, true, false)) {
						return;
					}
					// If the config requires a bound phone to create comments, the action is sent
					// only from the bind-phone callback, whatever status code that callback gets.
					// Otherwise the action is sent at once.
					if (AppConfig4.instance.getConfig().getTelephoneBinding().isCreateComment()) {
						LoginHelper.instance.login(context, new BindPhoneDialogListener() {
							@Override
							public void onBindPhoneResult(int statusCode) {
								if (commentListener != null) {
									commentListener.OnTopicCommentComment(groupPosition, v, parent);
								}
							}
						});
							
					} else {
						if (commentListener != null) {
							commentListener.OnTopicCommentComment(groupPosition, v, parent);
						}
					}
				}
			});

			bottomViewHolder.favText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (commentListener != null)
						commentListener.OnTopicCommentLike(groupPosition, v, parent);

				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public int getGroupTypeCount() {

		// Must exceed every value getGroupType returns; types 1 and 2 fit under 3.
		return 3;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// Position 0 is the header; every other group is a grade comment row.
		if (groupPosition == 0) {
			return TYPE_GROUP_HEADER;
		} else {
			return TYPE_GRADE_COMMENT;
		}
	}

	@Override
	public int getChildTypeCount() {

		// Must exceed every value getChildType returns; with types 2 and 3, a count of 4 fits.
		return 4;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// The last child of group 0 is the bottom bar. With 4 children, child 3 is TYPE_BOTTOM and
		// children 0 to 2 are rich text. Other groups have only rich text children.
		if (groupPosition == 0 && childPosition == getChildrenCount(groupPosition) - 1) {
			return TYPE_BOTTOM;
		} else {
			return TYPE_RICH_TEXT;
		}

	}

	private boolean isCommentVisible(int groupPosition) {
		return false;
	}

	@Override
	public void onItemClick5(RichTextItemModel item) {
		if (commentListener != null) {
			commentListener.onRichTextImageClick(item);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		if (commentListener == null) {
			return;
		}
		// The position is resolved against the items last set on the menu and then mapped by
		// action. Group 0 is always passed because only the header opens this menu, and the
		// AdapterView is passed as the parent.
		CommentMenuItem item = actionMenu.getItem(position);
		switch (item.getAction()) {
		case ACTION_DELETE:
			commentListener.OnTopicCommentDelete(0, view, adapter);
			break;
		case ACTION_REPORT:
			commentListener.OnTopicCommentReport(0, view, adapter);
			break;
		default:
			break;
		}
	}

	/**
	 * Can be set at any time. Every handler checks for null when it runs, so actions taken before
	 * a listener is set are dropped.
	 */
	public void setCommentListener(CommentActionListener commentListener) {
		this.commentListener = commentListener;
	}

}
