/*
 * A Parcelable that carries no data. writeToParcel writes nothing and readFromParcel reads
 * nothing, so a round trip through a Parcel yields a fresh, empty instance built by CREATOR.
 */
package com.quavivik.pushsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuavivikPushMessageExtra extends ParcelConversionable {
    
    public QuavivikPushMessageExtra() {
        super();
    }
    
    public QuavivikPushMessageExtra(Parcel parcel) {
        // The base constructor calls readFromParcel, which is empty here, so the parcel is left
        // unread.
        super(parcel);
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
    
    @Override
    public void readFromParcel(Parcel stream) {
        
    }
    
    /**
     * Parcelable requires this static field; it rebuilds each instance through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<QuavivikPushMessageExtra> CREATOR
    = new Parcelable.Creator<QuavivikPushMessageExtra>() {
        
        @Override
        public QuavivikPushMessageExtra createFromParcel(Parcel source) {
            return new QuavivikPushMessageExtra(source);
        }
        
        @Override
        public QuavivikPushMessageExtra[] newArray(int size) {
            return new QuavivikPushMessageExtra[size];
        }
    };
}
