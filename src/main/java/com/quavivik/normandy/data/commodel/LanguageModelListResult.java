/*
 * Binds BaseRequestListSingleData to the LanguageModel imported from com.quavivik.hstask.lang.
 */
package com.quavivik.normandy.data.commodel;

import com.quavivik.hstask.lang.LanguageModel;

import com.quavivik.league.api.model.circle.BaseRequestListSingleData;

public class LanguageModelListResult extends BaseRequestListSingleData<LanguageModel> {

}
