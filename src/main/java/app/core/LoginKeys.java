/*
 * Shared string keys for login and account values, plus a first-use flag. The flag is read and
 * written through the PreferenceStore of the application context under the key "is_first_use_app".
 */
package app.core;

public class LoginKeys {
    public static final String source = "source";
    public static final String setPasswordKey = "isSetPassword";
    public static final String realNameSetKey = "isRealNameSet";
    public static final String hasPayPasswordKey = "isHasPayPassword";
    public static final String thirdParty = "third_party";
    public static final String account = "account";
    public static final String sendType = "send_type";
    public static final String isRegister = "is_register";
    public static final String smsCode = "sms_code";
    public static final String userInfo = "userinfo";
    public static final String expireIn = "expire_in";
    public static final String openId = "open_id"; // open id
    public static final String thirdPartAccessToken = "third_part_access_token";
    public static final String password = "password";
    public static final String unusedKey = null;
    public static final String authType = "auth_type";
    public static final String loginType = "login_type";
    public static final String lastLoginType = "last_login_type";//上次登录方式
    public static final String isPlatformAccountLogin = "is_quavivik_account_login";
    public static final String isFirstUseApp = "is_first_use_app";
    public final static String userNameList = "user_name_list";
    public final static String avatarTimeStamp = "avatar_time_stamp";
    public static final String previousUserName = "previous_user_name";
    public static final String previousUserId = "previous_user_id";
    public static final String previousUserPassword = "previous_user_password";

    /**
     * 是否第一次使用客户端
     *
     * @return 是 返回true，否则 返回false
     */
    public static boolean isFirstUseApp() {
        // If nothing is stored yet, the default is true, so the first run after install reports
        // first use until markNotFirstUseApp is called.
        return PreferenceStore.getInstance(AppContext.getInstance().getContext()).getBoolean(isFirstUseApp, true);
    }

    /**
     * 记录第一次使用客户端
     */
    public static void markNotFirstUseApp() {
        // This writes false, so every later isFirstUseApp call returns false; nothing in this
        // class sets the flag back to true.
        PreferenceStore.getInstance(AppContext.getInstance().getContext()).putBoolean(isFirstUseApp, false);
    }
}
