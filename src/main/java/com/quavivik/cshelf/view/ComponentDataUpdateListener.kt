/*
 * Lets a component be filled from its frame model through three steps that setupData runs in a
 * fixed order.
 */
package com.quavivik.cshelf.view

import com.quavivik.cshelf.data.model.BaseModel

/**
 * A shelf component shown from its frame model: its theme, its header, then its items.
 */
interface ComponentDataUpdateListener<ThemeData, Model : BaseModel<ThemeData>> {

    fun updateComponentData(model: Model?)

    fun updateComponentTheme(themeData: ThemeData?)

    fun updateComponentHeaderView(model: Model?)

    /**
     * Runs theme first, then header, then items, so the items are bound after the theme and header
     * are in place.
     */
    fun setupData(model: Model?) {
        updateComponentTheme(model?.metadata)
        updateComponentHeaderView(model)
        updateComponentData(model)
    }
}
