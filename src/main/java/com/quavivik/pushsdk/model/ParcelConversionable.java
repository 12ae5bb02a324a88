/*
 * An abstract Parcelable base whose subclasses supply writeToParcel and readFromParcel; the Parcel
 * constructor restores state by calling readFromParcel.
 */
package com.quavivik.pushsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelConversionable implements Parcelable {
    
    public static final int VALUE_ZERO = 0;
    public static final int VALUE_ONE = 1;
    
    public ParcelConversionable() {
    }
    
    /**
     * Subclass field initializers run after this call and can overwrite what readFromParcel set.
     */
    public ParcelConversionable(Parcel stream) {
        readFromParcel(stream);
    }
    
    @Override
    public abstract void writeToParcel(Parcel out, int flags);
    
    /**
     * Restores this object's state from the given parcel.
     */
    public abstract void readFromParcel(Parcel source);
    
    @Override
    public int describeContents() {
        return 0;
    }
}
