/*
 * Base fragment that watches login and logout broadcasts for its whole lifetime and turns each one
 * into a call to the subclass's onAccountChanged. The receiver is registered with the host
 * activity in onCreate and unregistered in onDestroy, so both need an attached activity.
 */
package com.quavivik.normandy.app.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.quavivik.hsbase.fragment.HSBaseFragment;

import app.core.AppBroadcastActions;
import app.core.Logger;
public abstract class AccountFragment extends HSBaseFragment {
	private static final String TAG = "AccountFragment";

	private AccountReceiver accountReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerAccountReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the same receiver instance that registerAccountReceiver created and
		// registered with the activity.
		getActivity().unregisterReceiver(accountReceiver);
	}

	private void registerAccountReceiver() {
		accountReceiver = new AccountReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppBroadcastActions.ACTION_LOGIN);
		intentFilter.addAction(AppBroadcastActions.ACTION_LOGOUT);
		getActivity().registerReceiver(accountReceiver, intentFilter);
	}

	@Override
	public void loadData() {

	}

	class AccountReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d(TAG, "intent = " + intent.getAction());

			// Login and logout are handled alike, so the subclass learns only that the account
			// changed and must read the current state itself.
			if (AppBroadcastActions.ACTION_LOGIN.equalsIgnoreCase(intent.getAction()) || AppBroadcastActions.ACTION_LOGOUT
					.equalsIgnoreCase(intent.getAction())) {
				AccountFragment.this.onAccountChanged();
			}
		}
	}

	public abstract void onAccountChanged();
}
