/*
 * Shared, in-memory state for the guide's current page, with values 0, 1 and 2 in page order.
 */
package core

/**
 * The page the guide shows: language, then interest, then lessons.
 */
object GuideStep {
    const val languageStep = 0
    const val interestStep = 1
    const val taskStep = 2

    /**
     * It starts at the language page, and setState does not check the range.
     */
    private var state = languageStep

    fun getState(): Int = state

    fun setState(state: Int) {
        this.state = state
    }
}
