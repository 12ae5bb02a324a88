package app.core

/**
 * Asked while a shelf page is converted (on the background thread): the model class of a node,
 * and told of the converted page.
 */
interface ICShelfViewElementLoadCallback {

    /** @return the model class of a node with this template under that parent, or null for the built-in one */
    fun getTemplateClass(parentNodeTemplate: String?, currentNodeTemplate: String?): Class<*>?

    fun onResultConverted(data: CShelfData)
}
