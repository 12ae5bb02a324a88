/*
 * Carries one reported step as a plain bean: callers fill it through the setters and read back the
 * name and the error map. The URL and the transfer data have setters only, so nothing in this
 * class reads them back.
 */
package com.quavivik.account.bi;

import java.io.Serializable;
import java.util.Map;

/**
 * One step of a sign-in that the account pages report when it goes wrong: the step's name, the
 * URL it called, the data it got, and the error's details (none when the step went well).
 */
public class AccountBIErrorCodeModel implements Serializable {

    private String nodeName;
    private String url;
    private String networkTransferData;
    private Map<String, Object> errorInfoMap;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setNetworkTransferData(String networkTransferData) {
        this.networkTransferData = networkTransferData;
    }

    public Map<String, Object> getErrorInfoMap() {
        return errorInfoMap;
    }

    public void setErrorInfoMap(Map<String, Object> errorInfoMap) {
        // Keeps the caller's map itself, not a copy, so later changes to that map show here; null
        // is kept as is.
        this.errorInfoMap = errorInfoMap;
    }
}
