/*
 * Performs a once-per-day check-in for the logged-in user and keeps the latest result both in
 * memory and as per-user stored JSON. checkIn skips the request and notifies cancel when the
 * feature flag is off, no user is logged in, or the cached data shows a check-in today; otherwise
 * it calls the API and turns the response into a success, cancel or failed notification for the
 * registered listeners. getCheckInData reloads the cached result from storage when memory holds
 * none, and the toast helpers read that result and reset the show flags, which clear also resets.
 */
package app.core

import android.content.Context
import android.widget.Toast
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import app.core.HSAPICallback
import com.quavivik.hsutils.AbsListenerManager
import com.quavivik.normandy.R
import com.quavivik.normandy.app.me.checkin.CheckInAwardView
import com.quavivik.normandy.app.me.checkin.CheckInListener
import com.quavivik.normandy.app.me.checkin.model.CommonCheckIn
import com.quavivik.normandy.app.me.checkin.model.CommonCheckInRequestBody
import com.quavivik.normandy.app.me.checkin.model.CommonCheckInResult

object CheckInController : AbsListenerManager<CheckInListener>() {

    /**
     * The %s is filled with a user id. Writes use the id returned in user_info, while reads use
     * UserSession.userId, so both must match for the cache to be found.
     */
    private val KEY_USER_CENTER_CHECK_IN = "key_user_center_check_in_%s"
    public var commonCheckInData: CommonCheckIn? = null
    private val RESULT_HAS_CHECKED_IN = 63011
    private val RESULT_FAIL_USER_NO_ACTIVE = 63016

    const val ACTION_CHECK_IN_SUCCESS = 0
    const val ACTION_CHECK_IN_FAILED = 1
    const val ACTION_CHECK_IN_CANCEL = 2


    /**
     * params[0] must be a CommonCheckIn for success and a String for failure; cancel reads no
     * params, and any other action is ignored.
     */
    override fun notifyAction(checkInListener: CheckInListener?, action: Int, vararg params: Any?) {
        when (action) {
            ACTION_CHECK_IN_SUCCESS -> checkInListener?.onCheckInSuccess(params[0] as CommonCheckIn)
            ACTION_CHECK_IN_FAILED -> checkInListener?.onCheckInFailed(params[0] as String)
            ACTION_CHECK_IN_CANCEL -> checkInListener?.onCheckInCancel()
        }
    }


    /**
     * Nothing in this object sets these flags to true; only the toast helpers and clear reset
     * them.
     */
    var isNeedShowAward = false
    var isNeedShowFailed = false

    fun checkIn() {
        if (!AppConfig4.isEnabled(AppConfigKey.KEY_CHECKIN)) {
            notifyListeners(ACTION_CHECK_IN_CANCEL)
            return
        }
        if (!UserSession.checkLogin(false)) {
            notifyListeners(ACTION_CHECK_IN_CANCEL)
            return
        }
        if (isCheckedInToday()) {
            notifyListeners(ACTION_CHECK_IN_CANCEL)
            return
        }
        CheckInAPI.INSTANCE.CommonCheckIn(CommonCheckInRequestBody(UserSession.getSessionToken(), "app", ResourceHelper.getString(R.string.checkin_source), "xuexi"), object : HSAPICallback<CommonCheckInResult>() {
            override fun onRequestSuccess(commonCheckInResult: CommonCheckInResult, httpStatus: Int) {
                super.onRequestSuccess(commonCheckInResult, httpStatus)
                val data = commonCheckInResult.data
                if (data != null) {
                    commonCheckInData = data
                    // The device's current time is stored, so isCheckedInToday judges "today" by
                    // when this device got the response.
                    commonCheckInData?.lastCheckInTime = System.currentTimeMillis()
                    AppContext2.putString(String.format(KEY_USER_CENTER_CHECK_IN, commonCheckInData?.user_info?.userId), JSONHammer.instance.toJsonString(commonCheckInData!!))
                    notifyListeners(ACTION_CHECK_IN_SUCCESS, commonCheckInData)
                } else {
                    // A success without data is handled as a failure with status -1, which ends in
                    // the failed notification unless the code is 63011.
                    onRequestFail(commonCheckInResult, -1)
                }
            }

            override fun onRequestFail(commonCheckInResult: CommonCheckInResult, httpStatus: Int): Boolean {
                // Already checked in today: the returned data is still cached so later calls see
                // today's check-in, but listeners get cancel rather than success.
                if (commonCheckInResult.code == RESULT_HAS_CHECKED_IN) {
                    val data = commonCheckInResult.data
                    if (data != null) {
                        commonCheckInData = data
                        commonCheckInData?.lastCheckInTime = System.currentTimeMillis()
                        AppContext2.putString(String.format(KEY_USER_CENTER_CHECK_IN, commonCheckInData?.user_info?.userId), JSONHammer.instance.toJsonString(commonCheckInData!!))
                        notifyListeners(ACTION_CHECK_IN_CANCEL)
                    } else {
                        notifyListeners(ACTION_CHECK_IN_FAILED, ResourceHelper.getString(R.string.check_in_fail))
                    }
                } else if (commonCheckInResult.code == RESULT_FAIL_USER_NO_ACTIVE) {
                    notifyListeners(ACTION_CHECK_IN_FAILED, ResourceHelper.getString(R.string.checkin_user_no_active))
                } else {
                    notifyListeners(ACTION_CHECK_IN_FAILED, ResourceHelper.getString(R.string.check_in_fail))
                }
                return true
            }

            override fun onRequestFinish() {
                super.onRequestFinish()
            }
        })
    }

    fun getCheckInData(): CommonCheckIn? {
        // When storage has nothing, the field stays null and storage is read again on the next
        // call.
        commonCheckInData = commonCheckInData ?: getCheckInDataPre()
        return commonCheckInData
    }

    fun isCheckedInToday(): Boolean {
        // Returns false when there is no data in memory or in storage.
        return getCheckInData()?.let { TimeUtils.isToday(it.lastCheckInTime) } ?: false
    }

    fun getCheckInDays(): Int {
        return getCheckInData()?.let { it.checkin_days } ?: 0
    }

    fun getCheckInDataPre(): CommonCheckIn? {
        // Reads the entry for the current session's user, so after a user switch another user's
        // data is not picked up.
        AppContext2.getString(String.format(KEY_USER_CENTER_CHECK_IN, UserSession.userId))?.let {
            return JSONHammer.instance.fromJsonString(it, CommonCheckIn::class.java)
        }
        return null
    }

    fun showCheckInAwardToast(context: Context) {
        CheckInAwardView(context, null).apply {
            // Missing data shows an award and a consecutive-day count of 0.
            setAwardValue(getCheckInData()?.let { it.award } ?: 0)
            setContinousDay(getCheckInData()?.let { it.consecutiveDays } ?: 0)
            ToastHelper.makeViewToast(context, this).show()
            isNeedShowAward = false
        }
    }

    fun showCheckInFailedToast(context: Context, checkInFailReason: String) {
        Toast.makeText(context, checkInFailReason, Toast.LENGTH_SHORT).show()
        isNeedShowFailed = false
    }

    /**
     * The stored JSON is kept, so the next getCheckInData call reloads it from storage.
     */
    fun clear() {
        commonCheckInData = null
        isNeedShowAward = false
        isNeedShowFailed = false
    }
}
