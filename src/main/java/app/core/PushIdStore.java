/*
 * Keeps one id under the key "miid" in the private "mipush" preferences file, through a lazily
 * created instance shared by the whole process. The value "0" means no id: an empty or null value
 * is stored as "0", a missing key reads as "0", and hasMiid is false in both cases. Every method
 * that touches the preferences is synchronized on the instance.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PushIdStore {
    private SharedPreferences mSharedPreference;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance.
     */
    private static volatile PushIdStore mInstance;

    private PushIdStore(Context context) {
        mSharedPreference = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static PushIdStore getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PushIdStore.class) {
                if (mInstance == null) {
                    // Only the first caller's context is used; contexts passed later are ignored.
                    mInstance = new PushIdStore(context);
                }
            }
        }
        return mInstance;
    }

    /*
     * set miid
     */
    public synchronized void setMiid(String miid) {
        String liid = miid;
        if (TextUtils.isEmpty(liid)) {
            liid = "0";
        }
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString("miid", liid);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /*
     * get miid
     */
    public synchronized String getMiid() {
        return mSharedPreference.getString("miid", "0");
    }
    
    /*
     * 清理本地push id
     */
    public synchronized void clearMiid(){
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.remove("miid");
        editor.commit();
    }
    
    /*
     * 判断是否已经拿到了push id
     */
    public boolean hasMiid(){
        synchronized (this) {
            return !TextUtils.equals("0", getMiid());
        }
    }
}
