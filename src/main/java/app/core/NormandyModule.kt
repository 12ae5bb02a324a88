/*
 * Puts this object into AppContext's module registry under its own class when initModule(true) is
 * called, and takes it out with initModule(false). Attaching and releasing do nothing.
 */
package app.core

import android.app.Application

/**
 * The app's own module in the AppContext registry: registered at start, released on request.
 */
object NormandyModule : AppModule() {

    fun initModule(register: Boolean) {
        if (register) {
            AppContext.getInstance().registerModule(NormandyModule::class.java, this)
        } else {
            AppContext.getInstance().unregisterModule(NormandyModule::class.java)
        }
    }

    override fun onAttach(app: Application) {
    }

    override fun onRelease() {
    }
}
