/*
 * Bottom toolbar of a topic detail screen with five image buttons: every tap goes through the
 * single onClick, which maps the view id to a ClickType and forwards it to one registered
 * listener. Construction inflates the layout, binds clicks and then resets the icons, so
 * navigation starts disabled until setNavigationEnabled runs. The like and favorite icons change
 * only through setLikeState and setFavState, never from a tap itself.
 */
package com.quavivik.league.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.league.R;

public class HJTopicBottomToolsView extends LinearLayout implements View.OnClickListener {

	public enum ClickType {
		PREVIOUS,// 上一条
		NEXT, // 下一条
		LIKE, // 点赞
		COMMENT, // 评论
		FAVORITE //	收藏
	}
	// 点击动作类型的监听器
	public interface ToolsViewClickListener {
		public void onToolsViewClick(ClickType type);
	}
	private ToolsViewClickListener clickListener;

	private ImageView previousButton;
	private ImageView nextButton;
	private ImageView likeButton;
	private ImageView favButton;
	private ImageView commentButton;

	public HJTopicBottomToolsView(Context context) {
		this(context,null);
	}

	public HJTopicBottomToolsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HJTopicBottomToolsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.toolsview_topicdetail, this);
		previousButton = (ImageView) findViewById(R.id.toolsview_previous);
		nextButton = (ImageView) findViewById(R.id.toolsview_next);
		likeButton = (ImageView) findViewById(R.id.toolsview_like);
		commentButton = (ImageView) findViewById(R.id.toolsview_comment);
		favButton = (ImageView) findViewById(R.id.toolsview_fav);
		
		// setOnClickListener makes a view clickable, so the buttons are reset after bindClicks:
		// previous and next ignore taps until setNavigationEnabled is called.
		bindClicks(); // 绑定onClick事件
		resetButtons(); // 重置按钮
	}

	private void bindClicks() {
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		favButton.setOnClickListener(this);
	}

	/** 重置按钮 */
	public void resetButtons() {
		// Returns every button to its initial look, with navigation not clickable and showing its
		// disabled icons and like and favorite shown as inactive; the registered listener is left
		// as it is.
		previousButton.setClickable(false);
		previousButton.setImageResource(R.drawable.icon_no_last);
		nextButton.setClickable(false);
		nextButton.setImageResource(R.drawable.icon_no_nest1);
		commentButton.setImageResource(R.drawable.icon_comment_green); // 更新评论按钮图标
		setFavState(false);
		setLikeState(false);
	}
	
	/**
	 * 控制导航上一条和下一条的可点击和不可点击图标样式 
	 * @param hasLastData 是否有上一条数据
	 * @param hasNextData 是否有下一条数据
	 */
	public void setNavigationEnabled(boolean hasLastData , boolean hasNextData){
		// Clickability and icon come from the same flag, so a button never looks enabled while
		// ignoring taps.
		previousButton.setClickable(hasLastData);
		previousButton.setImageResource(hasLastData ? R.drawable.icon_last : R.drawable.icon_no_last);
		nextButton.setClickable(hasNextData);
		nextButton.setImageResource(hasNextData ? R.drawable.icon_next1 : R.drawable.icon_no_nest1);
	}

	/** 更新收藏图标 */
	public void setFavState(boolean hasFav) {
		favButton.setImageResource(hasFav ? R.drawable.icon_fav_active : R.drawable.icon_fav_green);
	}
	
	/** 更新点赞图标 */
	public void setLikeState(boolean hasLike){
		likeButton.setImageResource(hasLike ? R.drawable.icon_like_active : R.drawable.icon_like_green);
	}
	
	/** 设置隐藏状态 */
	public void setHidden(boolean hidden){
		// INVISIBLE rather than GONE keeps the toolbar's space in the parent, so surrounding views
		// do not shift when it hides.
		this.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// With no listener registered, taps are dropped silently; an id outside the five buttons
		// is also ignored.
		if (clickListener == null) 
			return ;
		int id = v.getId();
		if (id == R.id.toolsview_previous) {
			clickListener.onToolsViewClick(ClickType.PREVIOUS);
		} else if (id == R.id.toolsview_next) {
			clickListener.onToolsViewClick(ClickType.NEXT);
		} else if (id == R.id.toolsview_like) {
			clickListener.onToolsViewClick(ClickType.LIKE);
		} else if (id == R.id.toolsview_comment) {
			clickListener.onToolsViewClick(ClickType.COMMENT);
		} else if (id == R.id.toolsview_fav) {
			clickListener.onToolsViewClick(ClickType.FAVORITE);
		}
	}
	
	/** 注册点击事件监听*/
	public void setToolsViewClickListener(ToolsViewClickListener listener){
		// Only one listener is kept: a later call replaces the earlier one, and null stops
		// forwarding.
		this.clickListener = listener;
	}
}
