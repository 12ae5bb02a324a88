package app.core;

import com.quavivik.hsibusiness.account.UserInfo;

public class UserInfoProvider implements UserInfoSource {

    /**
     * Copies the account record field by field into the business UserInfo type. A null source
     * gives an empty UserInfo, never null. The account record has no group, status or union id,
     * so those are not copied.
     */
    private UserInfo convertUserInfo(com.quavivik.account.api.model.UserInfo accountUserInfo) {
        UserInfo userInfo = new UserInfo();
        // Returning an empty object rather than null lets the getters below chain calls without a
        // NullPointerException. Their values may then be null.
        if (accountUserInfo == null) {
            return userInfo;
        }

        userInfo.setAccessToken(accountUserInfo.getAccessToken());
        userInfo.setAvatar(accountUserInfo.getAvatar());

        userInfo.setEmail(accountUserInfo.getEmail());
        userInfo.setExpireIn( accountUserInfo.getExpireIn());
        userInfo.setMobile(accountUserInfo.getMobile());
        userInfo.setNickName(accountUserInfo.getNickName());
        userInfo.setSignature(accountUserInfo.getSignature());
        userInfo.setRefreshToken(accountUserInfo.getRefreshToken());
        userInfo.setUserId(accountUserInfo.getUserId());
        userInfo.setUserName(accountUserInfo.getUserName());

        return userInfo;

    }

    @Override
    public String getUserName2() {
        return getUserInfo().getUserName();
    }

    @Override
    public Long getUserId2() {
        return getUserInfo().getUserId();
    }

    @Override
    public String getAccessToken2() {
        return getUserInfo().getAccessToken();
    }

    @Override
    public UserInfo getUserInfo() {
        // Builds a new copy from current AccountManager2 state on every call.
        return convertUserInfo(AccountManager2.getInstance().getUserInfo());
    }
}
