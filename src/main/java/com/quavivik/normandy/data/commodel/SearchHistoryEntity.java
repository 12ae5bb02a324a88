/*
 * Holds one search-history row, an integer ID and a key string, and its toString prints both on
 * separate labelled lines for logging.
 */
package com.quavivik.normandy.data.commodel;

public class SearchHistoryEntity {
    private int ID;
    private String keyname;
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getKeyname() {
        return keyname;
    }

    public void setKeyname(String keyname) {
        this.keyname = keyname;
    }

    @Override
    public String toString() {
        StringBuffer info = new StringBuffer();
        info.append("ID   \t\t\t = ").append(ID).append("\n");
        info.append("keyname           = ").append(keyname).append("\n");
        return info.toString();
    }//end toString
}
