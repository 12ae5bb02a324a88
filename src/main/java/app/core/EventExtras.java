/*
 * build wraps the very map given to setParams, not a copy, so later changes to that map show in
 * getParams. Without setParams, getParams returns null.
 */
package app.core;

import java.util.HashMap;

/**
 * Extra data of an analytics event.
 */
public class EventExtras {
    private final HashMap<String, String> params;

    private EventExtras(HashMap<String, String> params) {
        this.params = params;
    }

    public static Builder builder() {
        return new Builder();
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public static class Builder {
        private HashMap<String, String> params;

        public Builder setParams(HashMap<String, String> params) {
            this.params = params;
            return this;
        }

        public EventExtras build() {
            return new EventExtras(params);
        }
    }
}
