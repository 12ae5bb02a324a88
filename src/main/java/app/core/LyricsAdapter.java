/*
 * Binds lyric lines into a RecyclerView and tracks two positions: currentIndex, the selected line
 * drawn in the highlight color and moved by selectPrevious and selectNext, and markedIndex, a line
 * drawn in the mark color. Both start at NO_POSITION. Most setters store a value and call
 * notifyDataSetChanged, so every visible row is rebound through onBindContentItemViewHolder, which
 * reads showTranslation, searchQuery and both indices. The adapter is also the word-search
 * callback of each row's text view: it reports auto-scroll changes to an optional
 * LyricsScrollListener and keeps the last popup so dismissPopup can close it.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.content.listening.R;
import com.quavivik.hsview.textview.wordselect.WordSearchTextView;

import java.util.List;

public class LyricsAdapter extends BaseRecyclerViewAdapter<LrcContent> implements WordSearchTextView.SearchCallback {

    private static final int NO_POSITION = -1;
    public boolean showTranslation = false;
    private int markedIndex = NO_POSITION;
    private int currentIndex = NO_POSITION;

    public int getVisibleCount(){
        return ListUtils.isEmpty(getDataList()) ? 0: getContentItemCount();
    }

    public LyricsAdapter(List<? extends LrcContent> mData) {
        super(mData);
    }

    @Override
    public void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerViewAdapter.BaseRecyclerViewHolder cachedViewHolder = (BaseRecyclerViewAdapter.BaseRecyclerViewHolder) holder;
        // Views are looked up again on every bind; the wrapper holds no state of its own.
        LyricViewHolder viewHolder = new LyricViewHolder(cachedViewHolder);
        LrcContent lrc = getItemData(position);
        // 设置原文
        viewHolder.originalTextView.setText(lrc.getOriginalText());
        // 设置翻译
        if (!TextUtils.isEmpty(lrc.getTranslatedText()) && showTranslation) {
            viewHolder.translateTextView.setVisibility(View.VISIBLE);
            viewHolder.translateTextView.setText(lrc.getTranslatedText());
        } else {
            viewHolder.translateTextView.setVisibility(View.GONE);
        }
        // Only the last content row shows bottomView; with 10 lines only position 9 makes it
        // visible.
        viewHolder.bottomView.setVisibility(position == getContentItemCount() - 1 ? View.VISIBLE : View.GONE);

        viewHolder.originalTextView.setSelected(true);

        // 这里注册监听
        viewHolder.originalTextView.setCallback(this);
        // Each bind creates a new WordSearchActionCallback tied to this row's text view and
        // installs it as the selection action-mode callback.
        viewHolder.originalTextView.setFocusableInTouchMode(true);
        WordSearchActionCallback callback = new WordSearchActionCallback();
        callback.setTextView(viewHolder.originalTextView);
        viewHolder.originalTextView.setCustomSelectionActionModeCallback(callback);

        // searchQuery is matched case-insensitively against the helper's language names. A null
        // query matches none, since equalsIgnoreCase(null) is false, and falls to the last branch.
        // English and Japanese turn word search on, while Korean records "kr" but keeps search
        // off.
        if (WordSearchTextViewLanguageHelper.Companion.getEnglishLang().equalsIgnoreCase(searchQuery)) {
            viewHolder.originalTextView.setSearchEnabled(true);
            viewHolder.originalTextView.setCurrentLang("en");
        } else if (WordSearchTextViewLanguageHelper.Companion.getJapaneseLang().equalsIgnoreCase(searchQuery)) {
            viewHolder.originalTextView.setSearchEnabled(true);
            viewHolder.originalTextView.setCurrentLang("jp");
        } else if (WordSearchTextViewLanguageHelper.Companion.getKoreanLang().equalsIgnoreCase(searchQuery)) {
            // 韩文暂不支持
            viewHolder.originalTextView.setSearchEnabled(false);
            viewHolder.originalTextView.setCurrentLang("kr");
        } else {
            // The language code is left as it was here, so a recycled row keeps the language from
            // its previous bind.
            viewHolder.originalTextView.setSearchEnabled(false);
        }

        // Applies the mark or default color first; applyHighlight skips rows already in the
        // highlight color, and the block below then sets the final colors of both text views
        // anyway.
        applyHighlight(cachedViewHolder, position == markedIndex);

        // The current line wins over the mark: if currentIndex and markedIndex are both 3, row 3
        // gets the highlight color.
        if (position == currentIndex) {
            // 设置颜色高亮
            viewHolder.originalTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.lrc_highlight_color));
            viewHolder.translateTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.lrc_highlight_color));
        } else {
            viewHolder.originalTextView.setTextColor(holder.itemView.getContext().getResources().getColor(position == markedIndex ? R.color.lrc_mark_color : R.color.lrc_default_color));
            viewHolder.translateTextView.setTextColor(holder.itemView.getContext().getResources().getColor(position == markedIndex ? R.color.lrc_mark_color : R.color.lrc_default_color));
        }
    }

    /**
     * Lookup of one row's views, built fresh from the holder each time it is needed.
     */
    class LyricViewHolder {
        private WordSearchTextView originalTextView;
        private TextView translateTextView;
        private View translateView;
        private View bottomView;

        public LyricViewHolder(BaseRecyclerViewAdapter.BaseRecyclerViewHolder viewHolder) {
            this.originalTextView = (WordSearchTextView) viewHolder.itemView.findViewById(R.id.original_text_view);
            this.translateTextView = viewHolder.getTextView(R.id.translate_text_view);
            this.translateView = viewHolder.itemView.findViewById(R.id.translate_view);
            this.bottomView = viewHolder.itemView.findViewById(R.id.bottom_view);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.list_item_lrc_layout;
    }

    // 处理翻译内容的开关
    public void toggleTranslation() {
        // The flag only affects later binds, so the full refresh is what shows or hides
        // translations on rows already on screen.
        showTranslation = !showTranslation;
        notifyDataSetChanged();
    }

    /**
     * Language name that onBindContentItemViewHolder compares against to pick the search mode;
     * null until set.
     */
    private String searchQuery;

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
        notifyDataSetChanged();
    }

    /**
     * 歌词自动滚动监听
     */
    public interface LyricsScrollListener {
        /**
         * 自动滚动标志发生变化时的回调
         */
        void onAutoScrollChanged(boolean autoScrollMode);
    }

    /**
     * Optional; every use checks it for null.
     */
    private LyricsScrollListener scrollListener;

    public void setScrollListener(LyricsScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * 选择上一句歌词
     *
     * @return 如果选择成功返回 true；如果失败返回 false
     */
    public boolean selectPrevious() {
        // With no selection isAtStart is true, so this returns false. From index 0 it is false:
        // the index becomes -1, is clamped back to 0, and true is returned although the line did
        // not move.
        if (isAtStart()) {
            return false;
        }
        --currentIndex;
        currentIndex = Math.max(currentIndex, 0);
        notifyDataSetChanged();
        return true;
    }

    /**
     * 选择下一句歌词
     *
     * @return 如果选择成功返回 true；如果失败返回 false
     */
    public boolean selectNext() {
        // From no selection (-1) with 5 lines, isAtEnd is false, the index becomes 0 and the first
        // line is selected; at index 4 this returns false.
        if (isAtEnd()) {
            return false;
        }
        ++currentIndex;
        currentIndex = Math.min(currentIndex, getContentItemCount() - 1);
        notifyDataSetChanged();
        return true;
    }

    /**
     * 如果当前选择的歌词是最后一句，返回 true；否则返回 false
     *
     * @return 当前选择的歌词是最后一句返回 true ；否则返回 false
     */
    public boolean isAtEnd() {
        // True for an empty list or an index at or past the last line, such as 4 or more with 5
        // lines.
        return getContentItemCount() == 0 || currentIndex >= getContentItemCount() - 1;
    }

    /**
     * 如果没有歌词或当前没有选择歌词，返回 true；否则返回 false
     *
     * @return 没有歌词或当前没有选择歌词返回 true ；否则返回 false
     */
    public boolean isAtStart() {
        // 0 - 1 equals NO_POSITION, so this is true only with no lines or with a negative index,
        // meaning nothing is selected.
        return getContentItemCount() == 0 ||  currentIndex <= 0 - 1;
    }

    /**
     * 获取当前选择的歌词的位置
     *
     * @return 当前选择的歌词位置
     */
    public int getCurrentIndex() {
        return currentIndex;
    }


    /**
     * 设置当前选择的歌词位置
     *
     * @param index 需要设置的当前选择位置
     */
    public void setCurrentIndex(int index) {
        // No range check: any value is stored, and one outside the list matches no row when
        // binding.
        this.currentIndex = index;
        notifyDataSetChanged();
    }


    /**
     * 打标记点
     *
     * @param index 需要打标记点的item index
     */
    public void setMarkedIndex(int index) {
        this.markedIndex = index;
        // Only clearing the mark refreshes the list; a new mark is drawn at the next bind, or at
        // once through setHighlight on its holder.
        if (markedIndex == NO_POSITION) {
            notifyDataSetChanged();
        }
    }

    /**
     * 打标记点
     *
     * @param holder 需要打标记点的 view holder
     */
    public void setHighlight(RecyclerView.ViewHolder holder, boolean isLock) {
        // Holders that are null or not BaseRecyclerViewAdapter.BaseRecyclerViewHolder are ignored.
        if (holder != null && holder instanceof BaseRecyclerViewAdapter.BaseRecyclerViewHolder) {
            // Colors the given row directly without changing markedIndex, so the next bind
            // repaints it from markedIndex.
            applyHighlight((BaseRecyclerViewAdapter.BaseRecyclerViewHolder) holder, isLock);
        }
    }

    private void applyHighlight(BaseRecyclerViewAdapter.BaseRecyclerViewHolder holder, boolean isLock) {
        LyricViewHolder viewHolder = new LyricViewHolder(holder);


        // 设置颜色高亮
        if (viewHolder.originalTextView.getCurrentTextColor() == holder.itemView.getContext().getResources().getColor(R.color.lrc_highlight_color)) {
            return;
        } else if (isLock) {
            viewHolder.originalTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.lrc_mark_color));
            viewHolder.translateTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.lrc_mark_color));
        } else {
            viewHolder.originalTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.lrc_default_color));
            viewHolder.translateTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.lrc_default_color));
        }

    }

    /**
     * 清除当前选择的歌词的位置
     */
    public void clearSelection() {
        currentIndex = NO_POSITION;
        notifyDataSetChanged();
    }

    /**
     * Last popup passed to onPopupCreated; dropped only by dismissPopup after dismissing it.
     */
    private PopupWindow popupWindow;

    @Override
    public void onPopupDismissed() {
        // Rebinds all rows once the popup closes and reports auto scroll as false; onWordSelected
        // below reports true.
        notifyDataSetChanged();
        if (scrollListener != null) {
            scrollListener.onAutoScrollChanged(false);
        }
    }

    /**
     * start and end are not used; a selection only signals the listener.
     */
    @Override
    public void onWordSelected(int start, int end) {
        if (scrollListener != null) {
            scrollListener.onAutoScrollChanged(true);
        }
    }

    @Override
    public void onPopupCreated(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void dismissPopup() {
        // A popup that exists but is not showing is neither dismissed nor released.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
