/*
 * Keeps one list of search listeners and hands every dispatched keyword to each of them in
 * registration order.
 */
package app.core

/**
 * Tells the lesson search pages that a keyword was searched: the search page shows its results, the
 * hot-words page keeps it in the history, the result pages load it.
 */
object SearchTextChangeManager {
    private val listeners = mutableListOf<SearchTextListener>()

    fun register(listener: SearchTextListener) {
        // A listener already in the list is not added twice, so it hears each keyword once.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregister(listener: SearchTextListener) {
        listeners.remove(listener)
    }

    /** Every listener registered now hears the keyword; [type] 0 is a search by keyword. */
    fun dispatch(type: Int, keyword: String) {
        // Iterates over a copy, so a listener may unregister itself from onSearch.
        listeners.toList().forEach { it.onSearch(keyword) }
    }

    fun sendSearch(type: Int, keyword: String) = dispatch(type, keyword)
}
