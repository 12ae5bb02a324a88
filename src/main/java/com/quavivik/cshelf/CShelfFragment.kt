/*
 * Hosts a CShelfView built in code and passes on the fragment's lifecycle: creation with the
 * arguments and this fragment as callback, visibility when it is hidden or shown, and destruction.
 * The callback methods add nothing: they return null or false and ignore refresh, failure and
 * parse events.
 */
package com.quavivik.cshelf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.BiEventListener
import app.core.CShelfComponentsAdapter
import app.core.CShelfData
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.view.listener.ICShelfViewAdapterCallback
import com.quavivik.cshelf.view.listener.ICShelfViewCallback
import com.quavivik.hsbase.fragment.HSBaseFragment
import java.io.Serializable

/**
 * A shelf page in a fragment: the page of the given gallery id, or the default page. Taps run the
 * elements' own actions.
 */
class CShelfFragment : HSBaseFragment(), ICShelfViewCallback {

    companion object {
        const val KEY_GALLERY_ID = "cshelf_gallery_id"

        /**
         * The id goes under KEY_GALLERY_ID, the key CShelfPresent also reads; a null id is stored
         * as null.
         */
        fun newInstance(galleryId: String?): CShelfFragment {
            val fragment = CShelfFragment()
            fragment.arguments = Bundle().apply { putString(KEY_GALLERY_ID, galleryId) }
            return fragment
        }
    }

    private var shelfView: CShelfView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = CShelfView(inflater.context)
        shelfView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so shelfView is set; a fragment built without newInstance gets
        // an empty Bundle instead of null arguments.
        shelfView?.onViewCreate(arguments ?: Bundle(), this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // onHiddenChanged reports hidden, so the value is inverted into visible.
        shelfView?.onViewVisibleChange(!hidden)
    }

    override fun onDestroyView() {
        shelfView?.onViewDestroy()
        // The reference is dropped with the view; the ?. calls then do nothing until a new view is
        // created.
        shelfView = null
        super.onDestroyView()
    }

    override fun onCreateAdapter(dataSource: List<Serializable>?, biEventListener: BiEventListener?,
                                 elementClickListener: ICShelfViewAdapterCallback?): CShelfComponentsAdapter? = null

    override fun onElementRefresh(refreshType: Int) {
    }

    override fun onElementLoadFail(failMessage: String?, httpStatus: Int) {
    }

    override fun onElementParserFinish(data: CShelfData?) {
    }

    override fun onElementClick(elementView: View?, elementData: BaseModel<*>?, template: String?, adapterPosition: Int): Boolean = false

    override fun onElementParser(parentNodeTemplate: String?, currentNodeTemplate: String?): Class<*>? = null
}
