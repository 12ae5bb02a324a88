package app.core

import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.GalleryModel

/**
 * A converted shelf page: its frames as typed models and its page settings; empty when the answer
 * could not be converted.
 */
class CShelfData(val list: MutableList<BaseJsonModel> = ArrayList(), val metadata: GalleryModel.Metadata? = null)
