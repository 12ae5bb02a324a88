/*
 * Generic serializable component record: an id, creator id, template and sequence, plus a data
 * payload and a metadata object whose types each subclass fixes. All fields are plain and
 * unvalidated, and each stays null until its setter is called.
 */
package com.quavivik.cshelf.data.model;

import java.io.Serializable;

public class BaseComponentModel<TData extends BaseCShelfComponentData, TMeta extends BaseCShelfComponentMetadata> implements Serializable{
    private String id;
    private String creatorId;
    /**
     * The list-item wrapper fills this in its constructor with its list-item template value.
     */
    private String template;
    private String sequence;
    private TData data;
    private TMeta metadata;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public TData getData() {
        return data;
    }

    public void setData(TData data) {
        this.data = data;
    }

    public TMeta getMetadata() {
        return metadata;
    }

    public void setMetadata(TMeta metadata) {
        this.metadata = metadata;
    }

}
