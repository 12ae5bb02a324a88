/*
 * Reads the current account name as the MIID and records it in PushIdStore, and tells registered
 * MiidListener objects when accounts change. One instance is built from the first caller's
 * context. Adding the first listener starts the account update subscription, and removing the last
 * one stops it.
 */
package app.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * MIID管理者, 用于获取MIID
 * 
 */
public class MiidManager {
	private static volatile MiidManager sInstance;

	private AccountManager accountManager;

	private OnAccountsUpdateListener accountListener;

	private ArrayList<MiidListener> listeners;

	Context context;

	/**
	 * MIID更新监听者
	 */
	public interface MiidListener {
		void onMiidChanged(String miid, Context context);
	}

	/**
	 * 获取MIIDManager单例
	 * 
	 * @param context
	 *            Context上下文
	 * @return 返回MIIDManager单例对象，不为null
	 */
	public static MiidManager getInstance(Context context) {
		// Double-checked locking on the volatile field builds one instance; later calls ignore
		// their context argument.
		if (sInstance == null) {
			synchronized (MiidManager.class) {
				if (sInstance == null) {
					sInstance = new MiidManager(context);
				}
			}
		}
		return sInstance;
	}

	private MiidManager(Context context) {
		this.context = context;
		// Without the permission both fields stay null here; addListener creates the list when it
		// is needed.
		if (PermissionChecker2.checkPermission(context)) {
			accountManager = AccountManager.get(context);
			listeners = new ArrayList<MiidListener>();
		}

	}

	/**
	 * 获取当前是否有miid，有的话获取到miid
	 * 
	 * @return 当前miid，没有时为"0"
	 */
	public String getMiid() {
		String miid = getAccountName();
		// An empty name (no account found) stores and returns "0"; otherwise the account name is
		// stored and returned.
		if (!TextUtils.isEmpty(miid)) {
			PushIdStore.getInstance(context).setMiid(miid);
			return miid;
		} else {
			PushIdStore.getInstance(context).setMiid("0");
			return "0";
		}
	}

	private String getAccountName() {
		Account account = PermissionChecker2.getAccount(context);
		return account == null ? "" : account.name;
	}

	/**
	 * 添加Miid改变的监听器
	 * 
	 * @param listener
	 *            要添加的监听器
	 */
	public void addListener(MiidListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<MiidListener>();
		}
		if (listener != null) {
			int oldSize = listeners.size();
			listeners.add(listener);
			// Only the first listener starts the subscription. A failed start is reported as a
			// warning, but the listener stays registered.
			if (oldSize == 0) {
				if (!startListening()) {
					ErrorReporter.reportWarning("MIIDManager startMIIDUpdateListener failed cause lack of GET_ACCOUNTS permission");
				}
			}
		}
	}

	/**
	 * 移除指定的miid监听器
	 * 
	 * @param listener
	 *            要移除的监听器
	 */
	public void removeListener(MiidListener listener) {
		if (listeners == null) {
			return;
		}
		if (listener != null) {
			listeners.remove(listener);
			// Listening stops when the list becomes empty, including when the list was already
			// empty before this call.
			if (listeners.size() == 0) {
				stopListening();
			}
		}
	}

	private void initAccountListener() {
		if (accountListener != null) {
			return;
		}
		accountListener = new AccountListener(this);
	}

	public boolean startListening() {
		try {
			if (!PermissionChecker2.checkPermission(context)) {
				return false;
			}
			if (accountListener == null) {
				initAccountListener();
			}
			// The true flag makes the account manager also report the current accounts
			// immediately. Any exception is reported and turns into false.
			accountManager.addOnAccountsUpdatedListener(accountListener, null, true);
			return true;
		} catch (Exception e) {
			ErrorReporter.reportError(e.toString());
			return false;
		}
	}

	private void notifyListeners(String miid) {
		if (listeners == null || listeners.size() < 1) {
			return;
		}

		// Listeners are called in the order they were added, each with the same context.
		for (MiidListener mListener : listeners) {
			mListener.onMiidChanged(miid, context);
		}
	}

	public void stopListening() {
		if (!PermissionChecker2.checkPermission(context)) {
			return;
		}
		if (accountListener == null) {
			return;
		}
		accountManager.removeOnAccountsUpdatedListener(accountListener);
	}
}
