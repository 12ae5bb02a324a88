package app.core;

import com.quavivik.hsibusiness.account.UserInfo;

public class UserInfoProvider implements UserInfoSource {

    /**
     * Copies the account record field by field into the business UserInfo type. A null source
     * gives an empty UserInfo, never null. The account record has no group, status or union id,
     * so those are not copied.
     */
    private UserInfo convertUserInfo(com.quavivik.account.api.model.UserInfo userInfo2) {
        UserInfo userInfo = new UserInfo();
        // Returning an empty object rather than null lets the getters below chain calls without a
        // NullPointerException. Their values may then be null.
        if (userInfo2 == null) {
            return userInfo;
        }

        userInfo.setAccessToken(userInfo2.getAccessToken());
        userInfo.setAvatar(userInfo2.getAvatar());

        userInfo.setEmail(userInfo2.getEmail());
        userInfo.setExpireIn( userInfo2.getExpireIn());
        userInfo.setMobile(userInfo2.getMobile());
        userInfo.setNickName(userInfo2.getNickName());
        userInfo.setSignature(userInfo2.getSignature());
        userInfo.setRefreshToken(userInfo2.getRefreshToken());
        userInfo.setUserId(userInfo2.getUserId());
        userInfo.setUserName(userInfo2.getUserName());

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
