/*
 * Helpers that read a BaseModel's data as a list of BaseJsonModel elements and pick out elements
 * by template: the first banner element as a header, the first bodyName element as a body, the
 * body's own data as a typed item list, and the template of the body's first item. Each method
 * calls model.getData() again and keeps no state, so the calls can be made in any order. When
 * getData() throws or returns something that is not a List, the helpers work on an empty list and
 * return null, false or an empty list.
 */
package app.core

import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.ElementHeaderModel

class JModelEXT {
    companion object {

        /**
         * Returns as soon as it meets the first banner element, so if that element is not an
         * ElementHeaderModel the result is null. A later banner element that is one is never
         * reached.
         */
        fun <T : BaseModel<*>> dataHeader(model: T): ElementHeaderModel? {
            var list = try {
                model.getData() as? List<BaseJsonModel<*, *>> ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
            if (!ListUtils.isEmpty(list)) {
                list.forEach {
                    if (CShelfTypes.Template.banner == it.getTemplate()) {
                        return (it as? ElementHeaderModel)
                    }
                }
            }
            return null
        }

        /**
         * Returns the first element whose template is bodyName, whatever its concrete class.
         */
        fun <T : BaseModel<*>> dataBody(model: T): BaseJsonModel<*, *>? {
            var list = try {
                model.getData() as? List<BaseJsonModel<*, *>> ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
            if (!ListUtils.isEmpty(list)) {
                list.forEach {
                    if (CShelfTypes.Template.bodyName == it.getTemplate()) {
                        return (it)
                    }
                }
            }
            return null
        }

        @Deprecated(
            "",
            ReplaceWith("model.dataBodyItems<BaseModel<*>, Item>()", "com.quavivik.cshelf.data.model.BaseModel")
        )
        /**
         * Gets its result in the same steps as dataBodyItems, which the deprecation points callers
         * to.
         */
        fun <T : BaseModel<*>, Item : BaseModel<*>> dataItems(model: T): List<Item> {
            return try {
                var dataList = try {
                    model.getData() as? List<BaseJsonModel<*, *>> ?: emptyList()
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList()
                }
                if (ListUtils.isEmpty(dataList)) {
                    return emptyList()
                }
                var list = try {
                    model.getData() as? List<BaseJsonModel<*, *>> ?: emptyList()
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList()
                }
                val data = if (!ListUtils.isEmpty(list)) {
                    list.find {
                        CShelfTypes.Template.bodyName == (it.getTemplate())
                    }
                } else {
                    null
                }
                data?.let {
                    it.getData() as? List<Item> ?: emptyList()
                } ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
        }

        /**
         * Finds the first bodyName element and returns its data cast to List<Item>. The cast
         * checks only that the value is a List, so its elements are not checked against Item here.
         * Any exception while searching gives an empty list.
         */
        fun <T : BaseModel<*>, Item : BaseModel<*>> dataBodyItems(model: T): List<Item> {
            return try {
                var dataList = try {
                    model.getData() as? List<BaseJsonModel<*, *>> ?: emptyList()
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList()
                }
                // Returns early when the model holds no elements, so no search is made.
                if (ListUtils.isEmpty(dataList)) {
                    return emptyList()
                }
                // Reads getData() a second time and searches that list, not dataList.
                var list = try {
                    model.getData() as? List<BaseJsonModel<*, *>> ?: emptyList()
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList()
                }
                val data = if (!ListUtils.isEmpty(list)) {
                    list.find {
                        val dataName: String? = (it.getTemplate())
                        CShelfTypes.Template.bodyName == dataName
                    }
                } else {
                    null
                }
                data?.let {
                    it.getData() as? List<Item> ?: emptyList()
                } ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
        }

        /** 获取数据列表中包含的布局元素 */
        fun <T : BaseModel<*>> itemViewType(model: T): String? {
            // The data of the body element is read through its data property. If the model data is
            // empty the method returns null at once.
            val dataList = try {
                val dataList = model.getData() as? List<BaseJsonModel<*, *>> ?: emptyList()
                if (ListUtils.isEmpty(dataList))
                    return null

                dataList.find {
                    CShelfTypes.Template.bodyName == (it.getTemplate())
                }?.data as? List<BaseModel<*>> ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
            // Null covers both a missing body element and a body whose data is empty.
            if (ListUtils.isEmpty(dataList)) {
                return null
            }
            // Only the first item is read. For body items with templates "x" then "y", the result
            // is "x".
            val types = dataList.first().getTemplate()
            return types
        }


        /**
         * Matches dataHeader's choice: the first banner element, cast to ElementHeaderModel. True
         * only when that cast succeeds and getMetadata() is non-null.
         */
        fun <T : BaseModel<*>> dataHeaderEnable(model: T): Boolean {
            var list = try {
                model.getData() as? List<BaseJsonModel<*, *>> ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
            val header = if (!ListUtils.isEmpty(list)) {
                list.find {
                    CShelfTypes.Template.banner == (it.getTemplate())
                } as? ElementHeaderModel
            } else {
                null
            }
            return header != null && header.getMetadata() != null
        }

    }
}
