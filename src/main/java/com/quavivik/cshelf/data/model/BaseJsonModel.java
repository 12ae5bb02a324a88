/*
 * Every shelf node carries an id, a template name and a list of children. setData is the only
 * setter, so after parsing only the child list can be swapped; id and template stay as received.
 */
package com.quavivik.cshelf.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * One node of a shelf page as the server sends it: its id, its template and its child nodes. The
 * children arrive as JSON objects; app.core.CShelfResultHelper replaces them with typed models.
 */
public class BaseJsonModel implements Serializable {
    private String id;
    private String template;
    private List<Object> data;

    public String getId() {
        return id;
    }

    public String getTemplate() {
        return template;
    }

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }
}
