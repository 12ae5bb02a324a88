/*
 * Response whose data is a list of Property records for circle boards; it starts empty, and
 * Property.getExtraPropertyValue can look up a value by name in it.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.league.api.model.Property;

import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

public class CircleBoardListResult extends BaseRequestData {

    @Alias(name = "data")
    private List<Property> mCircleBoardProperties = new ArrayList<>();

    public List<Property> getCircleBoardProperties() {
        return mCircleBoardProperties;
    }
}
