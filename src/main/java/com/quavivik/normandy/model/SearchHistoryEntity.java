/*
 * Plain holder for one saved search entry, pairing a numeric ID with the searched key name.
 */
package com.quavivik.normandy.model;

public class SearchHistoryEntity
{

    private int    ID;

    private String keyname;

    public int getID()
    {
        return ID;
    }

    public void setID(int iD)
    {
        ID = iD;
    }

    public String getKeyname()
    {
        return keyname;
    }

    public void setKeyname(String keyname)
    {
        this.keyname = keyname;
    }

    @Override
    public String toString()
    {
        // Writes one labelled line per field, each ending in a newline.
        StringBuffer sb = new StringBuffer();
        sb.append("ID   \t\t\t = ").append(this.ID).append("\n");
        sb.append("keyname           = ").append(this.keyname).append("\n");
        return sb.toString();
    }
}
