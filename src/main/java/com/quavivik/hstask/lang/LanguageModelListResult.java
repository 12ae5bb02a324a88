package com.quavivik.hstask.lang;

import com.quavivik.hsbase.api.apimodel.BaseRequestDirectListData;

/**
 * The languages offered, as a list under "data".
 */
public class LanguageModelListResult extends BaseRequestDirectListData<LanguageModel> {
}
