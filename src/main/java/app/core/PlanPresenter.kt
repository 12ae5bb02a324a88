/*
 * Drives a plan screen by keeping one mutable PlanModel and pushing it to the view whenever it
 * changes. The constructor registers this presenter on EventBus2 under the plan event name and
 * shows an empty plan straight away. onNeedData registers a plan listener whose success and error
 * callbacks refresh the model and show it again. Bus messages carrying the plan action refresh
 * only the duration. onDestroy must be called to undo the bus registration made in init.
 */
package app.core

import android.content.Context
import com.quavivik.hsibusiness.plan.HSPlan
import com.quavivik.hsplan.modify.PlanModifyActivity

class PlanPresenter(val view : PlanContract.View<PlanPresenter>) : PlanContract.Presenter, HSEventBusListener {
    /**
     * Lazy, but its first access is in init, so today's duration is read when the presenter is
     * constructed.
     */
    private val planModel by lazy { PlanModel(PlanController.getTodayPlanDuration())}

    data class PlanModel(var planDuration : Int) {
        var studyDuration : Int = 0
        var plan : HSPlan? = null
    }

    init {
        EventBus2.register(PlanEvents.getName(), this)

        // 将数据使用在这里修改，在调用showPlanInfo前
        planModel.studyDuration = 0
        planModel.plan = HSPlan()
        view.showPlanInfo(planModel)
    }

    override fun onCloseButtonClicked(){
        view.close()
    }

    override fun onShareButtonClicked(callback: HSPlanDialogManager.LoadDataCallback?){
        HSPlanDialogManager.navigate(
            view.getActivity(),
            planModel.plan?.totalDays ?: 0 ,
            PageType.PLAN.value,
            callback
        )
    }

    override fun onModifyViewClicked(){
        PlanModifyActivity.start(view.getActivity() as Context, planModel.plan?.rewardUrl)
    }

    override fun onNeedData(){
        PlanController.registerPlanListener(object: PlanManager.PlanListener{
            // The error path refreshes only planDuration and keeps the previous plan and study
            // duration before re-showing the model.
            override fun onError(code: Int, error: String?): Boolean {
                planModel.planDuration = PlanController.getTodayPlanDuration()
                view.showPlanInfo(planModel)
                return true
            }

            // Success replaces the plan and also recomputes today's study time, so the view always
            // gets all three values together.
            override fun onSuccess(data: HSPlan) {
                planModel.planDuration = PlanController.getTodayPlanDuration()

                // 填充相关数据
                planModel.plan = data
                planModel.studyDuration = StudyTimer.instance.getTodayStudyDuration().toInt()
                view.showPlanInfo(planModel)
            }

        })
    }

    override fun onDestroy(){
        EventBus2.unregister(PlanEvents.getName(), this)
    }

    override fun onReceiveMsg(name: String, action: String, params: Map<String, String>) {
        // Messages with another name return early; a matching name with any other action falls
        // through and does nothing.
        when {
            name != PlanEvents.getName() -> {
                return
            }
            action == PlanEvents.getAction() -> {
                planModel.planDuration = PlanController.getTodayPlanDuration()
                // The duration is read again here rather than passing planModel.planDuration.
                view.onPlanChanged(PlanController.getTodayPlanDuration())
            }
        }
    }
}
