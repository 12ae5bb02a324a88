package com.quavivik.normandy.data.apimodel.user;

import java.io.Serializable;

/**
 * The user's balance as the check-in API returns it; the old screens read none of its fields.
 */
public class CommonBalance implements Serializable {
}
