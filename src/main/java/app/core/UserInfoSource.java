/*
 * A contract: implementers supply the signed-in user's name, id, access token and full record.
 */
package app.core;

import com.quavivik.hsibusiness.account.UserInfo;

/**
 * Where the app reads the signed-in user from.
 */
public interface UserInfoSource {
    String getUserName2();

    Long getUserId2();

    String getAccessToken2();

    UserInfo getUserInfo();
}
