/*
 * Adds form request fields to RequestData: content type, a parameter map, encoding and URL, each
 * read and set through plain accessors.
 */
package app.core;

import java.util.Map;

class FormRequest extends RequestData {
    /**
     * Content type and encoding start as empty strings, but the map and URL start as null, so
     * readers must handle null for those two.
     */
    private String contentType = "";
    private Map<String, String> formParams;
    private String encoding = "";
    private String url;

    public FormRequest() {
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Map<String, String> getFormParams() {
        return formParams;
    }

    public void setFormParams(Map<String, String> formParams) {
        this.formParams = formParams;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
