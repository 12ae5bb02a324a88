/*
 * One entry of the hot search list, read through getKeyword.
 */
package com.quavivik.normandy.app.league.search.model;

import java.io.Serializable;

/** A hot search word. */
public class SearchHotResultData implements Serializable {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
