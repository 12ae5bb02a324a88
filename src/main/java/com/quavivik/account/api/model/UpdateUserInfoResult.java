/*
 * Adds one check: the change counts as done when the answer's own code is 0.
 */
package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer to a user info change; the name changed when the server says success.
 */
public class UpdateUserInfoResult extends BaseAccountModel {

    public boolean isUpdateUserNameSuccess() {
        return isSuccessCode(getCode());
    }
}
