/*
 * Models the upgrade check answer as plain public fields: status and message on the outside, and
 * Data with the newest build's version code, version name, description, apk url and force_upgrade
 * flag.
 */
package com.quavivik.framework.automaticupdate.model;

import java.io.Serializable;

/** The upgrade server's answer: status 0 and, in data, the newest version of the app. */
public class VersionInfo implements Serializable {
    public int status;
    public String message;
    public Data data;

    public static class Data implements Serializable {
        /** Version code of the newest build; 0 when there is none. */
        public int ver;
        public String ver_name;
        public String description;
        /** Where the apk is downloaded from. */
        public String url;
        public boolean force_upgrade;
    }
}
