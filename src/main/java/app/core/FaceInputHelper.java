/*
 * Edits an EditText at its selection end for face input. insertFace inserts the text that
 * FaceView.parseFaces builds from a key string, and deleteFaceTag removes either a whole bracketed
 * tag ending at the cursor or a single character. Both methods do nothing when the EditText is
 * null.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.quavivik.comment.input.view.face.FaceView;

/**
 * 表情输入帮助器。
 *
 */
public class FaceInputHelper {

    /**
     * 在对应的EditText中插入一个字符串。
     *
     * @param editText EditText。
     * @param keyCode  表情对应的字符串。
     */
    public static void insertFace(Context context, EditText editText, String keyCode) {
        if (editText != null) {
            int position = editText.getSelectionEnd();
            editText.getText().insert(position, FaceView.parseFaces(context, keyCode));
        }
    }

    /**
     * 删除一个最后输入的表情。
     *
     * @param editText EditText。
     */
    public static void deleteFaceTag(EditText editText) {
        if (editText != null) {
            int selectionEnd = editText.getSelectionEnd();
            String content = editText.getText().toString();
            // A cursor past the end or empty content clears the whole field instead of deleting
            // one item.
            if (selectionEnd > content.length() || content.length() <= 0) {
                editText.setText("");
            } else {
                int lastCharCursor = -1;
                // A selection end of 0 or below, including the -1 Android reports when there is no
                // selection, deletes nothing.
                if (selectionEnd > 0) {
                    String lastChar = String.valueOf(content.charAt(selectionEnd - 1));
                    if (TextUtils.equals(lastChar, "]")) {
                        // Scans back from the closing bracket to the nearest "[": for "ab[smile]"
                        // with the cursor at 9 it finds "[" at index 2 and deletes 2 to 9, leaving
                        // "ab"; if no "[" exists, nothing is deleted.
                        for (int index = selectionEnd; index > 0; index--) {
                            lastChar = String.valueOf(content.charAt(index - 1));
                            if (TextUtils.equals(lastChar, "[")) {
                                lastCharCursor = index - 1;
                                break;
                            }
                        }
                    } else {
                        editText.getText().delete(selectionEnd - 1, selectionEnd);
                    }
                }

                if (lastCharCursor >= 0 && content.length() > lastCharCursor && selectionEnd > 0) {
                    editText.getText().delete(lastCharCursor, selectionEnd);
                }
            }
        }
    }
}
