/*
 * Converts a GalleryRequestDataResult into CShelfData by turning the loosely typed entries of its
 * data tree into typed models picked by each entry's template string. The async entry point hands
 * the work to AsyncTaskRunner and returns the result through a callback. The sync entry point
 * calls parserGallery, which walks the tree depth-first and replaces each node's data list with
 * the parsed children. The element callback is asked first for a model class for each entry, and
 * the built-in template table is used only when it returns null.
 */
package app.core

import com.google.gson.JsonObject

import com.google.gson.GsonBuilder
import com.quavivik.cshelf.data.model.BaseElementBodyModel
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.ElementHeaderModel
import com.quavivik.cshelf.data.model.ElementImageModel
import com.quavivik.cshelf.data.model.ElementSwiperBodyModel
import com.quavivik.cshelf.data.model.FrameCarouselModel
import com.quavivik.cshelf.data.model.FrameGridModel
import com.quavivik.cshelf.data.model.FrameListModel
import com.quavivik.cshelf.data.model.FrameSeparatorModel
import com.quavivik.cshelf.data.model.FrameSwiperModel
import com.quavivik.cshelf.data.model.GalleryRequestDataResult

class CShelfResultHelper {

    companion object {
        private val JSON_KEY_TEMPLATE = "template"
        private val JSON_KEY_METADATA = "metadata"
        
        /**
         * onResultConverted gets the CShelfData inside onDoInBackground, and the same object is
         * later passed to callback from onPostExecuteForeground.
         */
        fun convertCShelfResultAsync(result: GalleryRequestDataResult?, elementLoadCallback: ICShelfViewElementLoadCallback, callback: (CShelfData) -> Unit) {
            AsyncTaskRunner.execute(object :Task<GalleryRequestDataResult, CShelfData>(result){
                override fun onDoInBackground(param: GalleryRequestDataResult?): CShelfData {
                    val dataModel = convertResultSync(param, elementLoadCallback)
                    elementLoadCallback.onResultConverted(dataModel)
                    return dataModel
                }

                override fun onPostExecuteForeground(result: CShelfData) {
                    callback(result)
                }
            })
        }
        
        /**
         * result.data is changed in place by parserGallery. Any exception during parsing or the
         * cast yields an empty CShelfData instead of a partial one. A null data list also ends up
         * here, because the cast to a non-null MutableList throws.
         */
        fun convertResultSync(result: GalleryRequestDataResult?, elementLoadCallback: ICShelfViewElementLoadCallback): CShelfData {
            if (result?.data != null) {
                try {
                    val baseModel = result.data!!
                    parserGallery(baseModel, elementLoadCallback)
                    val list = baseModel.data as MutableList<BaseJsonModel>
                    return CShelfData(list,baseModel.metadata)
                } catch (e: Exception) {
                    return CShelfData()
                }
            }
            return CShelfData()
        }

        /**
         * Depth-first: each child is deserialized, its own data is parsed next, and only then is
         * it added. A failure in one entry is logged and that entry is dropped, while its siblings
         * still get parsed. A node whose data is null is left untouched.
         */
        private fun parserGallery(model: BaseJsonModel, elementLoadCallback: ICShelfViewElementLoadCallback) {
            val list = ArrayList<BaseJsonModel>()
            val dataModels = model.data
            if (null != dataModels) {
                val parser = GsonBuilder().create()
                for (obj in dataModels) {
                    try {
                        // Entries that are not JSON objects, lack a template, or map to no class
                        // are left out of the rebuilt list. The answer's parser gives maps, which
                        // are turned back into JSON objects here.
                        val itemModel = obj as? JsonObject ?: parser.toJsonTree(obj) as? JsonObject
                        if (null != itemModel) {
                            val templateValue = itemModel.get(JSON_KEY_TEMPLATE)
                            if (null == templateValue) {
                                Logger5.d("templateValue null: $obj")
                                continue
                            }
                            // A template that is not a JSON primitive makes getAsString throw, so
                            // the entry falls into the catch below and is skipped.
                            val template = templateValue.getAsString()
                            val metadataValue = itemModel.getAsJsonObject().get(JSON_KEY_METADATA)
                            // Metadata that is present but not a JSON object fails the cast below
                            // and drops the whole entry.
                            if (null == metadataValue) {
                                Logger5.d("metadataValue null: $obj")
                            } else {
                                // empty metadata objects are dropped before deserialization
                                if ((metadataValue as JsonObject).toString() == "{}") {
                                    itemModel.remove(JSON_KEY_METADATA)
                                }
                            }
                            // the callback may supply its own model class; otherwise the built-in mapping is used
                            var nextModelClass = elementLoadCallback.getTemplateClass(model.template, template)
                            
                            if (null == nextModelClass) {
                                // model.template is the parent node's template, which the table
                                // needs to pick the right class for body entries.
                                nextModelClass = getTemplateSerializableClass(model.template, template)
                                
                                if (null == nextModelClass) {
                                    continue
                                }
                            }
                            
                            // The class comes from the callback or the table, so a class that is
                            // not a BaseJsonModel fails this cast and the entry is dropped.
                            val nextModel = parser.fromJson(itemModel, nextModelClass) as BaseJsonModel
                            parserGallery(nextModel, elementLoadCallback)
                            list.add(nextModel)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger5.d("parser node error: $obj")
                    }
                }
                // The new list holds only the entries that parsed, in their original order, so a
                // node whose children all fail ends with an empty list.
                model.data = list
            }
        }
        
        /**
         * Maps the current template to a model class, and the parent template matters only for
         * body. For example, body under swiper gives ElementSwiperBodyModel, while body under grid
         * gives BaseElementBodyModel. Six templates (item, banner, bean, tofu, image, brick) share
         * ElementImageModel. Any other value returns null, and the caller then skips that entry.
         */
        private fun getTemplateSerializableClass(parentNodeTemplate: String?, currentNodeTemplate: String?): Class<*>? {
            return when (currentNodeTemplate) {
                CShelfTypes.Template.carousel -> FrameCarouselModel::class.java
                CShelfTypes.Template.grid -> FrameGridModel::class.java
                CShelfTypes.Template.list -> FrameListModel::class.java
                CShelfTypes.Template.swiper -> FrameSwiperModel::class.java
                CShelfTypes.Template.separator -> FrameSeparatorModel::class.java
                CShelfTypes.Template.body -> if (parentNodeTemplate == CShelfTypes.Template.swiper) ElementSwiperBodyModel::class.java else BaseElementBodyModel::class.java
                CShelfTypes.Template.item,
                CShelfTypes.Template.banner,
                CShelfTypes.Template.bean,
                CShelfTypes.Template.tofu,
                CShelfTypes.Template.image,
                CShelfTypes.Template.brick -> ElementImageModel::class.java
                CShelfTypes.Template.header -> ElementHeaderModel::class.java
                else -> null
            }
            
        }
    }
}
