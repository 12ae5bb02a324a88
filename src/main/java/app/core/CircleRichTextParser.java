/*
 * Turns a post's raw content string, with bracketed placeholders such as [!--IMG#2--],
 * [!--URL#0--], [!--EMOTION#1--], [!--REPLY#3--] and [!--AUDIO#0--], into typed rich items or into
 * HTML and plain strings. URL, emotion, reply and image placeholders are resolved by matching the
 * whole placeholder text against each attachment's refUrl. In the item list, image and audio
 * placeholders instead use their number as a list index. Each public method chains replace passes
 * in a fixed order and ends with stripPlaceholders, which deletes whatever is left unresolved.
 */
package app.core;

import android.text.Html;
import android.text.TextUtils;

import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.league.api.model.RichTextItemModel.RICH_TYPE;
import com.quavivik.league.api.model.circle.ContentExtEmotion;
import com.quavivik.league.api.model.circle.ContentExtImage;
import com.quavivik.league.api.model.circle.ContentExtReply;
import com.quavivik.league.api.model.circle.ContentExtUrl;
import com.quavivik.league.api.model.circle.RichContentInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleRichTextParser {

    private static final String LOG_TAG = "CircleDetailRichTextUtil";

    private static final String IMG_PLACEHOLDER_REGEX = "\\[!--IMG#\\d*--\\]";
    /**
     * This is a bare reply marker with no number, which replaceReplies writes in place of each
     * numbered reply placeholder; GENERIC_PLACEHOLDER_REGEX never matches it because it has no
     * '#'.
     */
    private static final String REPLY_ONLY_PLACEHOLDER_REGEX = "\\[!--REPLY--\\]";

    private static final String URL_PLACEHOLDER_REGEX = "\\[!--URL#\\d*--\\]";
    private static final String EMOTION_PLACEHOLDER_REGEX = "\\[!--EMOTION#\\d*--\\]";
    private static final String REPLY_PLACEHOLDER_REGEX = "\\[!--REPLY#\\d*--\\]";
    private static final String AUDIO_PLACEHOLDER_REGEX = "\\[!--AUDIO#\\d*--\\]";
    /**
     * Matches any tag name followed by '#' and optional digits, so one pass removes every numbered
     * placeholder, including tags this class never resolves.
     */
    private static final String GENERIC_PLACEHOLDER_REGEX = "\\[!--(\\w+)#\\d*--\\]";
    private static final String WHITESPACE_REGEX = "(\\s)+";
    private static final String NEWLINE_INDENT_REGEX = "((\\n)(\\s)*)+";

    public static List<RichTextItemModel> toRichItems(RichContentInfo rawContentInfo) {
        return toRichItems(rawContentInfo, false);
    }

    /**
     * Numbered replies first become bare markers, then the content is split so that every reply
     * marker, image and audio placeholder is its own piece, and each piece yields at most one
     * item. Null input or a missing contentExt gives an empty list.
     */
    public static List<RichTextItemModel> toRichItems(RichContentInfo rawContentInfo, boolean isDetail) {
        List<RichTextItemModel> richItems = new ArrayList<>();
        if (rawContentInfo == null || rawContentInfo.getContentExt() == null) {
            return richItems;
        }

        List<String> textLines;
        String content;

        // 回复评论之类的
        content = replaceReplies(rawContentInfo.getContent(), isDetail, rawContentInfo);

        textLines = new ArrayList<>();

        // The reply split runs first, then every piece is split again on images and then on audio,
        // keeping order: "hi[!--IMG#0--]bye" gives "hi", "[!--IMG#0--]", "bye".
        textLines = splitByPattern(content, REPLY_ONLY_PLACEHOLDER_REGEX);

        textLines = splitAllByPattern(textLines, IMG_PLACEHOLDER_REGEX);
        textLines = splitAllByPattern(textLines, AUDIO_PLACEHOLDER_REGEX);

        for (String line : textLines) {
            RichTextItemModel richItem = new RichTextItemModel();
            if (line.matches(IMG_PLACEHOLDER_REGEX)) {
                int imgIndex = parseImageIndex(line);
                // A negative index, an empty image list or an index past its end drops the piece
                // silently; with two images, [!--IMG#2--] produces no item.
                if (imgIndex < 0 || ListUtils2.isEmpty(rawContentInfo.getContentExt().getImages())
                        || imgIndex >= rawContentInfo.getContentExt().getImages().size()) {
                    continue;
                }
                richItem.setType(RICH_TYPE.IMG);
                richItem.setImg(rawContentInfo.getContentExt().getImages().get(imgIndex));
            } else if (line.matches(AUDIO_PLACEHOLDER_REGEX)) {
                int imgIndex = parseImageIndex(line);
                if (imgIndex < 0 || ListUtils2.isEmpty(rawContentInfo.getContentExt().getAudios())
                        || imgIndex >= rawContentInfo.getContentExt().getAudios().size()) {
                    continue;
                }
                richItem.setType(RICH_TYPE.AUDIO);
                richItem.setAudio(rawContentInfo.getContentExt().getAudios().get(imgIndex));
            } else if (line.matches(REPLY_ONLY_PLACEHOLDER_REGEX)) {
                // A REPLY item is always added while the list holds at most one item, and after
                // that only if the previous item is not REPLY, so later runs of adjacent markers
                // collapse to one.
                if (richItems.size() <= 1 || richItems.get(richItems.size() - 1).getType() != RICH_TYPE.REPLY) {
                    richItem.setType(RICH_TYPE.REPLY);
                } else {
                    continue;
                }
            } else {
                richItem.setType(RICH_TYPE.TEXT);
                String html = toHtml(line, rawContentInfo);
                // Pieces whose HTML is empty or only whitespace add no item; a lone "\n" between
                // two images becomes "" in toHtml and is skipped.
                if ((Pattern.compile(WHITESPACE_REGEX).matcher(html).matches()) || TextUtils.isEmpty(html)) {
                    continue;
                }
                richItem.setText(html);
            }
            richItems.add(richItem);
        }

        return richItems;
    }

    public static String toPlainText(RichContentInfo rawContentInfo) {
        return toPlainText(rawContentInfo, false);
    }

    /**
     * Reply text is kept only when isDetail is true; otherwise numbered reply placeholders are
     * removed by stripPlaceholders. Emotions are stripped too, and URLs become anchors whose tags
     * Html.fromHtml drops, leaving only the link text.
     */
    public static String toPlainText(RichContentInfo rawContentInfo, boolean isDetail) {
        String plain = rawContentInfo.getContent();
        if (isDetail) {
            plain = replaceReplies(plain, isDetail, rawContentInfo);
        }
        plain = replaceUrls(plain, rawContentInfo);
        plain = stripPlaceholders(plain);

        // The bare reply marker has no '#', so stripPlaceholders leaves it and it has to be
        // removed here.
        Matcher matcher = Pattern.compile(REPLY_ONLY_PLACEHOLDER_REGEX).matcher(plain);

        if (matcher.find()) {
            plain = matcher.replaceAll("");
        }

        plain = Html.fromHtml(plain).toString();

        return plain;
    }

    /**
     * Only emotions become tags; URL placeholders are stripped with the rest, so no link text
     * remains.
     */
    public static String toSummaryHtml(RichContentInfo rawContentInfo) {
        String summaryHtml = rawContentInfo.getContent();
        summaryHtml = replaceEmotions(summaryHtml, rawContentInfo);
        summaryHtml = stripPlaceholders(summaryHtml);
        return summaryHtml;
    }

    public static String toFullHtml(RichContentInfo rawContentInfo) {
        String fullHtml = rawContentInfo.getContent();
        fullHtml = replaceUrls(fullHtml, rawContentInfo);
        fullHtml = replaceEmotions(fullHtml, rawContentInfo);
        fullHtml = stripPlaceholders(fullHtml);
        return fullHtml;
    }

    /**
     * URLs, images and emotions are replaced before stripping, and then line breaks are turned
     * into <br> tags.
     */
    private static String toHtml(String text, RichContentInfo rawContentInfo) {
        text = replaceUrls(text, rawContentInfo);

        // 一个评论里有多个图片标签
        for (Matcher matcher = Pattern.compile(IMG_PLACEHOLDER_REGEX).matcher(text); matcher.find();
             matcher = Pattern.compile(IMG_PLACEHOLDER_REGEX).matcher(text)) {

            String imgPlaceholder = matcher.group();
            ContentExtImage image = findImage(imgPlaceholder, rawContentInfo);
            String src = image.getImageUrl();
            // The image's width and height are appended to the src after '#'. An unmatched
            // placeholder gets an empty ContentExtImage and therefore its default fields.
            String imgHtmlStyle = "<img ' src='" + src + "#" + image.getWidth() + ":" + image.getHeight() + "'\\>";
            int width = DisplayUtils.getScreenSize(AppContext.getInstance().getContext()).x;
            // An image wider than half the screen width in pixels starts on a new line: on a
            // 1080-pixel screen, width 600 gets a leading <br> and width 500 does not.
            if (image.getWidth() > width / 2) {
                imgHtmlStyle = "<br>" + imgHtmlStyle;
            }
            text = matcher.replaceFirst(imgHtmlStyle);
        }

        text = replaceEmotions(text, rawContentInfo);

        text = stripPlaceholders(text);
        // A string made only of blank lines returns empty; otherwise runs of two or more breaks
        // become <br><br>, so "a\n\n  b" becomes "a<br><br>b", and the remaining single breaks
        // become <br>.
        Matcher matcher = Pattern.compile("((\\n)(\\s)*){2,}").matcher(text);
        if (matcher.matches()) {
            return "";
        } else if (matcher.find()) {
            text = matcher.replaceAll("<br><br>");
        }

        text = text.replace("\n", "<br>");
        // Only one leading <br> is cut, so text starting with a double break keeps one.
        if (text.startsWith("<br>")) {
            return text.substring("<br>".length());
        }

        return text;
    }

    private static String replaceEmotions(String content, RichContentInfo rawContentInfo) {

        for (Matcher matcher = Pattern.compile(EMOTION_PLACEHOLDER_REGEX).matcher(content); matcher.find();
             matcher = Pattern.compile(EMOTION_PLACEHOLDER_REGEX).matcher(content)) {
            ContentExtEmotion emotionJson = findEmotion(matcher.group(), rawContentInfo);
            String htmlTag = " ";
            if (emotionJson != null) {
                htmlTag = "<bsimg  src='" + emotionJson.getImageUrl() + "#"
                        + DisplayUtils.toPx(AppContext.getInstance().getContext(), emotionJson.getWidth()) + ":"
                        + DisplayUtils.toPx(AppContext.getInstance().getContext(), emotionJson.getHeight()) + "'\\>";
            }
            content = matcher.replaceFirst(htmlTag);
        }

        return content;
    }

    /**
     * Each URL placeholder becomes an anchor; quoteReplacement keeps any $ or \ in the link from
     * being read as replacement syntax.
     */
    private static String replaceUrls(String content, RichContentInfo rawContentInfo) {

        for (Matcher matcher = Pattern.compile(URL_PLACEHOLDER_REGEX).matcher(content); matcher.find();
             matcher = Pattern.compile(URL_PLACEHOLDER_REGEX).matcher(content)) {
            ContentExtUrl url = findUrl(matcher.group(), rawContentInfo);

            String htmlTag = " ";
            if (url != null) {
                htmlTag = Matcher.quoteReplacement("<a href=\"" + url.getSrc()+ "\">" + url.getText() + "</a>");
            }
            content = matcher.replaceFirst(htmlTag);
        }

        return content;
    }


    /**
     * Any exception stops the loop and is printed, and the content is returned with the
     * replacements made before it, so a failure never reaches the caller.
     */
    private static String replaceReplies(String content, boolean isDetail, RichContentInfo rawContentInfo) {

        try {
            for (Matcher matcher = Pattern.compile(REPLY_PLACEHOLDER_REGEX).matcher(content); matcher.find();
                 matcher = Pattern.compile(REPLY_PLACEHOLDER_REGEX).matcher(content)) {
                ContentExtReply reply = findReply(matcher.group(), rawContentInfo);

                // In a replacement string the backslashes escape the brackets, so the inserted
                // text is [!--REPLY--], which REPLY_ONLY_PLACEHOLDER_REGEX later matches in
                // toRichItems and toPlainText.
                String htmlTag = REPLY_ONLY_PLACEHOLDER_REGEX;
                if (isDetail) {
                    htmlTag = htmlTag + reply.getText();
                }
                content = matcher.replaceFirst(htmlTag);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return content;
    }




    private static String replaceUrlsWithText(String content, RichContentInfo rawContentInfo) {

        for (Matcher matcher = Pattern.compile(URL_PLACEHOLDER_REGEX).matcher(content); matcher.find();
             matcher = Pattern.compile(URL_PLACEHOLDER_REGEX).matcher(content)) {
            ContentExtUrl url = findUrl(matcher.group(), rawContentInfo);
            content = matcher.replaceFirst(Matcher.quoteReplacement(url.getText()));
        }

        return content;
    }

    /**
     * Compares the whole placeholder text with each refUrl, ignoring case, and returns the first
     * match. When nothing matches it returns a new empty object instead of null, and the three
     * lookups below follow the same rule.
     */
    private static ContentExtUrl findUrl(String urlId, RichContentInfo rawContentInfo) {

        for (ContentExtUrl url : rawContentInfo.getContentExt().getUrls()) {
            if (urlId.equalsIgnoreCase(url.getRefUrl())) {
                return url;
            }
        }
        return new ContentExtUrl();
    }


    private static ContentExtEmotion findEmotion(String emotionId, RichContentInfo rawContentInfo) {

        for (ContentExtEmotion emotion : rawContentInfo.getContentExt().getEmotions()) {
            if (emotionId.equalsIgnoreCase(emotion.getRefUrl())) {
                return emotion;
            }
        }
        return new ContentExtEmotion();
    }


    private static ContentExtReply findReply(String replyId, RichContentInfo rawContentInfo) {

        for (ContentExtReply reply : rawContentInfo.getContentExt().getReplies()) {
            if (replyId.equalsIgnoreCase(reply.getRefUrl())) {
                return reply;
            }
        }
        return new ContentExtReply();
    }


    private static ContentExtImage findImage(String imgId, RichContentInfo rawContentInfo) {

        for (ContentExtImage image : rawContentInfo.getContentExt().getImages()) {
            if (imgId.equalsIgnoreCase(image.getRefUrl())) {
                return image;
            }
        }
        return new ContentExtImage();
    }

    private static String stripPlaceholders(String content) {
        Matcher matcher = Pattern.compile(GENERIC_PLACEHOLDER_REGEX).matcher(content);
        if (matcher.find()) {
            content = matcher.replaceAll("");
        }

        return content;
    }

    public static List<String> splitLines(String content) {
        // Blank and indented lines collapse into one break, so "a\n  \nb" gives "a", "b". A
        // leading break yields an empty first element, trailing breaks yield none, and the list is
        // fixed-size.
        return Arrays.asList(content.split(NEWLINE_INDENT_REGEX));
    }

    private static List<String> splitAllByPattern(List<String> lines, String regex) {
        List<String> splittedLines = new ArrayList<>();
        for (String line : lines) {
            splittedLines.addAll(splitByPattern(line, regex));
        }
        return splittedLines;
    }

    /**
     * Cuts the string at each match, re-matching on the remaining tail, and returns text and
     * matched pieces in order while leaving out empty text; empty input gives an empty list.
     */
    private static List<String> splitByPattern(String line, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(line);
        List<String> splittedLines = new ArrayList<>();
        while (matcher.find()) {
            String beforeText;
            int start = matcher.start();
            int end = matcher.end();
            beforeText = line.substring(0, start);
            if (!TextUtils.isEmpty(beforeText)) {
                splittedLines.add(beforeText);
            }
            splittedLines.add(matcher.group());
            line = line.substring(end, line.length());

            matcher = pattern.matcher(line);
        }
        if (!TextUtils.isEmpty(line)) {
            splittedLines.add(line);
        }
        return splittedLines;
    }

    private static int parseImageIndex(String imgPlaceholder) {
        if (TextUtils.isEmpty(imgPlaceholder)) {
            return -1;
        }

        // Takes the first run of digits, so [!--IMG#12--] gives 12; a run too large for an int
        // makes parseInt throw NumberFormatException.
        Matcher matcher = Pattern.compile("\\d+").matcher(imgPlaceholder);
        if (matcher.find()) {
            return Integer.parseInt(matcher.group());
        }
        return -1;
    }

}
