/*
 * Holds the fields of an alias/tag report and turns them into a JSON-style object string in
 * toString. Fields are filled through setters, and tags can also be added in batches with addTags.
 * addTags splits a delimited string into a set, so repeated tags collapse. formatTags renders the
 * set as a string array inside toString's output.
 */
package com.quavivik.pushsdk.model;

import android.annotation.SuppressLint;

import java.util.HashSet;
import java.util.Locale;

public class AliasSetReport {
    private String appId;
    private String deviceId;
    private String alias;
    private OsType osType;
    private String token;
    private String registrationId;
    /**
     * Stays null until setTags or addTags runs; toString then prints the tags as [].
     */
    private HashSet<String> tags;
    private String reportType;
    
    public String getAppId() {
        return appId;
    }
    
    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    public String getDeviceId() {
        return deviceId;
    }
    
    public void setDeviceId(String deviceID) {
        this.deviceId = deviceID;
    }
    
    public String getAlias() {
        return alias;
    }
    
    public void setAlias(String alias) {
        this.alias = alias;
    }
    
    public OsType getOsType() {
        return osType;
    }
    
    public void setOsType(OsType os_type) {
        this.osType = os_type;
    }
    
    public HashSet<String> getTags() {
        return tags;
    }
    
    /**
     * The separator is a regular expression for String.split, so "a,b,a" with "," adds {"a","b"}.
     * A null string is ignored and leaves the set untouched. Tags accumulate across calls, and the
     * set is created with capacity 8 on first use.
     */
    public void addTags(String tags, String separator) {
        if (tags == null) {
            return;
        }
        
        if (this.tags == null) {
            this.tags = new HashSet<String>(8);
        }
        
        String[] values = tags.split(separator);
        
        for (String str : values) {
            this.tags.add(str);
        }
    }
    
    public void setTags(HashSet<String> tags) {
        this.tags = tags;
    }
    
    public String getToken() {
        return token;
    }
    
    public void setToken(String token) {
        this.token = token;
    }
    
    public String getRegistrationId() {
        return registrationId;
    }
    
    public void setRegistrationId(String regid) {
        this.registrationId = regid;
    }
    
    public String getReportType() {
        return reportType;
    }
    
    public void setReportType(String type) {
        this.reportType = type;
    }
    
    /**
     * osType must be set first: null string fields print as "", but a null osType throws here.
     * toLowerCase uses Locale.ROOT, so MIUI becomes "miui".
     */
    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("{")
        .append("\"appid\":")
        .append("\"")
        .append((this.getAppId() == null) ? "" : this.getAppId())
        .append("\"")
        
        .append(",\"deviceid\":")
        .append("\"")
        .append((this.getDeviceId() == null) ? "" : this.getDeviceId())
        .append("\"")
        
        .append(",\"alias\":")
        .append("\"")
        .append((this.getAlias() == null) ? "" : this.getAlias())
        .append("\"")
        
        .append(",\"ostype\":")
        .append("\"")
        .append(this.getOsType().name().toLowerCase(Locale.ROOT))
        .append("\"")
        
        .append(",\"tags\":")
        .append(formatTags(this.getTags()))
        
        .append(",\"token\":")
        .append("\"")
        .append((this.getToken() == null) ? "" : this.getToken())
        .append("\"")
        
        .append(",\"registration_id\":")
        .append("\"")
        .append((this.getRegistrationId() == null) ? "" : this.getRegistrationId())
        .append("\"")

        .append(",\"report_type\":")
        .append("\"")
        .append((this.getReportType() == null) ? "" : this.getReportType())
        .append("\"")
        .append("}");
        
        return sb.toString();
    }
    
    /**
     * The null check is on the argument but the loop reads this.tags; toString passes getTags(),
     * so both see the same set. Element order follows HashSet iteration, not insertion, so
     * {"x","y"} may print as ["y","x"].
     */
    private String formatTags(HashSet<String> tags) {
        if (tags == null) {
            return "[]";
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        
        int index = 0;
        
        for (String str : this.tags) {
            // Puts a comma before each element except the first; an empty set yields [].
            if (index != 0) {
                sb.append(",");
            }
            
            sb.append("\"").append(str).append("\"");
            
            index++;
        }
        
        sb.append("]");
        
        return sb.toString();
    }
    
    /**
     * toString writes the constant's name in lower case.
     */
    public static enum OsType {
        IOS,
        MIUI,
        ANDROID
    }
}
