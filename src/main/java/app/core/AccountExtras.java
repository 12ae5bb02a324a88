/*
 * String constants used as keys for account-related values; the class holds no logic and nothing
 * in this file reads or writes them. Most values are the lower-case, underscore-separated form of
 * the constant name. DYNAMIC_CODE and THIRD_PART_EXPIRE_IN differ from that pattern, so code must
 * refer to the constants rather than retype the key text.
 */
package app.core;

public class AccountExtras {
    public static final String ACCOUNT = "account";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String IS_THIRD_PARTY_ENABLE = "is_third_party_enable";
    public static final String EMAIL = "email";
    public static final String USER_NAME = "user_name";
    public static final String PHONE_NUMBER = "phone_number";
    /**
     * The value is camelCase, unlike the other keys, so a key written out by hand as
     * "dynamic_code" would not match it.
     */
    public static final String DYNAMIC_CODE = "dynamicCode";
    public static final String THIRD_PART_OPEN_ID = "third_part_open_id";
    public static final String THIRD_PART_ACCESS_TOKEN = "third_part_access_token";
    /**
     * The stored key is "third_part_expirse_in", which differs from the constant name, so any code
     * that reads or writes this value must use the constant.
     */
    public static final String THIRD_PART_EXPIRE_IN = "third_part_expirse_in";
    public static final String THIRD_PART_REFRESH_TOKEN = "third_part_refresh_token";
    public static final String THIRD_PART_USER_NAME = "third_part_user_name";
    public static final String THIRD_PART_WHICH_PARTY = "third_part_which_party";
    public static final String IS_BIND_THIRD_PART_ACCOUNT = "is_bind_third_part_account";
    public static final String VALID_TOKEN = "valid_token";
    public static final String BIND_PHONE_TIP_TEXT = "bind_phone_tip_text";
    public static final String IS_SHOW_CLOSE_BUTTON = "is_show_close_button";
    public static final String USER_INFO = "user_info";
    public static final String WITH_TRIAL = "with_trial";
    public static final String FROM_PHONE = "from_phone";
    public static final String BACK_CANCELABLE = "back_cancelable";
    public static final String REQUESTED_SMS_CODE = "requested_sms_code";
    public static final String IS_REGISTER_SKIP_INTEREST = "is_register_skip_interest";
    public static final String IS_SAVE_PASSWORD = "is_save_password";
    public static final String IS_GUEST_LOGIN_MUST_BE = "is_guest_login_must_be";
    public static final String THIRD_PART_LOGIN_USERINFO = "third_part_login_userinfo";
    public static final String REGISTER_VISIBLE = "register_visible";
    public static final String FORGET_VISIBLE = "forget_visible";
    public static final String PHONE_LOGIN = "phone_login";
    public static final String FINISH_ON_SUCCESS = "finish_on_success";


}
