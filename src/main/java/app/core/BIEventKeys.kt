/*
 * Key names for shelf click reports, and a builder that collects their values into a map.
 */
package app.core

/**
 * Event and parameter names of the shelf's tap reports.
 */
object BIEventKeys {
    const val eventId = "cshelf_element_click"
    const val modelIdKey = "modelId"
    const val itemIdKey = "itemId"
    const val itemTitleKey = "itemTitle"
    const val actionValueKey = "actionValue"
    const val elementIdKey = "elementId"
    const val indexKey = "index"
}

/**
 * Parameters of one report; those without a value are left out.
 */
class BIEventBuilder private constructor() {

    private val params = HashMap<String, String>()

    companion object {
        fun create() = BIEventBuilder()
    }

    fun put(key: String, value: String?): BIEventBuilder {
        // A null value leaves any earlier value for the key as it was.
        if (value != null) params[key] = value
        return this
    }

    /**
     * Returns the builder's own map, so later put calls change it too.
     */
    fun build(): HashMap<String, String> = params
}
