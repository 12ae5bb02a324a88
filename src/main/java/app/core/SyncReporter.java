/*
 * Records per-request API timing statistics in a local table through ApiCacheDao and later turns
 * them into a JSON report. saveRecord builds a row key and either inserts a new row or increments
 * the counters of the existing one. It buckets a successful call's duration into up to 1 s, 1 to 3
 * s, or over 3 s. flushStats writes a report through IoUtils and then clears the table. The report
 * holds the channel, the last sync time, two row counts, a summary array and a detailed array with
 * timing buckets. Log tags, messages and JSON field names all come from the strings table filled
 * once in the static initializer.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncReporter {
    private static final String[] strings;

    static {
        // Encoded strings, decoded by xor with a five-value key repeating over the character position
        String[] encoded = {"", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Each entry is decoded in place and interned. The rest of the class reads the table by
        // index, so reordering or inserting entries shifts every key used below.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int length = chars.length;
            int position = 0;
            // strings of at most one character are xored before the first length check
            boolean checkLength = length > 1;
            while (true) {
                if (checkLength && length <= position) {
                    break;
                }
                int key;
                // The key depends only on position modulo 5, so it repeats every five characters.
                switch (position % 5) {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 33;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
                checkLength = true;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Writes five fields of the entry. Any JSONException is printed and the partly filled object
     * is still returned.
     */
    private static JSONObject toJson(CacheEntry cacheEntry) {
        JSONObject info = new JSONObject();
        try {
            info.put(strings[4], cacheEntry.getId());
            info.put(strings[3], cacheEntry.getAppVersion());
            info.put(strings[1], cacheEntry.getModel());
            info.put(strings[0], cacheEntry.getUid());
            info.put(strings[2], cacheEntry.getSuccessCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  info;
    }

    /**
     * saveRecord, uploadPendingRecords and clearStats all synchronize on the class, so two records
     * with the same key cannot both take the insert branch.
     */
    public static synchronized void saveRecord(Context context, int requestId, long duration, int errorCode) {
        Logger.logInfo(strings[16], strings[22]);
        String deviceId = DeviceUtils.getDeviceId(context);
        String str = FeatureFlags.getUserId() == null?"":FeatureFlags.getUserId();
        // The key joins, in this order, device id, request id, user id (or nothing when absent)
        // and the JsonBuilder output.
        String id = new StringBuilder().append(deviceId).append("").append(requestId).append("").append(str).append(JsonBuilder.build()).toString();
        Logger.logDebug(strings[16], strings[26] + id + strings[28] + duration);
        // At most one of b, b2, b3 is 1, and only when errorCode is 0. For example, 800 ms sets b,
        // 2500 ms sets b2 and 4000 ms sets b3, while a nonzero errorCode leaves all three 0. The
        // boundaries 1000 and 3000 fall into the lower bucket.
        int b = errorCode == 0 && duration <=1000?1:0;
        int b2 = errorCode == 0 && duration>1000 && duration<=3000?1:0;
        int b3 = errorCode == 0 && duration>3000?1:0;
        ApiCacheDao dao = ApiCacheDao.getInstance(context);
        if(dao !=null){
            // If the database cannot be opened, the record is dropped after logging.
            if(!dao.openDatabase(true)){
                Logger.logError(strings[16], strings[14]);
                return;
            }
            if(dao.exists(id)){
                Logger.logInfo(strings[16], strings[21] + id + strings[24]);
                Cursor query = null;
                try {
                    // query keeps the cursor so that finally closes it even if readEntry or
                    // updateEntry throws. Exceptions here are swallowed, so a failed update loses
                    // this record.
                    Cursor queryByKey = dao.queryByKey(id);
                    query = queryByKey;

                    if (queryByKey == null) {
                        Logger.logWarning(strings[16], strings[27]);
                    }
                    CacheEntry readEntry = dao.readEntry(queryByKey);
                    if (readEntry != null) {
                        String json = JsonBuilder.build();

                        StringBuffer id2 = new StringBuffer().append("").append(requestId);
                        // The first counter grows by errorCode and the success counter by 1 on
                        // every call. Each timing bucket adds its 0 or 1 flag, and the fail
                        // counter adds 0. For example, a success counter of 5 and a call with
                        // errorCode 0 at 2500 ms give 6, and the 1 to 3 s bucket rises by one.
                        dao.updateEntry(id, deviceId, str, json, id2.toString(), readEntry.getCount() + errorCode,
                                readEntry.getSuccessCount() + 1, readEntry.getUnder1sCount() + b,
                                readEntry.getBetween1And3sCount() + b2, readEntry.getOver3sCount() + b3,
                                readEntry.getFailCount() + 0);
                    } else {
                        Logger.logWarning(strings[16], strings[23]);
                    }
                } catch (Exception ignored) {
                }finally {
                    if(query!=null){
                        query.close();
                    }
                }
            }else{
                Logger.logInfo(strings[16],strings[21] + id + strings[25]);
                StringBuffer id2 = new StringBuffer().append("").append(requestId);
                // A new row starts with errorCode in the first counter, a success count of 1, the
                // three bucket flags and a fail count of 0.
                dao.insertEntry(id, deviceId, str, JsonBuilder.build(), id2.toString(), errorCode, 1, b, b2, b3, 0);
            }
            dao.close();
        }
    }

    /**
     * Does nothing when FeatureFlags is disabled. Otherwise it adds the channel, a fixed value and
     * the last sync time formatted with a pattern from the table, then opens the database and adds
     * two counts and two arrays.
     */
    private static synchronized void uploadPendingRecords(Context context) {
        if(!FeatureFlags.isEnabled()){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        Cursor cursor = null;
        ApiCacheDao dao = ApiCacheDao.getInstance(context);
        try{
            try{
                jsonObject.put(strings[13], FeatureFlags.getAppChannel());
                jsonObject.put(strings[12], strings[10]);
                jsonObject.put(strings[5], new SimpleDateFormat(strings[6]).format(new Date(FeatureFlags.getLastSyncTime())));
                if(!dao.openDatabase(false)){
                    Logger.logError(strings[16], strings[14]);
                    return;
                }
                jsonObject.put(strings[15],dao.count(true));
                jsonObject.put(strings[11],dao.count(false));
                JSONArray jSONArray = new JSONArray();
                cursor = dao.queryAll();
                if(cursor!=null){
                    // The do-while reads the current row before its first moveToNext, so queryAll
                    // must return a cursor already on its first row. Rows that fail to read or
                    // have a blank payload are logged and skipped.
                    do{
                        CacheEntry cacheEntry = dao.readEntry(cursor);
                        if(cacheEntry!=null && !StringUtils.isBlank(cacheEntry.getPayload())){
                            jSONArray.put(toJson(cacheEntry));
                        }else{
                            Logger.logDebug(strings[16], strings[9]);
                        }
                    }while (cursor.moveToNext());
                    cursor.close();
                }
                jsonObject.put(strings[8], jSONArray);
                // Clearing the reference after the first cursor was closed keeps finally from
                // closing it again if queryEntries throws.
                cursor = null;
                JSONArray jSONArray2 = new JSONArray();
                cursor = dao.queryEntries();
                if(cursor != null){
                    do{
                        CacheEntry readEntry2 = dao.readEntry(cursor);
                        if(readEntry2!=null && !StringUtils.isBlank(readEntry2.getPayload())){
                            jSONArray2.put(toDetailedJson(readEntry2));
                        }else{
                            Logger.logDebug(strings[16], strings[9]);
                        }
                    }while (cursor.moveToNext());
                    cursor.close();
                }
                jsonObject.put(strings[7],jSONArray2);
                dao.close();
                // The report reaches IoUtils.write only when every earlier step succeeded. On any
                // exception it is logged and nothing is written.
                IoUtils.write(context, jsonObject);
            }catch (JSONException e){
                Logger.logError(strings[16], "");
                e.printStackTrace();
            }catch (Exception e){
                Logger.logError(strings[16], "");
                e.printStackTrace();
            }
        }finally {
            if(cursor!=null){
                cursor.close();
            }
            if(dao!=null){
                dao.close();
            }
        }
    }

    /**
     * Same five fields as toJson, plus a nested object holding the three timing bucket counts.
     */
    private static JSONObject toDetailedJson(CacheEntry detailedEntry) {
        JSONObject info = new JSONObject();
        try {
            info.put(strings[4] ,detailedEntry.getId());
            info.put(strings[3], detailedEntry.getAppVersion());
            info.put(strings[1], detailedEntry.getModel());
            info.put(strings[0], detailedEntry.getUid());
            info.put(strings[2], detailedEntry.getSuccessCount());
            JSONObject timing = new JSONObject();
            timing.put(strings[20], detailedEntry.getUnder1sCount());
            timing.put(strings[19], detailedEntry.getBetween1And3sCount());
            timing.put(strings[18], detailedEntry.getOver3sCount());
            info.put(strings[17], timing);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * A null context is ignored. The report is built first and the table is cleared afterwards.
     * The clear also runs when building returned early or failed, so those rows are dropped
     * unreported.
     */
    public static void flushStats(Context context) {
        if(context == null){
            return;
        }
        uploadPendingRecords(context);
        clearStats(context);
    }

    /**
     * Opens the database with true, as saveRecord does, then deletes all rows and closes it.
     */
    private static synchronized void clearStats(Context context) {
        ApiCacheDao dao = ApiCacheDao.getInstance(context);
        if(dao != null){
            dao.openDatabase(true);
            dao.clear();
            dao.close();
        }
    }
}
