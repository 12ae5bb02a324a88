/*
 * Keeps no state of its own: every getter and listener method reads AccountManager3.INSTANCE at
 * call time and forwards to it. Many methods are plain aliases of one another.
 */
package app.core

import android.content.Context
import com.quavivik.hsibusiness.account.UserInfo

/**
 * The signed-in user, under the name these callers use: everything is AccountManager3's (the
 * account, the login page, the observers of login and logout).
 */
object UserSession {
    /**
     * Several field names all point at this object, so Java code written against any of them
     * reaches the same singleton.
     */
    @JvmField val instance: UserSession = this
    @JvmField val sInstance: UserSession = this
    @JvmField val current: UserSession = this
    @JvmField val loginHelper: UserSession = this
    @JvmField val Companion: UserSession = this

    private val account: AccountManager3
        get() = AccountManager3.INSTANCE

    @JvmStatic
    fun getInstance(): UserSession = this

    val userId: Long?
        get() = account.userId

    /**
     * With no user id this yields the text "null", because Kotlin's toString on a null Long gives
     * that string.
     */
    fun getUserIdString(): String = userId.toString()

    fun getToken(): String? = account.token

    fun getUserToken(): String? = getToken()

    fun getSessionToken(): String? = getToken()

    /** A copy of the account record; empty, never null, when no one is logged in. */
    val userInfo: UserInfo
        get() = account.userInfo

    fun getUser(): UserInfo = userInfo

    fun getCurrentUser(): UserInfo = userInfo

    fun isGuest(): Boolean = account.isGuest

    fun isLogin(includeGuest: Boolean): Boolean = account.isLogin(includeGuest)

    /**
     * isLogin and isLoggedIn give the account's plain login check; the overloads pass includeGuest
     * or a context straight through.
     */
    fun isLogin(): Boolean = account.isLogin

    fun isLoggedIn(): Boolean = account.isLogin

    fun isPrivate(): Boolean = account.isLogin

    fun checkLogin(includeGuest: Boolean): Boolean = account.isLogin(includeGuest)

    fun isLogin(context: Context, explainTrial: Boolean): Boolean = account.isLogin(context, explainTrial)

    fun checkLogin(context: Context, explainTrial: Boolean, includeGuest: Boolean): Boolean =
            account.checkLogin(context, explainTrial, includeGuest)

    /**
     * Every add method here reaches addObserver and every remove method reaches removeObserver, so
     * a listener added under one name can be removed under any other.
     */
    fun addListener(listener: AccountObserver) = account.addObserver(listener)

    fun removeListener(listener: AccountObserver) = account.removeObserver(listener)

    fun addAccountListener(listener: AccountObserver) = account.addObserver(listener)

    fun removeAccountListener(listener: AccountObserver) = account.removeObserver(listener)

    fun addObserver(listener: AccountObserver) = account.addObserver(listener)

    fun register(listener: AccountObserver) = account.addObserver(listener)

    fun unregister(listener: AccountObserver) = account.removeObserver(listener)
}
