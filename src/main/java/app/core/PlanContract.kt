/*
 * View is generic over its presenter type and gets the whole plan model on load and on change,
 * plus single values for target, progress and completion. The presenter's share click takes a
 * nullable callback, so it can be called without one.
 */
package app.core

import com.quavivik.hsbase.mvp.IMVPView

/**
 * The plan page: the view shows the plan and hears target changes; the presenter takes the
 * page's clicks and fetches the plan.
 */
interface PlanContract {

    interface View<P : ILifecyclePresenter> : IMVPView<P> {
        fun showPlanInfo(info: PlanPresenter.PlanModel)

        fun onPlanChanged(planDuration: Int)

        fun onPlanProgressChanged(studyDuration: Int)

        fun onPlanCompleted()

        fun onPlanInfoChanged(info: PlanPresenter.PlanModel)
    }

    interface Presenter : ILifecyclePresenter {
        fun onCloseButtonClicked()

        fun onShareButtonClicked(callback: HSPlanDialogManager.LoadDataCallback?)

        fun onModifyViewClicked()
    }
}
