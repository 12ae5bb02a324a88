/*
 * Loads the language list from the language_data.json asset and caches it both as a list and as a
 * map keyed by id. The user's chosen language id is kept in preferences under a key that includes
 * the current user id. setSelectedLanguageId writes the id and notifies listeners with event 0 and
 * a flag that is true when no language had been chosen before. dispatchEvent casts each listener
 * to LanguageChangeListener and hands it to handleEvent, which passes on the newly selected model
 * and that flag. clearCache drops both caches, so the next lookup reads the asset again.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hstask.lang.LanguageModel;
import com.quavivik.hstask.lang.LanguageModelListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LanguageManager extends ListenerBroadcaster {

    /**
     * Returned when no valid id is stored or when a name lookup finds no match.
     */
    public static final int DEFAULT_LANGUAGE_ID = 6;

    public static final int LANGUAGE_CODE_0 = 0;
    public static final int LANGUAGE_CODE_2 = 2;
    public static final int LANGUAGE_CODE_3 = 3;
    public static final int LANGUAGE_CODE_4 = 4;
    public static final int LANGUAGE_CODE_6 = 6;
    public static final int LANGUAGE_CODE_7 = 7;
    public static final int LANGUAGE_CODE_7_ALT = 7;
    public static final int LANGUAGE_CODE_8 = 8;
    public static final int LANGUAGE_CODE_9 = 9;
    public static final int LANGUAGE_CODE_10 = 10;
    public static final int LANGUAGE_CODE_11 = 11;

    private static LanguageManager instance;
    private List<LanguageModel> languages;
    private HashMap<Integer, LanguageModel> languageMap;

    @Override
    public void dispatchEvent(Object listener, int event, Object... args) {
        handleEvent((LanguageChangeListener) listener, event, args);
    }

    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                instance = new LanguageManager();
            }
        }
        return instance;
    }

    /**
     * Maps a language id to an index. For example, 8 gives 6 and 9 gives 4, while 6 and every
     * unlisted id, including 0, 2, 3 and 4, give 3.
     */
    public static int toLanguageIndex(int languageId) {
        switch (languageId) {
            case LANGUAGE_CODE_6:
                return 3;

            case LANGUAGE_CODE_7:
                return 7;

            case LANGUAGE_CODE_8:
                return 6;

            case 9:
                return 4;

            case LANGUAGE_CODE_10:
                return 0;

            case LANGUAGE_CODE_11:
                return 2;

            default:
                return 3;
        }
    }

    /**
     * The first call reads and parses the asset. A missing or empty asset, or a null parse result,
     * yields an empty list, and that list is cached too, so the asset is not read again until
     * clearCache.
     */
    public List<LanguageModel> getLanguages(Context context) {
        if (languages != null)
            return languages;

        String data = AssetReader3.readAsset(context, "language_data.json");
        if (!TextUtils.isEmpty(data)) {
            LanguageModelListResult res = JSONHammer.instance.fromJsonString(data, LanguageModelListResult.class);
            if (res != null)
                languages = res.getDatas();
            else
                languages = new ArrayList<LanguageModel>();
        } else
            languages = new ArrayList<LanguageModel>();

        return languages;
    }

    public HashMap<Integer, LanguageModel> getLanguageMap(Context context) {
        if (languageMap != null)
            return languageMap;

        // Built from getLanguages; if two models share an id, the later one replaces the earlier.
        languageMap = new HashMap<>();
        List<LanguageModel> languageModels = getLanguages(context);
        for (LanguageModel model : languageModels) {
            languageMap.put(model.getId(), model);
        }

        return languageMap;
    }

    public LanguageModel getLanguage(int id) {
        return getLanguageById(HSBaseApplication.getInstance(), id);
    }

    public LanguageModel getLanguageById(Context context, int id) {
        // Returns null when the id is absent; after the first call the map is cached, so the
        // repeated getLanguageMap calls only return the field.
        if (getLanguageMap(context) != null && getLanguageMap(context).containsKey(id))
            return getLanguageMap(context).get(id);

        return null;
    }

    public int getSelectedLanguageId() {
        // -1 marks an unset preference, and any stored value of zero or below is treated as unset.
        int langId = AppContext2.INSTANCE.getInt(getPreferenceKey(), -1);
        return langId > 0 ? langId : DEFAULT_LANGUAGE_ID;
    }

    public void setSelectedLanguageId(int id) {
        // Must be read before the write below; afterwards a positive id would always be stored and
        // the flag would always be false.
        boolean hasNoLang = !hasSelectedLanguage();
        int oldId = getSelectedLanguageId();
        AppContext2.INSTANCE.putInt(getPreferenceKey(), id);
        // Event 0 carries true when this is the user's first choice; handleEvent passes it on as
        // isFirstTime.
        notifyListeners(0, Boolean.valueOf(hasNoLang));
    }
    
    public boolean hasSelectedLanguage() {
        int langId = AppContext2.INSTANCE.getInt(getPreferenceKey(), -1);
        return langId > 0;
    }

    private String getPreferenceKey() {
        // Appending the user id keeps each user's choice apart; for example, user 42 uses the key
        // current_language42.
        return "current_language" + UserSession.INSTANCE.getUserId();
    }

    public LanguageModel getSelectedLanguage() {
        return getLanguage(getSelectedLanguageId());
    }

    public void handleEvent(LanguageManager.LanguageChangeListener listener, int event, Object... args) {
        // Only a Boolean first argument reaches the listener; the event number is not checked.
        if(args != null && args[0] instanceof Boolean) {
            listener.onLangChanged(getSelectedLanguage(), ((Boolean)args[0]).booleanValue());
        }
    }

    /**
     * Matches names without regard to case over the cached list; the first match wins, otherwise
     * the default id 6 is returned.
     */
    public int getIdByName(String name) {
        for (LanguageModel model : getLanguages(HSBaseApplication.getInstance())) {
            if (model.getName().equalsIgnoreCase(name))
                return model.getId();
        }

        return DEFAULT_LANGUAGE_ID;
    }

    public String getImageResNameByName(String name) {
        for (LanguageModel model : getLanguages(HSBaseApplication.getInstance())) {
            if (model.getName().equalsIgnoreCase(name))
                return model.getImageResName();
        }

        // An empty string means no language name matched.
        return "";
    }

    public void clearCache() {
        languages = null;
        languageMap = null;
    }

    public interface LanguageChangeListener {
        void onLangChanged(LanguageModel model, boolean isFirstTime);
    }
}
