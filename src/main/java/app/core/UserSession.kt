package app.core

import android.content.Context
import com.quavivik.account.app.LoginActivity
import com.quavivik.hsibusiness.account.UserInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The signed-in user as the app's features see it. The account itself lives in AccountManager2;
 * this object hands out its id, token and UserInfo, opens the login page where a feature needs a
 * user, and passes login, logout and account changes on to the registered listeners.
 * A guest (trial) account counts as logged in only where a caller says so.
 */
object UserSession {
    @JvmField val instance: UserSession = this
    @JvmField val sInstance: UserSession = this
    @JvmField val current: UserSession = this
    @JvmField val loginHelper: UserSession = this
    @JvmField val Companion: UserSession = this

    private val listeners = CopyOnWriteArrayList<AccountObserver>()
    private val userInfoProvider = UserInfoProvider()

    init {
        AccountManager2.getInstance().addAccountListener(object : AccountManager2.AccountListener {
            override fun onLogin(info: com.quavivik.account.api.model.UserInfo?) {
                val user = userInfo
                listeners.forEach { it.onLogin(user) }
            }

            override fun onLogout() {
                listeners.forEach { it.onLogout() }
            }

            override fun onModifyAccount(info: com.quavivik.account.api.model.UserInfo?) {
                val user = userInfo
                listeners.forEach { it.onModifyAccount(user) }
            }
        })
    }

    @JvmStatic
    fun getInstance(): UserSession = this

    val userId: Long?
        get() = AccountManager2.getInstance().userId

    fun getUserIdString(): String = userId.toString()

    fun getToken(): String? = AccountManager2.getInstance().accessToken

    fun getUserToken(): String? = getToken()

    fun getSessionToken(): String? = getToken()

    /** A copy of the account record; empty, never null, when no one is logged in. */
    val userInfo: UserInfo
        get() = userInfoProvider.userInfo

    fun getUser(): UserInfo = userInfo

    fun getCurrentUser(): UserInfo = userInfo

    fun isGuest(): Boolean =
        AccountManager2.getInstance().isLogin && AccountManager2.getInstance().userInfo.isGuest

    /** Logged in with an account of one's own; a guest counts only when includeGuest is set. */
    fun isLogin(includeGuest: Boolean): Boolean =
        AccountManager2.getInstance().isLogin && (includeGuest || !isGuest())

    fun isLogin(): Boolean = isLogin(false)

    fun isLoggedIn(): Boolean = isLogin(false)

    fun isPrivate(): Boolean = isLogin(false)

    fun checkLogin(includeGuest: Boolean): Boolean = isLogin(includeGuest)

    fun isLogin(context: Context, explainTrial: Boolean): Boolean = checkLogin(context, explainTrial, false)

    /**
     * True when logged in; otherwise opens the login page (offering the trial account when
     * explainTrial is set) and returns false.
     */
    fun checkLogin(context: Context, explainTrial: Boolean, includeGuest: Boolean): Boolean {
        if (isLogin(includeGuest)) {
            return true
        }
        if (explainTrial) {
            LoginActivity.start(context, true, true, false, true)
        } else {
            LoginActivity.start(context)
        }
        return false
    }

    fun addListener(listener: AccountObserver) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: AccountObserver) {
        listeners.remove(listener)
    }

    fun addAccountListener(listener: AccountObserver) = addListener(listener)

    fun removeAccountListener(listener: AccountObserver) = removeListener(listener)

    fun addObserver(listener: AccountObserver) = addListener(listener)

    fun register(listener: AccountObserver) = addListener(listener)

    fun unregister(listener: AccountObserver) = removeListener(listener)
}
