/*
 * A singleton that refetches the user's balance after every check-in outcome and reports success
 * or failure to registered BooleanCallback listeners. Creating it registers it with
 * CheckInController. refreshBalance stores the fetched balance per user and broadcasts event 0
 * with a Boolean flag, which dispatchEvent unpacks for each listener.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import com.quavivik.normandy.app.me.checkin.CheckInListener;
import com.quavivik.normandy.app.me.checkin.model.CommonCheckIn;
import com.quavivik.normandy.app.me.gold.CommonBalanceResult;


public class CheckInBalanceUpdater extends ListenerBroadcaster<BooleanCallback> implements CheckInListener, CheckInCallback {
    private static CheckInBalanceUpdater instance;

    // called for each registered listener when an event is broadcast
    @Override
    public void dispatchEvent(BooleanCallback listener, int eventId, Object... args) {
        notifyBalanceChanged(listener, eventId, args);
    }

    /**
     * Check-in events reach this object only after getInstance has been called once.
     */
    private CheckInBalanceUpdater() {
        CheckInController.INSTANCE.addListener(this);
    }

    public static CheckInBalanceUpdater getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (CheckInBalanceUpdater.class) {
                if (instance == null) {
                    instance = new CheckInBalanceUpdater();
                }
            }
        }

        return instance;
    }

    @Override
    public void refreshBalance() {
        // When the user is logged out or the element is hidden, nothing is fetched and no listener
        // is notified.
        if (UserSession.instance.isLogin() && AppConfig4.instance.getConfig().isShowQuavivikElemnt()) {
            GoldAPI.INSTANCE.getCommonBalances(new ResultCallback4<CommonBalanceResult>() {
                @Override
                public void onSuccess(CommonBalanceResult result, int requestCode) {
                    super.onSuccess(result, requestCode);
                    // The key embeds the user id, so each account keeps its own balance; user 42
                    // gives key_user_center_balance_42.
                    AppContext2.instance.put(String.format("key_user_center_balance_%s", result.getData().getUser_info().getUserId()), result.getData().getBalance());
                    CheckInBalanceUpdater.this.notifyListeners(0, true);
                }

                @Override
                public boolean onFailure(CommonBalanceResult result, int requestCode) {
                    CheckInBalanceUpdater.this.notifyListeners(0, false);
                    return super.onFailure(result, requestCode);
                }
            });
        }

    }

    public void notifyBalanceChanged(BooleanCallback callback, int eventId, Object... args) {
        // Expects args[0] to be the Boolean passed to notifyListeners; an empty args array would
        // throw here.
        Boolean success = (Boolean) args[0];
        callback.onResult(success);
    }

    @Override
    public void onCheckInSuccess(@NotNull CommonCheckIn checkIn) {
        this.refreshBalance();
    }

    @Override
    public void onCheckInFailed(@NotNull String reason) {
        this.refreshBalance();
    }

    @Override
    public void onCheckInCancel() {
        this.refreshBalance();
    }
}
