/*
 * Holder for the tokens and ids returned by a social sign-in, plus the platform value. toString
 * prints every field, the access and refresh tokens included.
 */
package app.core;

public class SocialLoginInfo {
    public String accessToken;
    public String openId;
    public String expiresIn;
    public String refreshToken;
    public int platformValue;

    @Override
    public String toString() {
        return "Social login info -->accessToken:" + accessToken + ",openID:" + openId + ",expiresIn:" + expiresIn
                + ",refreshToken:" + refreshToken + ",platformValue:" + platformValue;
    }
}
