/*
 * Shows the signed-in account as a two-column list of label and value rows. The user name row is
 * always present. A password row reading "already set" is added only when the legacy preference
 * flag `is_quavivik_account_login` is true. Tapping the second row opens `ModifyPasswordActivity`,
 * and the rows are built once in `onCreate`.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.R;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseListAdapter;
import app.core.AccountManager2;
import app.core.LegacyPreferences;

public class QuaviVikAccountActivity extends BaseActivity implements OnItemClickListener {

    private List<AccountItem> accountItems;
    ListView accountList;
    private BaseAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.hu_jiang_account);
        setActionEnable(false);
        loadAccountItems();
    }

    @Override
    protected int onLoadContentViewResId() {
        return R.layout.activity_hu_jiang_account;
    }

    @Override
    protected void onInitView() {
        accountList = (ListView) findViewById(R.id.quavivik_account_list);
        // The activity itself handles row taps; see `onItemClick` for how positions map to rows.
        accountList.setOnItemClickListener(this);
    }

    @Override
    protected void onApplyTheme() {
        super.onApplyTheme();

    }

    private void loadAccountItems() {
        accountItems = new ArrayList<AccountItem>();
        AccountItem userName = new AccountItem();
        userName.label = getString(R.string.user_name);
        // Reads the name from the current user info in `AccountManager2`, so a signed-in user must
        // exist when this screen is created.
        userName.value = AccountManager2.getInstance().getUserInfo().getUserName();
        accountItems.add(userName);

        // When the flag is false the list has a single row, and tapping it matches no case in
        // `onItemClick`.
        if (LegacyPreferences.getBoolean("is_quavivik_account_login", false)) {
            AccountItem pwd = new AccountItem();
            pwd.label = getString(R.string.login_pwd);
            pwd.value = getString(R.string.already_setted);
            accountItems.add(pwd);
        }

        adapter = new AccountListAdapter(this, accountItems);
        // Uses `accountList`, which is assigned in `onInitView`, so that must have run before this
        // point in `onCreate`.
        accountList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 is the password row, which exists only when the legacy flag was true.
        // Position 0, the user name, has no action.
        switch (position) {
            case 1:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
        }
    }

    class AccountListAdapter extends BaseListAdapter<AccountItem> {

        public AccountListAdapter(Context context, List<AccountItem> data) {
            super(context, data);
        }

        @Override
        protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
            // Inflates without a parent and tags the view with a holder, so `bindView` can fill
            // recycled views without new lookups.
            View view = LayoutInflater.from(QuaviVikAccountActivity.this).inflate(R.layout.my_account_list_text_item, null);
            view.setTag(new AccountItemHolder(view));
            return view;
        }

        @Override
        protected void bindView(View view, AccountItem item, int position, ViewGroup parent) {
            AccountItemHolder holder = (AccountItemHolder) view.getTag();
            holder.titleView.setText(item.label);
            holder.descView.setText(item.value);
        }

        class AccountItemHolder {
            private TextView titleView;
            private TextView descView;
            public AccountItemHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.my_account_list_item_title);
                descView = (TextView) view.findViewById(R.id.my_account_list_item_des);
            }
        }
    }

    /**
     * Plain label and value pair used by the adapter; the outer class sets the private fields
     * directly.
     */
    class AccountItem {
        private String label;
        private String value;

        private AccountItem() {}
    }

    /**
     * Puts the boolean under "is_bind_third_part_account" before starting the screen.
     */
    public static void start(Context context, boolean isBindThirdPartAccount) {
        Intent intent = new Intent(context, QuaviVikAccountActivity.class);
        intent.putExtra("is_bind_third_part_account", isBindThirdPartAccount);
        context.startActivity(intent);
    }
}
