/*
 * List adapter for news word comments: each row shows a word, its comment and its phonetic text.
 * createView inflates the row layout and stores a ViewHolder in the view's tag. bindView casts the
 * item to WordInfo and fills that holder through bindWord, so every row passed to bindView must
 * have been built by createView. The caller's list is read directly for counts and items.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.content.news.model.WordInfo;
import com.quavivik.hssubtask.R;
import com.quavivik.hsview.GifMovieView;

import core.FontUtils;

import java.util.List;

public class WordCommentsAdapter extends BaseListAdapter {

	private Context context;
	private List<WordInfo> words;
	
	/**
	 * The list is untyped, so a non-WordInfo element fails only when getWord or bindView casts it;
	 * the reference is kept as given, and a null list makes getCount throw.
	 */
	public WordCommentsAdapter(Context context, List words) {
		super(context);
		this.context = context;
		this.words = words;
	}

	@Override
	public int getCount() {
		return words.size();
	}

	public WordInfo getWord(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return this.getWord(position);
	}

	@Override
	protected View createView(LayoutInflater inflater, int position, ViewGroup parent) {
		// Inflated without a parent, so layout params from the root element of the row layout are
		// not applied against the list.
		View view = inflater.inflate(R.layout.list_item_news_article_comments, null);

		ViewHolder holder = new ViewHolder(view);
		view.setTag(holder);

		return view;
	}
	
	@Override
	protected void bindView(View view, Object object, int position, ViewGroup parent) {
		bindWord(view, (WordInfo) object, position, parent);
	}

	protected void bindWord(View view, final WordInfo word, int position, ViewGroup parent) {
		// Reads the holder stored by createView; a view without that tag would cause a
		// NullPointerException here.
		ViewHolder holder = (ViewHolder) view.getTag();

		holder.wordView.setText(word.getWord());
		holder.commentView.setText(word.getComment());
        holder.pronounceView.setText(word.getPhonetic());
        // The custom font is applied only when FontUtils returns one; otherwise the default
        // typeface of the view stays in place.
        if(FontUtils.getTypeface(context) != null) {
        	holder.pronounceView.setTypeface(FontUtils.getTypeface(this.context));
        }

        holder.speakerGifView.setMovieResource(R.drawable.icon_speaker_gif);
		// The speaker animation is loaded but the view is hidden on every bind, so recycled rows
		// never show it.
		holder.speakerGifView.setVisibility(View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
	}

	/**
	 * Caches the row's child views once per inflated view, so binding avoids repeated findViewById
	 * lookups.
	 */
	class ViewHolder {
        private TextView wordView;
        private TextView commentView;
        private TextView pronounceView;
        private ImageView speakerView;
        private GifMovieView speakerGifView;
        
        public ViewHolder(View view) {
        	this.wordView = (TextView) view.findViewById(R.id.word);
        	this.commentView = (TextView) view.findViewById(R.id.comment);
        	this.pronounceView = (TextView) view.findViewById(R.id.pronounce);
        	this.speakerView = (ImageView) view.findViewById(R.id.speaker);
        	this.speakerGifView = (GifMovieView) view.findViewById(R.id.speaker_gif);
        }
	}
}
