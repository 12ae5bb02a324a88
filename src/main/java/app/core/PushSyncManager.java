/*
 * Keeps one process-wide instance that tracks a single alias and its counter in memory, and stores
 * a sync status string in shared preferences. getInstance creates the instance lazily with
 * double-checked locking and keeps the application context when one is available. setAlias starts
 * a fresh count for an alias and incrementFor raises the count. getCount, hasAlias and clearAlias
 * act only when the stored alias matches the one given. Every method locks on the instance.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PushSyncManager {
    private CountedLabel state;
    private Context context;

    private static PushSyncManager instance = null;

    private PushSyncManager(Context context) {
        this.state = new CountedLabel();

        // singleton should always use app context
        this.context = context.getApplicationContext();
        if( this.context == null ) {
            // just in case it's NULL
            this.context = context;
        }
    }

    /**
     * The context argument is used only by the call that creates the instance; later calls return
     * that instance whatever is passed.
     */
    public static PushSyncManager getInstance( Context context ) {
        if(instance == null) {
            synchronized(PushSyncManager.class) {
                if(instance == null)
                    instance = new PushSyncManager( context );
            }
        }

        return instance;
    }

    public void setAlias(String alias) {
        synchronized( this ) {
            if( this.state == null )
                this.state = new CountedLabel();

            this.state.count = 0;
            this.state.label = alias;
        }
    }

    public void clearAlias(String alias) {
        synchronized( this ) {
            if( this.state != null ) {
                if( this.state.label.equals(alias) )
                    this.state = null;
            }
        }
    }

    public int getCount(String alias) {
        synchronized( this ) {
            if( this.state != null ) {
                if( this.state.label.equals(alias) )
                    return this.state.count;
            }
        }

        return 0;
    }

    public boolean hasAlias(String alias) {
        synchronized( this ) {
            if( this.state != null ) {
                return this.state.label.equals(alias);
            }
        }

        return false;
    }

    public synchronized String getSyncStatus() {
        SharedPreferences extraSP = this.context.getSharedPreferences("mipush_extra", 0);
        String status = extraSP.getString("enable_disable_sync_status", "");
        return status;
    }

    /**
     * The label is overwritten, so switching aliases carries the old count over: with "a" at 2,
     * incrementFor("b") leaves "b" at 3.
     */
    public void incrementFor(String alias) {
        synchronized( this ) {
            if( state == null )
                state = new CountedLabel();

            state.count = state.count + 1;
            state.label = alias;
        }
    }

    public synchronized void setSyncStatus(String status) {
        SharedPreferences extraSP = this.context.getSharedPreferences("mipush_extra", 0);
        // commit writes synchronously, so the status is stored before this returns.
        extraSP.edit().putString("enable_disable_sync_status", status).commit();
    }
}
