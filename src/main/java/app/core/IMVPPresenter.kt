/*
 * One callback with no arguments and no return value; loading the data and handing it on is up to
 * the presenter.
 */
package app.core

/**
 * A presenter of the MVP pages: asked for its data once the view is set up.
 */
interface IMVPPresenter {
    fun onNeedData()
}
