/*
 * An in-memory singleton list of records. getUserProperties returns the live list, so
 * CardDataManager adds to it and clears it directly.
 */
package support;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.normandy.app.card.model.UserProperty;

import java.util.ArrayList;
import java.util.List;

import app.core.CardIdParser;

/**
 * The study records (user properties) kept on this device, which CardSyncer uploads or replaces
 * with the account's when a user logs in.
 */
public class StudyRecordManager {

    private static StudyRecordManager instance;

    private final List<UserProperty> properties = new ArrayList<UserProperty>();

    public static synchronized StudyRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new StudyRecordManager();
        }
        return instance;
    }

    /** The sum of the "studyTime" records. */
    public long getTotalStudyTime() {
        long total = 0;
        for (UserProperty property : properties) {
            if (TextUtils.equals(property.getName(), "studyTime")) {
                // Records with other names, including a null name, are skipped. For example,
                // studyTime values "30" and "45" give 75.
                total += CardIdParser.parseLong(property.getValue());
            }
        }
        return total;
    }

    public void clear() {
        properties.clear();
    }

    public List<UserProperty> getUserProperties() {
        return properties;
    }
}
