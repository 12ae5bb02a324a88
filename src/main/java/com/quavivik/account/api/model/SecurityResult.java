/*
 * Maps a security-center response whose "data" key holds a SecurityUserInfo, carrying password,
 * real-name and pay-password flags plus contact and identity strings. Most fields are bound to
 * JSON keys through @Alias, while a few rely on whatever default naming the mapper applies. Unlike
 * some sibling results, the outer field is not pre-initialized, so the nested object exists only
 * once the response fills it or a setter supplies it.
 */
package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

import app.core.Alias;

public class SecurityResult extends BaseAccountModel {
    
    /**
     * 显示安全中心信息
     */
    @Alias(name = "data")
    private SecurityResult.SecurityUserInfo securityUserInfo;
    
    /**
     * Returns null until the response is mapped or setSecurityUserInfo is called, because the
     * field has no initializer.
     */
    public SecurityResult.SecurityUserInfo getSecurityUserInfo() {
        return securityUserInfo;
    }
    
    public void setSecurityUserInfo(SecurityResult.SecurityUserInfo securityUserInfo) {
        this.securityUserInfo = securityUserInfo;
    }
    
    public SecurityResult() {
        super();
    }
    
    /**
     * Declared static, so instances can be created without an enclosing SecurityResult, for
     * example by a reflective mapper.
     */
    public static class SecurityUserInfo {
        
        /**
         * 密码设置的状态
         */
        @Alias(name = "is_changed_password")
        private boolean isChangedPassword;
        
        /**
         * 手机号
         */
        @Alias(name = "mobile_num")
        private String mobileNum;
        
        /**
         * 邮箱
         */
        private String email;
        
        private boolean isAuthenticate;
        
        /**
         * 是否实名认证
         */
        @Alias(name = "real_name_auth")
        private boolean isRealNameAuth;
        
        /**
         * 是否设置支付密码
         */
        @Alias(name = "set_pay_password")
        private boolean isSetPayPassword;
        
        /**
         * 用户id
         */
        @Alias(name = "user_id")
        private String userId;
        
        /**
         * 登录名
         */
        @Alias(name = "user_name")
        private String userName;
        
        /**
         * 昵称
         */
        @Alias(name = "nick_name")
        private String nickName;
        
        /**
         * 头像
         */
        private String avatar;
        
        public boolean isChangedPassword() {
            return isChangedPassword;
        }
        
        /**
         * Setters for the boolean flags drop the "is" prefix of the field, giving bean-style names
         * such as setChangedPassword.
         */
        public void setChangedPassword(boolean isChangedPassword) {
            this.isChangedPassword = isChangedPassword;
        }
        
        public String getMobileNum() {
            return mobileNum;
        }
        
        public void setMobileNum(String mobileNum) {
            this.mobileNum = mobileNum;
        }
        
        public String getEmail() {
            return email;
        }
        
        public void setEmail(String email) {
            this.email = email;
        }
        
        public boolean isAuthenticate() {
            return isAuthenticate;
        }
        
        public void setAuthenticate(boolean isAuthenticate) {
            this.isAuthenticate = isAuthenticate;
        }
        
        public boolean isRealNameAuth() {
            return isRealNameAuth;
        }
        
        public void setRealNameAuth(boolean isRealNameAuth) {
            this.isRealNameAuth = isRealNameAuth;
        }
        
        public boolean isSetPayPassword() {
            return isSetPayPassword;
        }
        
        /**
         * The doubled word follows from the field name isSetPayPassword with its "is" removed.
         */
        public void setSetPayPassword(boolean isSetPayPassword) {
            this.isSetPayPassword = isSetPayPassword;
        }
        
        public String getUserId() {
            return userId;
        }
        
        public void setUserId(String userId) {
            this.userId = userId;
        }
        
        public String getUserName() {
            return userName;
        }
        
        public void setUserName(String userName) {
            this.userName = userName;
        }
        
        public String getNickName() {
            return nickName;
        }
        
        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
        
        public String getAvatar() {
            return avatar;
        }
        
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
        
        @Override
        public String toString() {
            // String fields are wrapped in single quotes and flags are printed bare, so a missing
            // email shows as email='null'; the output also includes the mobile number and user id
            // in plain text.
            return "SecurityModel{isChangedPassword=" + isChangedPassword + ", mobileNum='" + mobileNum + "', email='"
                    + email + "', isAuthenticate=" + isAuthenticate + ", isRealNameAuth=" + isRealNameAuth
                    + ", isSetPayPassword=" + isSetPayPassword + ", userId='" + userId + "', userName='" + userName
                    + "', nickName='" + nickName + "', avatar='" + avatar + "'}";
        }
        
        public SecurityUserInfo() {
            super();
        }
    }
}
