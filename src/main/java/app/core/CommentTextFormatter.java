/*
 * Turns comment content that mixes text with bracketed placeholder tags into display strings or a
 * list of typed items, resolving each tag against the attachment lists in the content's ext model.
 * A tag is matched by whole-text, case-insensitive equality with an attachment's ref url, and tags
 * are replaced one at a time, rescanning the whole string after each replacement. The
 * string-producing methods chain the same steps in different orders: optional reply expansion, URL
 * links, emotion images, then removal of the numbered tags that remain. parseItems instead splits
 * the text at reply, image and audio tags and renders only the text between them.
 */
package app.core;

import android.text.Html;
import android.text.TextUtils;

import com.quavivik.hstaskcomment.api.model.ContentExtEmotion;
import com.quavivik.hstaskcomment.api.model.ContentExtImage;
import com.quavivik.hstaskcomment.api.model.ContentExtReply;
import com.quavivik.hstaskcomment.api.model.ContentExtUrl;
import com.quavivik.hstaskcomment.api.model.RichContentInfo;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel.RICH_TYPE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentTextFormatter {
	private static final String	tag				= "CircleDetailRichTextUtil";

	/**
	 * Placeholders like [!--IMG#3--]; \d* also accepts an empty number, which parseIndex then
	 * reads as -1.
	 */
	private static final String	imageTag		= "\\[!--IMG#\\d*--\\]";
	private static final String	audioTag		= "\\[!--AUDIO#\\d*--\\]";
	private static final String	emotionTag		= "\\[!--EMOTION#\\d*--\\]";
	private static final String	urlTag			= "\\[!--URL#\\d*--\\]";
	private static final String	replyTag		= "\\[!--REPLY--\\]";

	private static final String	whitespacePattern	= "(\\s)+";
	/**
	 * Used by splitLines to split at a newline together with any following whitespace and further
	 * newlines, so "a\n \nb" splits into just a and b.
	 */
	private static final String	newlinePattern	= "((\\n)(\\s)*)+";

	/**
	 * Requires a '#', so the bare reply marker [!--REPLY--] survives stripTags and has to be
	 * removed separately where needed.
	 */
	private static final String	genericTagPattern	= "\\[!--(\\w+)#\\d*--\\]";
	/**
	 * Numbered reply reference, rewritten by expandReplies into the bare replyTag.
	 */
	private static final String	replyIdTagPattern	= "\\[!--REPLY#\\d*--\\]";

	/**
	 * 
	 * @param richcontent
	 *            outer level content model, including rich info inside
	 * @return text with emotions replaced and remaining tags removed
	 */
	public static String toSimpleText(RichContentInfo richcontent) {
		String rawText = richcontent.getContent();

		// emotions replaced with <bsimg> tags
		// but will NOT hack any other html tags..
		String emotionTextHacked = replaceEmotions(rawText, richcontent);

		// Removes every other numbered tag, including URL tags, which this path does not turn into
		// links.
		String pureText = stripTags(emotionTextHacked);

		return pureText;
	}

	public static String toPlainText(RichContentInfo richcontent) {
		return toDisplayText(richcontent, false);
	}

	/**
	 * When withReply is false, numbered reply tags are left alone and stripTags deletes them; when
	 * true, each becomes a bare marker plus the reply text, and the marker is stripped below,
	 * leaving the reply text inline.
	 */
	public static String toDisplayText(RichContentInfo richcontent, boolean withReply) {
		String rawText = richcontent.getContent();

		String rawTextSub = rawText;

		// expand reply
		if (withReply) {
			rawTextSub = expandReplies(rawText, withReply, richcontent);
		}

		// urls replaced with links
		String urlTextHacked = replaceUrls(rawTextSub, richcontent);

		// remove remaining tags
		String tagStripped = stripTags(urlTextHacked);

		// strip <REPLY>
		Matcher replyMatcher = Pattern.compile(replyTag).matcher(tagStripped);
		String replyStripped = replyMatcher.find() ? replyMatcher.replaceAll("") : tagStripped;

		// remove any html stuffs to get pure text
		String textWithOutHtmlStuff = Html.fromHtml(replyStripped) + "";

		return textWithOutHtmlStuff;
	}

	/**
	 * 
	 * @param richcontent
	 * @return hacked text with urls and emotions replaced
	 */
	public static String toUrlStrippedText(RichContentInfo richcontent) {
		String rawText = richcontent.getContent();

		// urls replaced with links
		String urlTextHacked = replaceUrls(rawText, richcontent);

		// emotions replaced with <bsimg> tags
		// but will NOT hack any other html tags..
		String emotionTextHacked = replaceEmotions(urlTextHacked, richcontent);

		// remove remaining tags
		String tagStripped = stripTags(emotionTextHacked);

		return tagStripped;
	}

	public static List<RichTextItemModel> parseItems(RichContentInfo richcontent) {
		return parseItems(richcontent, false);
	}

	public static List<RichTextItemModel> parseItems(RichContentInfo richcontent, boolean reply) {
		List<RichTextItemModel> outputList = new ArrayList<RichTextItemModel>();
		// Without the ext model no tag can be resolved, so an empty list is returned.
		if (richcontent == null || richcontent.getContentExt() == null) {
			return outputList;
		}

		String textInput = richcontent.getContent();

		// Runs even when reply is false, so every numbered reply tag still becomes a bare marker
		// and yields a REPLY item, just without text after it.
		textInput = expandReplies(textInput, reply, richcontent);

		List<String> allMatches = new ArrayList<String>();
		// Splitting goes reply markers, then images, then audio, each pass keeping matched tags as
		// separate pieces; "hi[!--IMG#0--]" gives "hi" and "[!--IMG#0--]".
		List<String> picReplied = splitByPattern(textInput, replyTag);

		List<String> picSplitted = splitAllBy(picReplied, imageTag);

		List<String> allSplitted = splitAllBy(picSplitted, audioTag);

		for (String text : allSplitted) {
			RichTextItemModel item = new RichTextItemModel();

			if (text.matches(imageTag)) {
				// The tag's number is used directly as a list position, e.g. [!--IMG#2--] picks
				// getImages().get(2); a tag without digits gives -1 and is skipped.
				int imgIndex = parseIndex(text);
				if (imgIndex >= 0) {
					if (ListUtils.isEmpty(richcontent.getContentExt().getImages())) {
						continue;
					}
					item.setType(RICH_TYPE.IMG);
					item.setImage(richcontent.getContentExt().getImages().get(imgIndex));
				} else {
					continue;
				}
			} else if (text.matches(audioTag)) {
				int audioIndex = parseIndex(text);
				if (audioIndex >= 0) {
					if (ListUtils.isEmpty(richcontent.getContentExt().getAudios())) {
						continue;
					}
					item.setType(RICH_TYPE.AUDIO);
					item.setAudio(richcontent.getContentExt().getAudios().get(audioIndex));
				} else {
					continue;
				}
			} else if (text.matches(replyTag)) {
				// Drops a reply marker that directly follows a REPLY item, but only once the list
				// already holds at least two items.
				if (outputList.size() > 1 && outputList.get(outputList.size() - 1).getType() == RICH_TYPE.REPLY) {
					continue;
				}
				item.setType(RICH_TYPE.REPLY);
			} else {
				item.setType(RICH_TYPE.TEXT);
				// Text pieces are rendered to HTML and skipped when the result is empty or only
				// whitespace.
				text = renderToHtml(text, richcontent);

				Pattern emptyTextPattern = Pattern.compile(whitespacePattern);
				Matcher emptyTextMatcher = emptyTextPattern.matcher(text);
				if (emptyTextMatcher.matches()) {
					continue;
				}
				if (TextUtils.isEmpty(text)) {
					continue;
				}
				item.setText(text);
			}

			outputList.add(item);
		}

		return outputList;
	}

	/**
	 * Like the other find methods, compares the whole tag with each ref url ignoring case and
	 * returns a new empty instance when nothing matches, never null. The list itself is iterated,
	 * so it must not be null.
	 */
	private static ContentExtUrl findUrl(String showTag, RichContentInfo input) {

		List<ContentExtUrl> urls = input.getContentExt().getUrls();

		for (ContentExtUrl cur : urls) {
			if (showTag.equalsIgnoreCase(cur.getRefUrl())) {
				return cur;
			}
		}
		return new ContentExtUrl();
	}

	private static ContentExtEmotion findEmotion(String showTag, RichContentInfo input) {

		List<ContentExtEmotion> items = input.getContentExt().getEmotions();

		for (ContentExtEmotion cur : items) {
			if (showTag.equalsIgnoreCase(cur.getRefUrl())) {
				return cur;
			}
		}
		return new ContentExtEmotion();
	}

	private static ContentExtReply findReply(String showTag, RichContentInfo input) {

		List<ContentExtReply> items = input.getContentExt().getReplies();

		for (ContentExtReply cur : items) {
			if (showTag.equalsIgnoreCase(cur.getRefUrl())) {
				return cur;
			}
		}
		return new ContentExtReply();
	}

	/**
	 * 
	 * @param showTag
	 *            like [!--IMG#01--]
	 * @param input
	 *            should not be NULL, otherwise NullPointerException
	 */
	private static ContentExtImage findImage(String showTag, RichContentInfo input) {

		List<ContentExtImage> images = input.getContentExt().getImages();

		for (ContentExtImage cur : images) {
			if (showTag.equalsIgnoreCase(cur.getRefUrl())) {
				return cur;
			}
		}

		return new ContentExtImage();
	}

	/**
	 * Converts one text piece to HTML: URL tags become links, image tags become img tags whose src
	 * carries the url plus a #width:height suffix, emotions become bsimg tags, other numbered tags
	 * are removed and newlines become line breaks.
	 */
	private static String renderToHtml(String inputText, RichContentInfo richContent) {

		String urlReplaced = replaceUrls(inputText, richContent);

		String imageReplaced = urlReplaced;

		Pattern pImage = Pattern.compile(imageTag);
		Matcher imageMatcher = pImage.matcher(imageReplaced);

		while (imageMatcher.find()) {
			String match = imageMatcher.group();
			ContentExtImage ext = findImage(match, richContent);
			String replacement = "<img ' src='" + ext.getImageUrl() + "#" + ext.getWidth() + ":" + ext.getHeight()
					+ "'\\>";

			// Images wider than half the screen width get a leading <br>; on a 1080-pixel-wide
			// screen the limit is 540, so a width of 600 qualifies.
			int maxImgWidth = DisplayUtils.getScreenSize(AppContext.getInstance().getContext()).x / 2;
			if (ext.getWidth() > maxImgWidth) {
				replacement = "<br>" + replacement;
			}
			imageReplaced = imageMatcher.replaceFirst(replacement);
			// replaceFirst returns a new string while the old matcher stays bound to the previous
			// one, so a fresh matcher is needed to continue.
			imageMatcher = pImage.matcher(imageReplaced);
		}

		String emotionReplaced = replaceEmotions(imageReplaced, richContent);

		String textOnly = stripTags(emotionReplaced);

		Pattern multinewlinePattern = Pattern.compile("((\\n)(\\s)*){2,}");
		Matcher matcher = multinewlinePattern.matcher(textOnly);
		// A piece made only of a run of blank lines is emptied.
		while (matcher.matches()) {
			textOnly = "";
			matcher = multinewlinePattern.matcher(textOnly);
		}

		// Runs of two or more line breaks, with any indentation after them, collapse to a single
		// <br><br>.
		if (matcher.find()) {
			textOnly = matcher.replaceAll("<br><br>");
		}

		// Remaining single newlines become <br>, and one leading <br> is removed, so "\nabc"
		// renders as "abc".
		textOnly = textOnly.replace("\n", "<br>");
		if (textOnly.startsWith("<br>")) {
			textOnly = textOnly.substring(4);
		}

		return textOnly;
	}

	private static String replaceUrlsWithText(String in, RichContentInfo richContent) {
		String out = in;
		Pattern pAll = Pattern.compile(urlTag);
		Matcher matcher = pAll.matcher(out);

		while (matcher.find()) {
			String match = matcher.group();
			ContentExtUrl ext = findUrl(match, richContent);
			out = matcher.replaceFirst(Matcher.quoteReplacement(ext.getText()));
			matcher = pAll.matcher(out);
		}
		return out;
	}

	/**
	 * Replaces URL tags with HTML links.
	 */
	private static String replaceUrls(String in, RichContentInfo richContent) {
		String out = in;
		Pattern pAll = Pattern.compile(urlTag);
		Matcher matcher = pAll.matcher(out);

		while (matcher.find()) {
			String match = matcher.group();
			ContentExtUrl ext = findUrl(match, richContent);
			String replacement = " ";

			if (ext != null) {
				replacement = "<a href=\"" + escapeHtml(ext.getSrc()) + "\">" + escapeHtml(ext.getText()) + "</a>";
			}

			// quoteReplacement keeps any $ or backslash in the built link from being read as a
			// group reference.
			out = matcher.replaceFirst(Matcher.quoteReplacement(replacement));
			matcher = pAll.matcher(out);
		}
		return out;
	}

	private static String escapeHtml(String value) {
		// TextUtils.htmlEncode turns characters such as <, & and quotes into HTML entities.
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Replaces emotion tags with &lt;bsimg&gt; tags sized in pixels.
	 */
	private static String replaceEmotions(String in, RichContentInfo richContent) {
		String out = in;
		Pattern pAll = Pattern.compile(emotionTag);
		Matcher matcher = pAll.matcher(out);
		while (matcher.find()) {
			String match = matcher.group();
			ContentExtEmotion ext = findEmotion(match, richContent);
			String replacement = " ";

			if (ext != null) {
				// Emotion width and height are converted from dp to pixels before being written
				// into the #width:height suffix of src.
				replacement =
						"<bsimg " + " src='" + ext.getImageUrl() + "#"
								+ DisplayUtils.dpToPx(AppContext.getInstance().getContext(), ext.getWidth()) + ":"
								+ DisplayUtils.dpToPx(AppContext.getInstance().getContext(), ext.getHeight()) + "'\\>";
			}

			out = matcher.replaceFirst(replacement);
			matcher = pAll.matcher(out);
		}
		return out;
	}

	/**
	 * Removes all remaining generic tags.
	 */
	private static String stripTags(String in) {
		Pattern pAll = Pattern.compile(genericTagPattern);
		Matcher matcher = pAll.matcher(in);
		while (matcher.find()) {
			// Returns on the first pass, since replaceAll removes every match at once; input
			// without any tag comes back unchanged.
			return matcher.replaceAll("");
		}
		return in;
	}

	private static List<String> splitAllBy(List<String> picSplitted, String pattern) {

		List<String> allSplitted = new ArrayList<String>();

		for (String input : picSplitted) {
			List<String> splitByPattern = splitByPattern(input, pattern);
			allSplitted.addAll(splitByPattern);
		}
		return allSplitted;
	}

	/**
	 * Splits the text into ordered pieces, keeping each match as its own piece and dropping empty
	 * text between matches, e.g. "[!--AUDIO#1--]x" gives "[!--AUDIO#1--]" and "x". After each cut
	 * the remaining text is matched again from its start.
	 */
	private static List<String> splitByPattern(String in, String splitPattern) {

		String currentText = in;
		Pattern p = Pattern.compile(splitPattern);
		Matcher m = p.matcher(currentText);

		List<String> output = new ArrayList<String>();

		while (m.find()) {
			int startIndex = m.start();
			int endIndex = m.end();

			String toText = currentText.substring(0, startIndex);
			if (!TextUtils.isEmpty(toText)) {
				output.add(toText);
			}
			output.add(m.group());

			currentText = currentText.substring(endIndex, currentText.length());
			m = p.matcher(currentText);
		}
		if (!TextUtils.isEmpty(currentText)) {
			output.add(currentText);
		}
		return output;
	}

	/**
	 * Reads the first run of digits as a decimal number, so [!--IMG#01--] yields 1; returns -1 for
	 * empty input or no digits.
	 */
	private static int parseIndex(String tag) {
		if (TextUtils.isEmpty(tag)) {
			return -1;
		}
		Pattern numPattern = Pattern.compile("\\d+");
		Matcher numMatcher = numPattern.matcher(tag);
		if (numMatcher.find()) {
			return Integer.parseInt(numMatcher.group());
		}
		return -1;
	}

	public static List<String> splitLines(String textInput) {
		String[] lines = textInput.split(newlinePattern);
		return Arrays.asList(lines);
	}

	/**
	 * Rewrites every numbered reply tag into the bare replyTag, followed by the matched reply's
	 * text only when expandOrNot is true. Any exception stops the rewriting and the string
	 * converted so far is returned.
	 */
	private static String expandReplies(String content, boolean expandOrNot, RichContentInfo richContent) {
		String output = content;
		try {
			Pattern pattern = Pattern.compile(replyIdTagPattern);
			Matcher matcher = pattern.matcher(output);

			while (matcher.find()) {
				String replyRef = matcher.group();
				ContentExtReply replyItem = findReply(replyRef, richContent);

				String replyText = expandOrNot ? replyItem.getText() : "";

				// numbered reply tag becomes a plain [!--REPLY--] tag, followed by the reply text if expanded
				output = matcher.replaceFirst(replyTag + replyText);

				matcher = pattern.matcher(output);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return output;
	}
}
