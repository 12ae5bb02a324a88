/*
 * Reacts to a content change by re-reading the owner's status through StatusQuery. Once that
 * status is nonzero, it stops observing and calls handleReady if the app is in the foreground.
 */
package app.core;

import android.database.ContentObserver;
import android.os.Handler;

class SettingsObserver extends ContentObserver {

    final ObserverHolder owner;

    SettingsObserver(ObserverHolder owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        owner.status = StatusQuery.forContext(owner.context).getStatus();
        if (owner.status.intValue() != 0) {
            owner.context.getContentResolver().unregisterContentObserver(this);
            if (AppStateChecker.isForeground(owner.context)) {
                owner.handleReady();
            }
        }
    }
}
