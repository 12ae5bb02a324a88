/*
 * Shows the signed-in user's account details and third-party login bindings as a two-group
 * expandable list, built once in onCreate from string arrays and the current user held by
 * AccountManager. Binding states arrive asynchronously through a LoginStateListener and are kept
 * in per-platform flags, which refreshBindStates copies into the bind rows before redrawing. Taps
 * on platform rows either start a bind through LoginManager or open a confirmation dialog before
 * unbinding. Result callbacks from AccountManager and LoginManager update the flags or account
 * text and refresh the list, and a logout event closes the screen.
 */
package com.quavivik.loginmodule.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavivik.loginmodule.R;
import com.quavivik.loginmodule.api.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import o.AccountChangeListener;
import o.AccountManager;
import o.AccountApi;
import o.ActivityResultHandler;
import o.CancelClickListener;
import o.ConfirmDialog;
import o.EventTracker;
import o.GroupClickListener;
import o.InputValidator;
import o.LoginManager;
import o.LoginPlatform;
import o.LoginStateListener;
import o.LogoutClickListener;
import app.core.Logger;
import o.NetworkUtil;
import o.PreferenceHelper;
import app.core.ToastUtil;
import o.UnbindCancelListener;
import o.UnbindConfirmListener;

/**
 * Acts as its own click, child-click and account-event listener, so every callback lands on the
 * same activity state and the same list data.
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, AccountManager.AccountStateListener, AccountChangeListener {
	private static final String TAG = "MyAccountActivity";

	/**
	 * Index of the group holding the login name and, for password accounts, the change-password
	 * row.
	 */
	private static final int GROUP_ACCOUNT = 0;

	/**
	 * Index of the group whose row 0 is the phone number and rows 1 to 3 are the platforms, in the
	 * order of the bind-title array.
	 */
	private static final int GROUP_BIND = 1;

	private static final int CHILD_ACCOUNT_NAME = 0;
	/**
	 * Only matches a real row when the password item was added; otherwise the account group has a
	 * single child.
	 */
	private static final int CHILD_PASSWORD = 1;

	private static final int CHILD_PHONE = 0;
	
	//平台下标
	private static final int PLATFORM_WEIXIN_INDEX = 1;
	/**
	 * The platform indices double as row positions in the bind group and as indices into
	 * platformCodes and platformIcons, so all three must keep the same order.
	 */
	private static final int PLATFORM_SINA_INDEX = 2;
	private static final int PLATFORM_QQ_INDEX = 3;

	private ExpandableListView mListView;

	private AccountListAdapter mAdapter;

	/**
	 * Outer list of two group items, account then bind, whose child lists are what the adapter
	 * renders.
	 */
	private List<AccountItem> accountGroups;

	/** 注销登录按钮 */
	private Button mLogoutButton;

	/**
	 * Set by onBindSuccess and onUnbindSuccess or from outside through the static setters, then
	 * read by isBound and the per-platform click handlers.
	 */
	private boolean weixinBound;
	private boolean qqBound;
	private boolean sinaBound;
	/**
	 * Until this is set through setAccountInfoLoaded, taps on the bind group only trigger a reload
	 * instead of a bind or unbind.
	 */
	private boolean accountInfoLoaded;

	private ConfirmDialog logoutDialog;
	private ConfirmDialog unbindDialog;

	/**
	 * Slot 0 holds the null platform so that bind-row indices 1 to 3 map directly to the platform
	 * code passed to LoginManager.unbind.
	 */
	private int[] platformCodes = new int[] { LoginPlatform.PLATFORM_NULL.getValue(),
			LoginPlatform.PLATFORM_WEIXIN.getValue(), LoginPlatform.PLATFORM_SINA.getValue(),
			LoginPlatform.PLATFORM_QQ.getValue() };
	/**
	 * Dialog icon per bind row, indexed like platformCodes; slot 0 is the launcher icon.
	 */
	private int[] platformIcons = new int[] { R.drawable.ic_launcher, R.drawable.pic_wechat, R.drawable.pic_weibo,
			R.drawable.pic_qq };

	// 以下静态方法供其他包中的监听器访问本Activity的状态
	public static ConfirmDialog getLogoutDialog(MyAccountActivity activity) {
		return activity.logoutDialog;
	}

	/**
	 * Runs unbindPlatform for the given bind-row index, which rechecks the network before calling
	 * LoginManager.
	 */
	public static void requestUnbind(MyAccountActivity activity, int index) {
		activity.unbindPlatform(index);
	}

	/**
	 * Each setter below stores the flag and returns the same value it was given.
	 */
	public static boolean setAccountInfoLoaded(MyAccountActivity activity, boolean loaded) {
		activity.accountInfoLoaded = loaded;
		return loaded;
	}

	public static void updateBindStates(MyAccountActivity activity) {
		activity.refreshBindStates();
	}

	public static boolean setQqBound(MyAccountActivity activity, boolean bound) {
		activity.qqBound = bound;
		return bound;
	}

	public static ConfirmDialog getUnbindDialog(MyAccountActivity activity) {
		return activity.unbindDialog;
	}

	public static boolean setSinaBound(MyAccountActivity activity, boolean bound) {
		activity.sinaBound = bound;
		return bound;
	}

	public static boolean setWeixinBound(MyAccountActivity activity, boolean bound) {
		activity.weixinBound = bound;
		return bound;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_account_activity);
		setTitle(R.string.my_account);
		// withItem is defined outside this file.
		withItem(false);

		this.mLogoutButton = (Button) findViewById(R.id.logout_bt);
		this.mLogoutButton.setOnClickListener(this);

		// The item lists must exist before initListView, which expands one group per entry in
		// accountGroups and hands the adapter that list.
		initAccountItems();
		initListView();
		// The adapter is created first because refreshBindStates, which updateBindStates exposes,
		// calls notifyDataSetChanged on it once binding data comes back.
		loadAccountBindings();
		AccountManager.getInstance().addAccountStateListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so AccountManager stops calling back into an activity that has been
		// destroyed.
		AccountManager.getInstance().removeAccountStateListener(this);
	}

	@Override
	public void onClick(View v) {
		EventTracker.getInstance().track(this, "account_logout").send();
		if (v.getId() == R.id.logout_bt) {
			// A new dialog is built on each tap; getLogoutDialog then returns the latest one to
			// the button listeners.
			logoutDialog = new ConfirmDialog(this);
			logoutDialog.setTitle(R.string.logout_current_account);
			logoutDialog.setNegativeButton(R.string.cancel, new CancelClickListener(this));
			logoutDialog.setPositiveButton(R.string.confirm_logout, new LogoutClickListener(this));
			logoutDialog.show();
		}
	}

	// 点击账号信息列表item
	@Override
	public boolean onChildClick(ExpandableListView parent, View clickView, int groupPosition, int childPosition, long id) {
		Logger.d(TAG, "groupPosition = " + groupPosition + " , childPosition = " + childPosition);
		if (groupPosition == GROUP_ACCOUNT) {
			switch (childPosition) {
			case CHILD_PASSWORD:
				EventTracker.getInstance().track(this, "account_password").send();
				Intent intent = new Intent(MyAccountActivity.this, ModifyPasswordActivity.class);
				startCascadeActivity(intent);
				break;
			}
		} else if (groupPosition == GROUP_BIND) {
			// Opens the bind-phone page only when no mobile is set; the code then falls through to
			// the loaded check below.
			if (childPosition == CHILD_PHONE) { // 绑定手机号
				bindPhone();
			}
			// Without loaded binding data the flags may be stale, so the tap is answered by a
			// toast and a fresh request rather than acting on them.
			if (!accountInfoLoaded) {
				ToastUtil.show(R.string.regetting_bind_info);
				loadAccountBindings();
				return true;
			}

			if (childPosition == PLATFORM_WEIXIN_INDEX) { // 微信
				this.onWeixinClick();
			} else if (childPosition == PLATFORM_SINA_INDEX) { // 新浪微博
				this.onSinaClick();
			} else if (childPosition == PLATFORM_QQ_INDEX) { // QQ
				this.onQqClick();
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 101 is the one bindPhone uses, so an OK result means the user now has a
		// mobile number to show in the phone row.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			// 刷新绑定手机号的布局
			accountGroups.get(GROUP_BIND).items.get(CHILD_PHONE).description = InputValidator
					.formatPhone(AccountManager.getInstance().getCurrentUser().getMobile());
			mAdapter.notifyDataSetChanged();
		}
		// Every result, including 101, is also passed to LoginManager's handler when one is set,
		// so third-party login flows started by bindPlatform can finish.
		ActivityResultHandler handler = LoginManager.getInstance().getResultHandler();
		if (handler != null) {
			handler.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void initListView() {
		unbindDialog = new ConfirmDialog(this);
		mListView = (ExpandableListView) findViewById(R.id.my_account_listview);
		mAdapter = new AccountListAdapter();
		mListView.setAdapter(mAdapter);

		// Removes the expand/collapse arrow; every group is expanded right after.
		mListView.setGroupIndicator(null);

		for (int i = 0; i < accountGroups.size(); i++) {
			mListView.expandGroup(i);
		}
		mListView.setOnGroupClickListener(new GroupClickListener(this));
		mListView.setOnChildClickListener(this);
	}

	private void initAccountItems() {
		// 获取资源文件作为账号信息和绑定信息的title
		String[] accountTitles = getResources().getStringArray(R.array.my_account_infos_title);
		List<AccountItem> accountInfos = new ArrayList<MyAccountActivity.AccountItem>();
		for (int i = 0; i < accountTitles.length; i++) {

			AccountItem item = new AccountItem();
			item.title = accountTitles[i];

			if (i == CHILD_ACCOUNT_NAME) { // 登录名
				item.description = AccountManager.getInstance().getCurrentUser().getUserName();
				item.arrowVisible = false;
			} else if (i == CHILD_PASSWORD) { // 修改密码
				// 微信、新浪、QQ登录不显示修改密码
				boolean isHjAccount = PreferenceHelper.getBoolean("is_quavivik_account_login", false);
				if (isHjAccount) {
					item.description = getString(R.string.already_setted);
				} else {
					continue;
				}
			}
			
			accountInfos.add(item);
		}

		String[] bindTitles = getResources().getStringArray(R.array.account_bind_title);
		List<AccountItem> bindInfos = new ArrayList<MyAccountActivity.AccountItem>();
		for (int i = 0; i < bindTitles.length; i++) {
			AccountItem item = new AccountItem();
			item.title = bindTitles[i];

			// With a number the arrow is hidden, since bindPhone does nothing when a mobile
			// already exists; an empty formatted number shows the not-bound text with the arrow.
			if (i == 0) { // 绑定手机号
				item.description = InputValidator.formatPhone(AccountManager.getInstance().getCurrentUser().getMobile());
				if (TextUtils.isEmpty(item.description)) {
					item.description = getString(R.string.notBinding);
				} else {
					item.arrowVisible = false;
				}
			}
			bindInfos.add(item);
		}

		// Group items only carry child lists; title and description stay null because getGroupView
		// binds no data.
		this.accountGroups = new ArrayList<MyAccountActivity.AccountItem>();
		AccountItem accountGroup = new AccountItem();
		accountGroup.items = accountInfos;

		this.accountGroups.add(accountGroup);
		AccountItem bindGroup = new AccountItem();
		bindGroup.items = bindInfos;

		this.accountGroups.add(bindGroup);
	}

	/**
	 * 加载绑定信息
	 */
	private void loadAccountBindings() {
		AccountApi.loadBindInfo(AccountManager.getInstance().getToken(), new LoginStateListener(this));
	}

	/**
	 * 刷新绑定状态
	 */
	private void refreshBindStates() {
		// Covers bind rows 1 to 3 only, so the phone row at index 0 keeps its own text; the
		// bind-title array must therefore have at least four entries.
		for (int i = 1; i < 4; i++) {
			refreshBindState(i);
		}
		mAdapter.notifyDataSetChanged();
	}

	private boolean isBound(int index) {
		// True only when the index is a platform row and that platform's flag is set; index 0 and
		// out-of-range values give false.
		return ((index == PLATFORM_WEIXIN_INDEX && weixinBound) || (index == PLATFORM_SINA_INDEX && sinaBound) || (index == PLATFORM_QQ_INDEX && qqBound));
	}

	private void refreshBindState(int index) {
		if (isBound(index)) {
			// A bound row shows the bound text with highlight on, which getChildView turns into
			// the selected state of the description view.
			accountGroups.get(GROUP_BIND).items.get(index).description = getString(R.string.binding);
			accountGroups.get(GROUP_BIND).items.get(index).highlight = true;
		} else {
			accountGroups.get(GROUP_BIND).items.get(index).description = getString(R.string.notBinding);
			accountGroups.get(GROUP_BIND).items.get(index).highlight = false;
		}
	}
	
	private void refreshAccountInfo() {
		accountGroups.get(GROUP_ACCOUNT).items.get(CHILD_ACCOUNT_NAME).description = AccountManager.getInstance().getCurrentUser()
				.getUserName();
		String phone = InputValidator.formatPhone(AccountManager
				.getInstance().getCurrentUser().getMobile());
		// An empty number shows the bind-phone prompt here, whereas initAccountItems uses the
		// not-bound text for the same case.
		accountGroups
				.get(GROUP_BIND)
				.items
				.get(CHILD_PHONE).description = TextUtils.isEmpty(phone) ? getString(R.string.bind_phone_num) : phone;
		
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 绑定手机号
	 */
	private void bindPhone() {
		if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUser().getMobile())) {
			Intent bindPhoneIntent = new Intent(MyAccountActivity.this, BindPhoneActivity.class);
			startActivityForResult(bindPhoneIntent, 101);
			EventTracker.getInstance().track(this, "account_mobile_bind").send();
		}
	}

	private void onWeixinClick() {
		if (weixinBound) {
			// The literals 1, 2 and 3 in these handlers are the same row indices as
			// PLATFORM_WEIXIN_INDEX, PLATFORM_SINA_INDEX and PLATFORM_QQ_INDEX.
			this.confirmUnbind(1);
		} else {
			this.bindPlatform(LoginPlatform.PLATFORM_WEIXIN.getValue());
		}
	}

	private void onSinaClick() {
		if (sinaBound) {
			this.confirmUnbind(2);
		} else {
			this.bindPlatform(LoginPlatform.PLATFORM_SINA.getValue());
		}
	}

	private void onQqClick() {
		if (qqBound) {
			this.confirmUnbind(3);
		} else {
			this.bindPlatform(LoginPlatform.PLATFORM_QQ.getValue());
		}
	}

	private void bindPlatform(int valueBind) {
		if (NetworkUtil.isNetworkAvailable()) {
			// The boolean from login decides the toast below; attach is called afterwards whatever
			// the result.
			boolean showBindPage = LoginManager.getInstance().login(this, LoginPlatform.fromValue(valueBind));
			LoginManager.getInstance().attach(this);
			// Only WeChat gets a message when login returns false, for example platform value
			// WEIXIN with login false shows no_webchat.
			if (!showBindPage && valueBind == LoginPlatform.PLATFORM_WEIXIN.getValue()) {
				ToastUtil.show(R.string.no_webchat);
			}
		} else {
			ToastUtil.show(this, this.getResources().getString(R.string.networkIsUnavailable));
		}
	}

	private void confirmUnbind(final int index) {
		if (NetworkUtil.isNetworkAvailable()) {
			// The message is the confirm text followed by the row title, so row 2 reads the
			// confirm string plus the second platform's title.
			unbindDialog.setMessage(this.getString(R.string.confirm_unbind) + accountGroups.get(GROUP_BIND).items.get(index).title);
			unbindDialog.setIcon(platformIcons[index]);
			unbindDialog.setNegativeButton(R.string.cancel, new UnbindCancelListener(this));
			// UnbindConfirmListener receives the row index, which getUnbindDialog and
			// requestUnbind let it act on.
			unbindDialog.setPositiveButton(R.string.confirm_unbind, new UnbindConfirmListener(this, index));
			unbindDialog.show();
		} else {
			ToastUtil.show(this.getResources().getString(R.string.networkIsUnavailable));
		}
	}

	private void unbindPlatform(int index) {
		if (NetworkUtil.isNetworkAvailable()) {
			// The row index is turned into a platform code here, for example row 3 gives
			// PLATFORM_QQ's value.
			LoginManager.getInstance().unbind(this, platformCodes[index]);
			LoginManager.getInstance().attach(this);
		} else {
			ToastUtil.show(this, this.getResources().getString(R.string.networkIsUnavailable));
		}
	}

	@Override
	public void onUnbindSuccess(int snsCode) {
		// A code that matches none of the three cases leaves all flags as they were, but the rows
		// are still redrawn.
		switch (LoginPlatform.fromValue(snsCode)) {
		case PLATFORM_QQ:
			qqBound = false;
			break;
		case PLATFORM_SINA:
			sinaBound = false;
			break;
		case PLATFORM_WEIXIN:
			weixinBound = false;
			break;
		}
		refreshBindStates();
	}

	@Override
	public void onUnbindFail(int code) {

	}

	@Override
	public void onBindSuccess(int snsCode) {
		switch (LoginPlatform.fromValue(snsCode)) {
		case PLATFORM_QQ:
			qqBound = true;
			break;
		case PLATFORM_SINA:
			sinaBound = true;
			break;
		case PLATFORM_WEIXIN:
			weixinBound = true;
			break;
		}
		refreshBindStates();
	}

	@Override
	public void onBindFail(int code) {
		ToastUtil.show(R.string.bindfail_tryagain);
	}

	@Override
	public void onLogin(UserInfo userInfo) {
		// A new login can change the user name, phone and bindings, so the account rows are
		// refreshed and binding data is requested again.
		this.refreshAccountInfo();
		loadAccountBindings();
	}

	@Override
	public void onLogout() {
		finish();
	}
	
	@Override
	public void onModifyAccount(UserInfo userInfo) {
		this.refreshAccountInfo();
	}

	/**
	 * 列表item的View缓存
	 * 
	 */
	class ViewHolder {
		TextView titleView;
		TextView descriptionView;
		View arrowView;
	}

	/**
	 * 列表数据Item(Group和Child公用，group只使用了items)
	 * 
	 */
	class AccountItem {
		private List<AccountItem> items;

		private String title;

		private String description;

		private boolean highlight;

		private boolean arrowVisible = true;

		/**
		 * Private constructor; the enclosing activity is the only place that creates items.
		 */
		private AccountItem() {
		}
	}

	/**
	 * Account列表数据Adapter
	 */
	class AccountListAdapter extends BaseExpandableListAdapter {

		private AccountListAdapter() {
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return this.getChildItem(groupPosition, childPosition);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return getGroupItem(groupPosition);
		}

		@Override
		public int getGroupCount() {
			// A null group list yields an empty adapter instead of failing in the list view.
			return accountGroups != null ? accountGroups.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return getGroupItem(groupPosition) != null ? getGroupItem(groupPosition).items.size() : 0;
		}

		public AccountItem getGroupItem(int groupPosition) {
			return accountGroups != null ? accountGroups.get(groupPosition) : null;
		}

		public AccountItem getChildItem(int groupPosition, int childPosition) {
			return getGroupItem(groupPosition) != null ? getGroupItem(groupPosition).items.get(childPosition)
					: null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions and hasStableIds is false, because rows such as the password
			// item may or may not exist.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// All group headers share one layout with no bound data, and a new view is inflated on
			// every call.
			return LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_header, null);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so the child views are looked up
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.my_account_list_item_title);
				holder.descriptionView = (TextView) convertView.findViewById(R.id.my_account_list_item_des);
				holder.arrowView = convertView.findViewById(R.id.my_account_list_item_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(getChildItem(groupPosition, childPosition).title);

			holder.descriptionView.setText(getChildItem(groupPosition, childPosition).description);
			Logger.d(TAG, " isHighLightDes = " + getChildItem(groupPosition, childPosition).highlight);
			holder.descriptionView.setSelected(getChildItem(groupPosition, childPosition).highlight);
			
			// arrowVisible defaults to true, so only the login name and an already bound phone
			// hide the arrow.
			holder.arrowView.setVisibility(getChildItem(groupPosition, childPosition).arrowVisible ? View.VISIBLE : View.GONE);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Every child reports itself as clickable; onChildClick then decides what a tap on
			// each row does.
			return true;
		}

	}

}
