/*
 * Edits emoticon tags in an EditText. insertFace places the parsed form of a tag at the selection
 * end. deleteFaceTag acts like backspace: it removes a whole "[...]" tag when the character before
 * the cursor is "]", and one character otherwise. Both do nothing for a null EditText.
 */
package app.core;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.quavivik.comment.input.view.face.FaceView;

public class FaceInsertUtil {

    public static void insertFace(Context context, EditText editText, String faceTag) {
        if (editText != null) {
            Editable editable = editText.getText();
            // Text is inserted at the end of any selection, and the selected text is kept.
            int cursorIndex = editText.getSelectionEnd();
            CharSequence faceText = FaceView.parseFaces(context, faceTag);

            editable.insert(cursorIndex, faceText);
        }
    }

    public static void deleteFaceTag(EditText editText) {
        if (editText != null) {
            int position = editText.getSelectionEnd();
            String content = editText.getText().toString();

            // A cursor past the end of the text, or empty text, clears the whole field.
            if (position > content.length() || content.length() <= 0) {
                editText.setText("");
            } else if (position <= 0) {

            } else if (!TextUtils.equals(String.valueOf(content.charAt(position - 1)), "]")) {
                // The character before the cursor is not "]", so only that one character is
                // removed.
                editText.getText().delete(position - 1, position);
            } else {
                int indexOfStartBracket = -1;
                // Scans back from the cursor to the nearest "[". For "hi[smile]" with the cursor
                // at 9, it finds "[" at 2 and deletes 2..9, leaving "hi".
                for (int i = position; i > 0; i--) {
                    if (TextUtils.equals(String.valueOf(content.charAt(i - 1)), "[")) {
                        indexOfStartBracket = i - 1;
                        break;
                    }
                }

                // If no "[" is found, nothing is deleted, so a lone "]" stays in place.
                if (indexOfStartBracket >= 0 && content.length() > indexOfStartBracket && position
                        > 0) {
                    editText.getText().delete(indexOfStartBracket, position);
                }
            }

        }
    }
}
