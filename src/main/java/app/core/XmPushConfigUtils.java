/*
 * Converts push configuration items into key/value pairs and hands them to a ConfigStore.
 * syncClientConfig applies a full set, and null-flagged items become null values.
 * applyVersionUpdates instead compares each update's version with the one stored in the store's
 * prefs and saves pairs only for newer updates, recording the new version first.
 */
package app.core;

import android.util.Pair;

import com.xiaomi.xmpush.thrift.ac;
import com.xiaomi.xmpush.thrift.ad;
import com.xiaomi.xmpush.thrift.f;
import com.xiaomi.xmpush.thrift.g;
import com.xiaomi.xmpush.thrift.n;
import com.xiaomi.xmpush.thrift.p;

import java.util.ArrayList;
import java.util.List;

public class XmPushConfigUtils {
    /**
     * Builds one pair per item, reading the value through the accessor that matches the item's
     * type; an item whose type code maps to no g value is skipped entirely.
     */
    private static List<Pair<Integer, Object>> convertToPairs(List<p> itemList, boolean isInitialize) {

        // A null or empty list yields null rather than an empty list, and callers pass that null
        // straight to applyPairs or savePairs.
        if (CollectionUtils.isNullOrEmpty(itemList)) {
            return null;
        }

        List<Pair<Integer, Object>> keyValuePairs = new ArrayList<Pair<Integer, Object>>();
        Pair<Integer, Object> pair;

        for (p item : itemList) {

            pair = null;
            int key = item.a();
            g valueType = g.a(item.c());

            // unknown type
            if (valueType == null) {
                continue;
            }

            // flagged items are added with a null value
            if (isInitialize && item.c) {
                pair = new Pair<Integer, Object>(key, null);
                keyValuePairs.add(pair);
                continue;
            }
            switch (valueType) {
                case INT:
                    pair = new Pair<Integer, Object>(key, item.f());
                    break;
                case LONG:
                    pair = new Pair<Integer, Object>(key, item.h());
                    break;
                case STRING:
                    pair = new Pair<Integer, Object>(key, item.j());
                    break;
                case BOOLEAN:
                    pair = new Pair<Integer, Object>(key, item.l());
                    break;
            }
            keyValuePairs.add(pair);
        }
        return keyValuePairs;
    }

    public static void syncClientConfig(ConfigStore out, ac setConfigCommand) {

        List<Pair<Integer, Object>> keyValuePairs = convertToPairs(setConfigCommand.a(), true);
        out.applyPairs(keyValuePairs);

    }

    private static final String KEY_VERSION = "oc_version_";

    /**
     * The stored key is the prefix plus key.a(); for example, a key whose a() is 3 is stored under
     * "oc_version_3".
     */
    private static String versionKey(f key) {
        return KEY_VERSION + key.a();
    }

    public static int getVersion(ConfigStore config, f key) {

        // When nothing is stored, MISC_CONFIG reads as version 1 and every other key as 0, so an
        // incoming MISC_CONFIG update at version 1 is ignored (1 > 1 is false) while version 2 is
        // applied.
        int defaultValue = 0;
        switch (key) {
            case MISC_CONFIG:
                defaultValue = 1;
                break;
            case PLUGIN_CONFIG:
                defaultValue = 0;
                break;
        }
        return config.prefs.getInt(versionKey(key), defaultValue);
    }

    public static void applyVersionUpdates(ConfigStore out, ad config) {

        for (n versionUpdate : config.a()) {
            // Strictly greater only: an update with the same or an older version is skipped.
            if (versionUpdate.a() > getVersion(out, versionUpdate.d())) {
                // update version first
                setVersion(out,versionUpdate.d(), versionUpdate.a());
                // apply pairs
                List<Pair<Integer, Object>> keyValuePairs = convertToPairs(versionUpdate.b_3, false);
                // The version was written before this save, so if saving the pairs throws, the
                // stored version has already advanced and the same update will not pass the check
                // again.
                out.savePairs(keyValuePairs);
            }
        }
    }

    public static void setVersion(ConfigStore out, f key, int version) {
        out.prefs.edit().putInt(versionKey(key), version).commit();
    }
}
