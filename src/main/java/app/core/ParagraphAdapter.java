/*
 * Binds a list of news paragraphs to list rows. Text, translation and picture paragraphs share one
 * row layout held in a ViewHolder, while audio paragraphs get their own layout whose panel is
 * filled by the AudioBindItemCallback. The paragraph type decides both the layout in createView
 * and the branch in bindParagraph, so the two must stay in step. Translation rows appear only
 * after toggleTranslation flips a flag and rebinds everything. Links in text open through
 * UrlRouter, and a tap on a picture opens a zoom view over all pictures in the list.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.content.news.R;
import com.quavivik.content.news.model.ParagraphInfo;
import com.quavivik.content.news.model.WordInfo;
import com.quavivik.content.news.view.NewsSimpleAudioPanel;
import com.quavivik.hsview.textview.wordselect.LinkableWordSearchTextView;
import com.quavivik.hsview.textview.wordselect.WordSearchTextView;
import com.quavivik.hsview.util.WordSearchCharUtils;
import com.quavivik.hsview.zoom.ZoomImage;
import com.quavivik.hsview.zoom.ZoomImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体新闻内容适配器
 *
 */
public class ParagraphAdapter extends ContentAdapter implements WordSearchTextView.SearchCallback {
	private Context context;
	private List<ParagraphInfo> paragraphs;

	/**
	 * Read each time a translation row is bound; toggleTranslation is the only method that changes
	 * it.
	 */
	private boolean translationVisible = false;

	private NewsLinkMovementMethod movementMethod;
	/**
	 * Latest popup handed over by a word-search text view; dismissPopup uses it.
	 */
	private PopupWindow popupWindow;
	private String languageCode;
	private final int maxWords = 16;

	private List<WordInfo> words;

	private AudioBindItemCallback audioListener;

	public ParagraphAdapter(Context context, String languageCode, List<ParagraphInfo> paragraphs, List<WordInfo> words,
							AudioBindItemCallback audioListener) {
		super(context);
		this.context = context;
		this.languageCode = languageCode;
		this.paragraphs = paragraphs;
		this.words = words;
		this.audioListener = audioListener;

		// One movement method is shared by every text view this adapter binds, so the URL listener
		// set here applies to all rows.
		movementMethod = new NewsLinkMovementMethod();
		movementMethod.setOnUrlClickListener(new NewsLinkMovementMethod.OnUrlClickListener() {

			@Override
			public boolean onUrlClick(String uri) {
				UrlRouter.openUrl(context, uri);
				return true;
			}
		});
	}

	/**
	 * Linear scan that counts the paragraphs with the given type, giving 0 for an empty list;
	 * bindText calls it on every bind to learn whether any translation exists.
	 */
	public static int countParagraphsOfType(int type, List<ParagraphInfo> paragraphs) {
		int count = 0;
		for (ParagraphInfo paragraph : paragraphs) {
			if (paragraph.getType() == type) {
				count++;
			}
		}
		return count;
	}

	@Override
	public int getCount() {
		// A null list shows as empty; getParagraph has no such guard, so it relies on being called
		// only with positions below getCount.
		return paragraphs == null ? 0 : paragraphs.size();
	}

	@Override
	public int getViewTypeCount() {

		// Must be larger than every value getItemViewType returns; it returns only 1 or 4, so 5
		// covers both.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// Unknown types fall back to 1 and get the text layout, but bindParagraph does nothing for
		// them, so the row keeps whatever it showed before.
		int itemType = 1;
		ParagraphInfo info = getParagraph(position);
		switch ((int) info.getType()) {
			case 1:
			case 2:
			case 3:
				itemType = 1;
				break;
			case 4:
				itemType = 4;
				break;

			default:
				break;
		}
		return itemType;
	}

	@Override
	public Object getItem(int position) {
		return getParagraph(position);
	}

	public ParagraphInfo getParagraph(int position) {
		return paragraphs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View createView(LayoutInflater inflater, int position, ViewGroup parent) {
		View view = null;
		// Only text-style rows get a ViewHolder tag. bindText relies on that tag, and audio rows
		// never reach bindText because both methods branch on the same type.
		if (getItemViewType(position) == 4) {
			view = inflater.inflate(R.layout.item_news_detail_audio, null);
		} else {
			view = inflater.inflate(R.layout.list_item_news_detail, null);
			view.setTag(new ViewHolder(view));
		}
		return view;
	}

	@Override
	protected void bindView(View view, Object object, int position, ViewGroup parent) {
		ParagraphInfo info = (ParagraphInfo) object;

		bindParagraph(view, info, position, parent);
	}

	// Paragraph types: 1 original text, 2 translation, 3 picture, 4 audio.
	protected void bindParagraph(View view, ParagraphInfo info, int position, ViewGroup parent) {
		switch ((int) info.getType()) {
			case 1:
			case 2:
			case 3:
				bindText(view, info, position, parent);
				break;
			case 4:
				bindAudio(view, info, position, parent);
				break;

			default:
				break;
		}
	}

	protected void bindAudio(View view, ParagraphInfo info, int position, ViewGroup parent) {
		// The panel gets whatever item the callback builds for this paragraph; the adapter keeps
		// no audio state of its own.
		NewsSimpleAudioPanel panel = (NewsSimpleAudioPanel) ViewFinder.find(view, R.id.audio_view);
		panel.setAudioItem(audioListener.onAudioBindItemView(info));
	}

	protected void bindText(View view, final ParagraphInfo info, int position, ViewGroup parent) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// An empty string replaces null on the model itself, so Html.fromHtml and the image URL
		// helper below never receive null, and later binds skip this step.
		if (info.getContent() == null) {
			info.setContent("");
		}

		switch ((int) info.getType()) {
			case 1:
				holder.originalTextView.setVisibility(View.VISIBLE);
				holder.pictureView.setVisibility(View.GONE);
				holder.translateTextView.setVisibility(View.GONE);
				String original = info.getContent();

				// Size, callback and selection callback are set again on every bind, because a
				// recycled row may have been set up for another paragraph.
				holder.originalTextView.setTextSize(16);
				holder.originalTextView.setSelected(true);
				holder.originalTextView.setCallback(this);
				holder.originalTextView.setFocusableInTouchMode(true);
				// A new action-mode callback is made on each bind and tied to this row's text
				// view.
				WordSearchActionCallback callback = new WordSearchActionCallback();
				callback.setTextView(holder.originalTextView);
				holder.originalTextView.setCustomSelectionActionModeCallback(callback);
				holder.originalTextView.setText(Html.fromHtml(original));
				holder.originalTextView.setMovementMethod(movementMethod);
				break;
			case 2:
				holder.originalTextView.setVisibility(View.GONE);
				holder.pictureView.setVisibility(View.GONE);
				// Visibility follows translationVisible at bind time; a toggle takes effect only
				// through the rebind that toggleTranslation triggers.
				holder.translateTextView.setVisibility(translationVisible ? View.VISIBLE : View.GONE);
				holder.translateTextView.setText(Html.fromHtml(info.getContent()));
				holder.translateTextView.setMovementMethod(movementMethod);
				holder.translateTextView.setTextSize(16);
				break;
			case 3:
				holder.originalTextView.setVisibility(View.GONE);
				holder.pictureView.setVisibility(View.VISIBLE);
				holder.translateTextView.setVisibility(View.GONE);

				// Limits the image URL to the screen width; for example, on a screen 1080 wide the
				// URL is limited to 1080.
				String url = ImageUtils.limitWidth(info.getContent(), DensityUtils.getScreenSize(context).x);
				ImageLoader5.INSTANCE.displayImage(url, holder.pictureView);
				break;
			default:
				break;
		}

		// Counted over the whole list, so search on the original text can depend on whether the
		// article has any translation paragraph at all.
		final int translationCount = countParagraphsOfType(2, paragraphs);
		if ("".equalsIgnoreCase(languageCode)) {
			holder.originalTextView.setSearchEnabled(translationCount > 0);
			holder.originalTextView.setCurrentLang("");
		} else if ("".equalsIgnoreCase(languageCode)) {
			holder.originalTextView.setSearchEnabled(translationCount > 0);
			holder.originalTextView.setCurrentLang("");
		} else if ("".equalsIgnoreCase(languageCode)) {
			holder.originalTextView.setSearchEnabled(false);
			holder.originalTextView.setCurrentLang("");
		} else {
			holder.originalTextView.setSearchEnabled(false);
		}

		// The listener is set on every row but acts only for pictures: it collects all picture
		// paragraphs and opens the zoom view at this one.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.getType() == 3L) {
					ArrayList<ZoomImage> images = collectImages(paragraphs);
					int pos = indexOfImage(info.getContent(), images);
					ZoomImageActivity.start(context, images, pos, true);
				}
			}
		});
	}

	/**
	 * Colours the known words that stand as whole words in the text.
	 */
	private SpannableString highlightWords(String text) {
		SpannableString spanText = new SpannableString(text);
		for (int index = 0; index < words.size(); index++) {
			int start = text.indexOf(words.get(index).getWord());
			if (start > 0) {
				int end = start + words.get(index).getWord().length();
				boolean isValidStart = true;
				boolean isValidEnd = true;
				if (start > 1 && WordSearchCharUtils.getCharType(text.charAt(start - 1)) == WordSearchCharUtils.CharType.LETTER) {
					isValidStart = false;
				}

				if (end < text.length() && WordSearchCharUtils.getCharType(text.charAt(end)) == WordSearchCharUtils.CharType.LETTER) {
					isValidEnd = false;
				}

				if (!isValidStart || !isValidEnd) {
					continue;
				}

				spanText.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return spanText;
	}

	/**
	 * Returns the first image whose URL equals the content, so duplicate URLs open at the first
	 * copy; if nothing matches it falls back to 0.
	 */
	private int indexOfImage(String content, ArrayList<ZoomImage> images) {
		for (int i = 0; i < images.size(); i++) {
			if (TextUtils.equals(images.get(i).getUrl(), content)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Builds zoom entries in list order from the raw content of picture paragraphs, not from the
	 * width-limited URL shown in the row, so indexOfImage compares the same strings.
	 */
	private ArrayList<ZoomImage> collectImages(List<ParagraphInfo> paragraphs) {
		ArrayList<ZoomImage> images = new ArrayList<ZoomImage>();
		for (int index = 0; index < paragraphs.size(); index++) {
			if (paragraphs.get(index).getType() == 3L) {
				ZoomImage image = new ZoomImage();
				image.setUrl(paragraphs.get(index).getContent());
				images.add(image);
			}
		}

		return images;
	}

	@Override
	public void onPopupDismissed() {
		notifyDataSetChanged();
	}

	@Override
	public void onWordSelected(int start, int end) {
		// Only the event is recorded; the selected range is not used here.
		EventTracker2.getInstance().track(getContext(), "dict_click_translate").send();
	}

	@Override
	public void onPopupCreated(PopupWindow pop) {
		popupWindow = pop;
	}

	/**
	 * The reference is cleared only if the popup was showing; a popup that is already hidden stays
	 * referenced until the next onPopupCreated replaces it.
	 */
	public void dismissPopup() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
	}

	/**
	 * Flips the flag and rebinds all rows, so every translation row picks up the new visibility.
	 */
	public void toggleTranslation() {
		translationVisible = !translationVisible;
		notifyDataSetChanged();
	}

	/**
	 * Views of the shared text and picture row, looked up once in createView and reused on every
	 * bind.
	 */
	class ViewHolder {

		private WordSearchTextView originalTextView;

		private TextView translateTextView;
		private ImageView pictureView;

		public ViewHolder(View view) {
			// The original text view in the layout must be a LinkableWordSearchTextView, or this
			// cast fails when the row is created.
			originalTextView = (LinkableWordSearchTextView) view.findViewById(R.id.original_text_view);
			translateTextView = (TextView) view.findViewById(R.id.translate_text_view);
			pictureView = (ImageView) view.findViewById(R.id.picture_image_view);
		}
	}

}
