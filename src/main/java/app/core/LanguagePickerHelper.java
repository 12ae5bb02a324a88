/*
 * Shows a popup for choosing the app language, anchored to a TextView. The popup and its listeners
 * are built on the first call and reused afterwards. The anchor's selected state is set while the
 * popup is shown and cleared on dismiss or on a pick.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavivik.hstask.lang.LanguageModel;

import java.util.List;

public class LanguagePickerHelper {
    private LanguagePopupWindow languagePopup;

    public void showLanguagePicker(final Context context, final TextView anchor) {
        // The language list, context and anchor from the first call stay captured by the reused
        // popup.
        if (languagePopup == null) {
            final List<LanguageModel> languages = LanguageManager.getInstance().getLanguages(context);
            int langId = LanguageManager.getInstance().getSelectedLanguage().getId();

            // pos ends at the index of the selected language. Without a match it ends at the last
            // index, and for an empty list it stays -1.
            int pos = -1;
            for (LanguageModel model : languages) {
                pos++;
                if (langId == model.getId()) {
                    break;
                }
            }

            languagePopup = new LanguagePopupWindow(context, pos);
            languagePopup.setData(languages);
            languagePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    anchor.setSelected(false);
                    LanguageModel languageModel = languages.get(position);
                    // Picking the current language only clears the anchor. A different one updates
                    // the anchor text, the stored language id and the popup's highlighted row.
                    if (LanguageManager.getInstance().getSelectedLanguageId()
                            == languageModel.getId()) {
                        return;
                    } else {
                        anchor.setText(languageModel.getTitle());
                        LanguageManager.getInstance().setSelectedLanguageId(languageModel.getId());
                        languagePopup.setSelectedPosition(position);
                    }
                }
            });
            languagePopup
                    .setOnDismissListener(new LanguageSelectorHost.LanguagePopupDismissListener() {

                        @Override
                        public void onDismiss() {
                            anchor.setSelected(false);
                        }
                    });
        }
        languagePopup.show(anchor);
        anchor.setSelected(true);
    }

}
