package com.quavivik.hsibusiness.account;

/**
 * An {@link app.core.AccountObserver} of the business modules.
 */
public interface AccountObserver extends app.core.AccountObserver {
}
