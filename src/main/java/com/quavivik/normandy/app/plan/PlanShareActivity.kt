/*
 * Displays a day's plan and shares it as an image. startPage puts the PlanToday into the intent
 * extras, and onCreate reads it back and hands it to the PlanShareView. share then renders that
 * view's content at screen width on the bg_default_white color and passes the resulting string to
 * ShareHelper.
 */
package com.quavivik.normandy.app.plan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.quavivik.normandy.R
import com.quavivik.normandy.base.BaseActivity
import com.quavivik.normandy.data.apimodel.plan.PlanToday
import com.quavivik.normandy.view.PlanShareView
import o.DensityUtil2
import o.Logger2
import o.ResUtil
import o.ShareHelper
import o.ShareUtil
import o.ViewFinder
import android.app.Activity

class PlanShareActivity : BaseActivity() {

    companion object {
        fun startPage(activity: Activity, planToday: PlanToday) {
            val bundle = Bundle()
            // The "action_plan_today" key must match the one read in onCreate.
            bundle.putSerializable("action_plan_today", planToday)
            val intent = Intent(activity, PlanShareActivity::class.java)
            intent.flags = 0
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    lateinit var planShareView: PlanShareView
    lateinit var planToday: PlanToday

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan_share)
        setActionBarEnable(false)
        // This must run before initViews, which copies planToday into the view.
        planToday = intent.getSerializableExtra("action_plan_today") as PlanToday
        initViews()
    }

    private fun initViews() {
        planShareView = ViewFinder.find(this, R.id.plan_share_view) as PlanShareView
        planShareView.planToday = planToday
    }

    /**
     * The View parameter matches the signature of an XML onClick handler and is not used here.
     */
    fun share(view: View) {
        shareImage()
    }

    private fun shareImage() {
        val x = DensityUtil2.getScreenSize(this).x
        Logger2.log("" + x)
        ShareUtil.shareImage(planShareView.mContentView as ViewGroup?, x, ResUtil.getColor(R.color.bg_default_white),
                object : ShareUtil.Callback {
                    override fun onResult(s: String) {
                        // The result may arrive after the activity has begun finishing, and
                        // sharing is skipped in that case.
                        if (!isFinishing) {
                            ShareHelper.shareFile(this@PlanShareActivity, "", "", s)
                        }
                    }
                })

    }
}
