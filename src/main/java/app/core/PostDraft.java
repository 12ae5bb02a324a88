/*
 * Holds an unsent comment draft: mode, voice recording path and duration, input text, image paths,
 * image limit, extra text and a dirty flag. Setters store the values exactly as given. isEmpty
 * looks only at voice path, text, images and extra text, and toString shows only voice path, text
 * and images.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;

public class PostDraft {

    /**
     * 评论的模式
     */
    private int mode;

    // 语音 filepath
    private String recordVoicePath = "";

    // 输入的文本
    private String inputText;

    // 选择文件的 filepath 列表
    private ArrayList<String> imageFilePaths;

    // 最多允许选择图片的数量
    private int maxImageCount;

    // record duration
    private int recordDuration;

    // 额外信息
    private String extraText;

    // state dirty
    private boolean dirty;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getRecordVoicePath() {
        return recordVoicePath;
    }

    public void setRecordVoicePath(String recordVoicePath) {
        this.recordVoicePath = recordVoicePath;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in the draft.
     */
    public ArrayList<String> getImageFilePaths() {
        return imageFilePaths;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setImageFilePaths(ArrayList<String> imageFilePaths) {
        this.imageFilePaths = imageFilePaths;
    }

    public int getMaxImageCount() {
        return maxImageCount;
    }

    public void setMaxImageCount(int mMaxImageCount) {
        this.maxImageCount = mMaxImageCount;
    }

    public int getRecordDuration() {
        return recordDuration;
    }

    public void setRecordDuration(int recordDuration) {
        this.recordDuration = recordDuration;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * True only when voice path, text and extra text are null or empty and ListUtils.isEmpty
     * accepts the image list. A draft holding only recordDuration 5 and maxImageCount 9 still
     * counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(recordVoicePath) &&
                TextUtils.isEmpty(inputText) &&
                ListUtils.isEmpty(imageFilePaths) &&
                TextUtils.isEmpty(extraText);
    }

    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        string.append("recordVoicePath = ").append(recordVoicePath).append(" , ");
        string.append("inputText = ").append(inputText).append(" , ");
        string.append("imageFilePaths = ").append(imageFilePaths);
        return string.toString();
    }
}
