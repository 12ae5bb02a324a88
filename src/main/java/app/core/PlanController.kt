/*
 * Singleton PlanManager that forwards each call to a delegate installed by attachPlanManager,
 * which also triggers an immediate fetchPlan with the given callback. Calling any other member
 * before attachPlanManager throws, because the lateinit delegate is still uninitialized.
 */
package app.core;

import android.app.Activity

object PlanController:PlanManager {

    private lateinit var mIHSPlanManager: PlanManager

    @JvmOverloads
    fun attachPlanManager(mIHSPlanManager: PlanManager, callback: PlanCallback? = null) {
        this.mIHSPlanManager = mIHSPlanManager
        fetchPlan(callback)
    }

    override fun fetchPlan(callback: PlanCallback?) {
        mIHSPlanManager.fetchPlan(callback)
    }

    override fun changeTodayPlanDuration(timeInSecond: Int) {
        mIHSPlanManager.changeTodayPlanDuration(timeInSecond)
    }

    override fun getTodayPlanDuration(): Int {
        return mIHSPlanManager.getTodayPlanDuration()
    }

    override fun isTodayPlanFinished(): Boolean {
        return mIHSPlanManager.isTodayPlanFinished()
    }

    override fun registerPlanListener(planListener: PlanManager.PlanListener?) {
        mIHSPlanManager.registerPlanListener(planListener)
    }

    /**
     * Convenience overload that always passes true, so the transition is animated.
     */
    fun goToPlan(activity: Activity) {
        goToPlan(activity, true)
    }

    override fun goToPlan(activity: Activity, isWithAnim: Boolean) {
        mIHSPlanManager.goToPlan(activity, isWithAnim)
    }

}
