package com.quavivik.normandy.app.guide.model

/**
 * A language offered on the guide's first page: its id, name, picture and circle colour.
 */
data class GuideLang(val langId: Int, val langName: String, val langImageResId: Int, val circleColor: Int)
