/*
 * Extends android.location.Location with an integer locate type that defaults to LOCATE_TYPE_0 and
 * survives copying and parceling. writeToParcel writes the base Location fields and then the type,
 * and CREATOR reads them back in that order.
 */
package com.meituan.android.common.locate;

import android.location.Location;
import android.os.Parcel;

public class MtLocation extends Location {
    /**
     * Locate type values; nothing checks the range, so any int can be stored.
     */
    public static final int LOCATE_TYPE_0 = 0;
    public static final int LOCATE_TYPE_1 = 1;
    public static final int LOCATE_TYPE_2 = 2;
    public static final int LOCATE_TYPE_3 = 3;
    public static final int LOCATE_TYPE_4 = 4;
    public static final int LOCATE_TYPE_5 = 5;
    public static final int LOCATE_TYPE_6 = 6;
    public static final int LOCATE_TYPE_7 = 7;
    public static final int LOCATE_TYPE_8 = 8;
    public static final int LOCATE_TYPE_9 = 9;
    public static final int LOCATE_TYPE_10 = 10;


    private  int locateType = LOCATE_TYPE_0;


    /**
     * Copying through this overload keeps the type at LOCATE_TYPE_0, even when the argument is an
     * MtLocation whose static type is Location.
     */
    public MtLocation(Location location){
        super(location);
    }
    /**
     * Chosen over the Location overload when the argument's static type is MtLocation, and copies
     * its type as well.
     */
    public MtLocation(MtLocation location){
        super(location);
        locateType = location.getLocateType();
    }
    public MtLocation(String providerName){
        super(providerName);
    }

    public MtLocation(String providerName, int locateType){
        super(providerName);
        this.locateType = locateType;
    }
    public MtLocation(Location location, int locateType){
        this(location);
        this.locateType = locateType;
    }

    public int getLocateType() {
        return locateType;
    }

    public void setLocateType(int locateType) {
        this.locateType = locateType;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The type is appended after the base fields, so a reader must consume those first.
        dest.writeInt(locateType);
    }

    public static final Creator<MtLocation> CREATOR = new Creator() {
        @Override
        public MtLocation createFromParcel(Parcel in) {
            // Location's own creator consumes the base fields, leaving the parcel positioned at
            // the type int that writeToParcel wrote last.
            Location location = Location.CREATOR.createFromParcel(in);
            int locateType = in.readInt();
            return new MtLocation(location, locateType);
        }

        @Override
        public MtLocation[] newArray(int size) {
            return new MtLocation[size];
        }
    };
}
