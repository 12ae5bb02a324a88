package com.quavivik.league.api.model.magazine;

import com.quavivik.league.api.model.page.PageModel;

/**
 * The issues before and after one issue of a magazine.
 */
public class SubMagazinePageModel extends PageModel<SubMagazine> {
}
