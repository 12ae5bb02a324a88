/*
 * Each kind is added only when the draft has it, with a comma only after an earlier entry.
 */
package app.core;

import android.text.TextUtils;

/**
 * Names the kinds of content a draft holds, for the post and reply events: "text", "image",
 * "audio", joined by commas.
 */
public class ElementUtils {

    public static String getElement(PostDraft draft) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(draft.getInputText())) {
            sb.append("text");
        }
        if (!ListUtils2.isEmpty(draft.getImageFilePaths())) {
            // Text and audio without images give "text,audio"; a draft with none of the three
            // gives a string naming no kind.
            sb.append(sb.length() > 0 ? "," : "").append("image");
        }
        if (!TextUtils.isEmpty(draft.getRecordVoicePath())) {
            sb.append(sb.length() > 0 ? "," : "").append("audio");
        }
        return sb.toString();
    }
}
