/*
 * Holds one tab as an index, a title, a raw link type string and a link URL. getLinkType turns the
 * raw string into a TabLinkType by comparing it with each constant's value.
 */
package com.quavivik.hstask.api.model;

import java.io.Serializable;

/**
 * A tab under a lesson card: the card itself (STUDY), a deep link (SCHEMA) or else a web page.
 */
public class TaskCardTab implements Serializable {
    public enum TabLinkType {
        STUDY("study"), SCHEMA("schema");

        private final String value;

        TabLinkType(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    private int index;
    private String title;
    private String linkType;
    private String linkUrl;

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The link type, or null when it is neither STUDY nor SCHEMA (a web page). */
    public TabLinkType getLinkType() {
        for (TabLinkType type : TabLinkType.values()) {
            // Matching is exact and case-sensitive: "study" gives STUDY, but "Study" or a null
            // link type gives null, the same as a web page.
            if (type.value.equals(linkType)) {
                return type;
            }
        }
        return null;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
