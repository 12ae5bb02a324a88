/*
 * Lists the signed-in account's details in a ListView. A username row is always shown, and a
 * login-password row is added when the stored is_quavivik_account_login flag is true. Tapping the
 * password row opens ModifyPasswordActivity. Rows are AccountItem objects drawn by AccountAdapter,
 * which keeps each row's view lookups in a ViewHolder stored as the view's tag.
 */
package com.quavivik.loginmodule.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.loginmodule.R;

import java.util.ArrayList;
import java.util.List;

import o.AccountManager;
import o.ItemAdapter;
import o.PreferenceHelper;

public class QuaviVikAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<AccountItem> accountItems;
    private BaseAdapter adapter;

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hu_jiang_account);
        setTitle(R.string.hu_jiang_account);
        withItem(false);
        listView = (ListView) findViewById(R.id.quavivik_account_list);
        listView.setOnItemClickListener(this);
        findActionBarViews();
    }

    private void findActionBarViews() {
        accountItems = new ArrayList<>();
        AccountItem userNameItem = new AccountItem();
        userNameItem.title = getString(R.string.user_name);
        // Reads the name from AccountManager's user info, so that info must already be present
        // when this screen opens.
        userNameItem.description = AccountManager.getInstance().getUserInfo().getUserName();
        accountItems.add(userNameItem);
        // With the flag false the list has only one row, so position 1 never exists and the
        // password screen cannot be opened from here.
        boolean isLogin = PreferenceHelper.getBoolean("is_quavivik_account_login", false);
        if (isLogin) {
            AccountItem pwdItem = new AccountItem();
            pwdItem.title = getString(R.string.login_pwd);
            pwdItem.description = (getString(R.string.already_setted));
            accountItems.add(pwdItem);
        }
        adapter = new AccountAdapter(this, accountItems);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
            // Position 1 is the password row, because the username row is always added first at
            // position 0; taps on position 0 do nothing.
            case 1:
                startActivity(new Intent(QuaviVikAccountActivity.this, ModifyPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * A plain title and description pair. Its private constructor and fields are still reachable
     * from the enclosing activity and the adapter, because they are nested in the same top-level
     * class.
     */
    static class AccountItem {
        private String title;
        private String description;

        private AccountItem() {}
    }

    class AccountAdapter extends ItemAdapter<AccountItem> {

        public AccountAdapter(Context context, List<AccountItem> data) {
            super(context, data);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // The ViewHolder is attached as the tag here, so bindView can reuse the looked-up
            // TextViews without searching again.
            View view = LayoutInflater.from(QuaviVikAccountActivity.this).inflate(R.layout.my_account_list_item, null);
            view.setTag(new ViewHolder(view));
            return view;
        }

        @Override
        protected void bindView(View view, AccountItem item, int position, ViewGroup parent) {
            // The cast expects the ViewHolder tag set in createView.
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.titleView.setText(item.title);
            holder.desView.setText(item.description);
        }

        class ViewHolder {
            private TextView titleView;

            private TextView desView;

            /**
             * Looks up both TextViews once per inflated row; bindView then only sets their text.
             */
            public ViewHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.my_account_list_item_title);
                desView = (TextView) view.findViewById(R.id.my_account_list_item_des);
            }

        }
    }

    public static void start(Context context, boolean isViaBindThirdPartAccount) {
        Intent intent = new Intent(context, QuaviVikAccountActivity.class);
        intent.putExtra("is_bind_third_part_account", isViaBindThirdPartAccount);
        context.startActivity(intent);
    }
}
