/*
 * Holds a push message and carries it across a Parcel. writeToParcel and readFromParcel move the
 * fields in one fixed order, and CREATOR rebuilds instances through the Parcel constructor. Flags
 * travel by enum name. track is the last value and is read only when data remains, and toString
 * renders every field as a quoted string.
 */
package com.quavivik.pushsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuavivikPushMessage extends ParcelConversionable {
    
    private String title;
    private String image;
    private String content;
    private String icon;
    private String audio;
    private String action;
    private String versionCode;
    private String webUrl;
    private Flags flags;
    private int mode;
    private String track;
    
    public QuavivikPushMessage() {
        super();
    }
    
    /**
     * Relies on the implicit no-arg super constructor and then reads the parcel itself, so the
     * fields are read once.
     */
    public QuavivikPushMessage(Parcel parcel) {
        readFromParcel(parcel);
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public String getIcon() {
        return icon;
    }
    
    public void setIcon(String icon) {
        this.icon = icon;
    }
    
    public String getAudio() {
        return audio;
    }
    
    public void setAudio(String audio) {
        this.audio = audio;
    }
    
    public Flags getFlags() {
        return flags;
    }
    
    public void setFlags(Flags flags) {
        this.flags = flags;
    }
    
    public String getAction() {
        return action;
    }
    
    public void setAction(String action) {
        this.action = action;
    }
    
    public String getVersionCode() {
        return versionCode;
    }
    
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
    
    public String getWebUrl() {
        return webUrl;
    }
    
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
    
    public String getImage() {
        return image;
    }
    
    public void setImage(String image) {
        this.image = image;
    }
    
    public int getMode() {
        return mode;
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    public String getTrack() {
        return track;
    }
    
    public void setTrack(String track) {
        this.track = track;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        
        // This order must match readFromParcel value for value; inserting or moving one shifts
        // every later read.
        out.writeString(getAudio());
        out.writeString(getIcon());
        out.writeString(getImage());
        out.writeString(getAction());
        out.writeString(getTitle());
        out.writeString(getContent());
        out.writeString(getWebUrl());
        // flags must be set before parceling, since getFlags().name() throws on null; toString, by
        // contrast, tolerates null.
        out.writeString(getFlags().name());
        out.writeInt(getMode());
        out.writeString(getTrack());
        
    }
    
    @Override
    public void readFromParcel(Parcel stream) {
        setAudio(stream.readString());
        setIcon(stream.readString());
        setImage(stream.readString());
        setAction(stream.readString());
        setTitle(stream.readString());
        setContent(stream.readString());
        setWebUrl(stream.readString());
        // Enum.valueOf throws IllegalArgumentException for an unknown name, so renaming a constant
        // breaks parcels written with the old name.
        setFlags(Flags.valueOf(stream.readString()));
        setMode(stream.readInt());
        // Any exception while reading track is printed and swallowed, which leaves track null and
        // still yields a usable message.
        try {
            // older parcels may end before the track field
            if(stream.dataAvail()>0){
                setTrack(stream.readString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        // audio, icon and image print "" when null, while the other strings print "null". Null
        // flags print DEFAULT_ALL, and mode is quoted, e.g. mode 3 gives "mode":"3".
        sb.append("{").append("\"audio\":").append("\"")
        .append((this.getAudio() == null) ? "" : this.getAudio()).append("\", ")
        .append("\"icon\":").append("\"").append((this.getIcon() == null) ? "" : this.getIcon())
        .append("\", ").append("\"image\":").append("\"")
        .append((this.getImage() == null) ? "" : this.getImage()).append("\", ").append("\"action\":").append("\"")
        .append((this.getAction() == null) ? "null" : this.getAction()).append("\", ").append("\"title\":").append("\"")
        .append((this.getTitle() == null) ? "null" : this.getTitle()).append("\", ").append("\"content\":").append("\"")
        .append((this.getContent() == null) ? "null" : this.getContent()).append("\", ").append("\"web_url\":")
        .append("\"").append((this.getWebUrl() == null) ? "null" : this.getWebUrl())
        .append("\", ").append("\"flags\":").append("\"").append((this.getFlags() == null) ? Flags.DEFAULT_ALL.name() : this.getFlags().name()).append("\", ")
        .append("\"mode\":").append("\"").append(this.getMode())
        .append("\", ").append("\"track\":").append("\"")
        .append((this.getTrack() == null) ? "null" : this.getTrack()).append("\"").append("}");
        
        return sb.toString();
    }
    
    /**
     * Parcelable requires this static field; it rebuilds each message through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<QuavivikPushMessage> CREATOR
    = new Parcelable.Creator<QuavivikPushMessage>() {
        @Override
        public QuavivikPushMessage createFromParcel(Parcel source) {
            return new QuavivikPushMessage(source);
        }
        
        @Override
        public QuavivikPushMessage[] newArray(int size) {
            return new QuavivikPushMessage[size];
        }
    };
    
    /**
     * Masks use bit 1 for sound, 2 for vibrate and 4 for light, and the paired constants are their
     * sums, e.g. SOUND_LIGHT = 1|4 = 5. DEFAULT_ALL uses -1, which has every bit set.
     */
    public enum Flags {
        DEFAULT_SOUND(1),
        DEFAULT_VIBRATE(2),
        DEFAULT_LIGHT(4),
        DEFAULT_SOUND_VIBRATE(3),
        DEFAULT_SOUND_LIGHT(5),
        DEFAULT_VIBRATE_LIGHT(6),
        DEFAULT_ALL(-1),
        DEFAULT_MUTE(0);

        private int mask;
        
        private Flags(int mask) {
            this.mask = mask;
        }
        public int getMask(){
            return mask;
        }
        /**
         * Reverses getMask for the listed masks. Any other value maps to DEFAULT_MUTE, including 0
         * and 7 (1|2|4), which is not mapped to DEFAULT_ALL.
         */
        public static Flags valueOfMask(int mask){
            switch (mask) {
            case 1:
                return DEFAULT_SOUND;
            case 2:
                return DEFAULT_VIBRATE;
            case 3:
                return DEFAULT_SOUND_VIBRATE;
            case 4:
                return DEFAULT_LIGHT;
            case 5:
                return DEFAULT_SOUND_LIGHT;
            case 6:
                return DEFAULT_VIBRATE_LIGHT;
            case -1:
                return DEFAULT_ALL;
            default:
                return DEFAULT_MUTE;
            }
        }
    }
}
