/*
 * Parcelable record of one media item (id, type, taken time as millis and as text, bucket id,
 * parent and path) plus the place names area, city, state and country. It can be built from
 * arguments, created empty and filled through setters, or rebuilt from a Parcel. Those values are
 * written and read in one fixed order.
 */
package com.valberen.hdgallery.gallery2020.supermodel;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceModel implements Parcelable
{

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel; createFromParcel
     * goes through the Parcel constructor below.
     */
    public static final Creator<PlaceModel> CREATOR = new Creator<PlaceModel>() {
        @Override
        public PlaceModel createFromParcel(Parcel in) {
            return new PlaceModel(in);
        }

        @Override
        public PlaceModel[] newArray(int size) {
            return new PlaceModel[size];
        }
    };
    /**
     * The four place fields are public as well as having getters and setters, so callers can set
     * them either way.
     */
    public String area;
    public String city;
    public String state;
    public String country;
    private int dMediaId;
    private String dMediaParent;
    private String dMediaPath;
    private String dMediaBucketId;
    private long dMediaTakenMilli;
    private String dMediaTakenTime;
    private int dMediaType;

    /**
     * The argument order here (id, type, millis, time text, bucket, parent, path, then the place
     * names) differs from the parcel order, so positional calls must follow this list.
     */
    public PlaceModel(int dMediaId, int dMediaType, long dMediaTakenMilli, String dMediaTakenTime, String dMediaBucketId,
                      String dMediaParent, String dMediaPath
            , String area, String city, String state, String country) {
        this.dMediaId = dMediaId;
        this.dMediaType = dMediaType;
        this.dMediaTakenMilli = dMediaTakenMilli;
        this.dMediaTakenTime = dMediaTakenTime;
        this.dMediaBucketId = dMediaBucketId;
        this.dMediaParent = dMediaParent;
        this.dMediaPath = dMediaPath;

        this.area = area;
        this.city = city;
        this.state = state;
        this.country = country;
    }

    /**
     * Leaves every string null and both ints and the long at zero until the setters are called.
     */
    public PlaceModel()
    {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: bucket id, id, parent, path,
     * millis, time text, type, area, city, state, country. Changing the order or type in one
     * method without the other shifts every later value.
     */
    protected PlaceModel(Parcel in) {
        dMediaBucketId = in.readString();
        dMediaId = in.readInt();
        dMediaParent = in.readString();
        dMediaPath = in.readString();
        dMediaTakenMilli = in.readLong();
        dMediaTakenTime = in.readString();
        dMediaType = in.readInt();

        area = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
    }

    public int getMediaId()
    {
        return dMediaId;
    }

    public void setMediaId(int dMediaId)
    {
        this.dMediaId = dMediaId;
    }

    public int getMediaType() {
        return dMediaType;
    }

    public void setMediaType(int dMediaType) {
        this.dMediaType = dMediaType;
    }

    public long getMediaTakenMilli() {
        return dMediaTakenMilli;
    }

    public void setMediaTakenMilli(long dMediaTakenMilli) {
        this.dMediaTakenMilli = dMediaTakenMilli;
    }

    public String getMediaTakenTime()
    {
        return this.dMediaTakenTime;
    }

    public void setMediaTakenTime(String dMediaTakenTime) {
        this.dMediaTakenTime = dMediaTakenTime;
    }

    public String getMediaBucketId()
    {
        return dMediaBucketId;
    }

    public void setMediaBucketId(String dMediaBucketId)
    {
        this.dMediaBucketId = dMediaBucketId;
    }

    public String getMediaParent()
    {
        return dMediaParent;
    }

    public void setMediaParent(String dMediaParent)
    {
        this.dMediaParent = dMediaParent;
    }

    public String getMediaPath()
    {
        return dMediaPath;
    }

    public void setMediaPath(String dMediaPath)
    {
        this.dMediaPath = dMediaPath;
    }

    /**
     * Labelled "CustomMedia" and shows only id, parent and path; the place names, type and times
     * are left out.
     */
    @Override
    public String toString()
    {
        return "CustomMedia{" +
                "dMediaId=" + dMediaId +
                ", dMediaParent='" + dMediaParent + '\'' +
                ", dMediaPath='" + dMediaPath + '\'' +
                '}';
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are allowed here because Parcel.writeString accepts null and readString returns
     * it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(dMediaBucketId);
        dest.writeInt(dMediaId);
        dest.writeString(dMediaParent);
        dest.writeString(dMediaPath);
        dest.writeLong(dMediaTakenMilli);
        dest.writeString(dMediaTakenTime);
        dest.writeInt(dMediaType);

        dest.writeString(area);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);

    }
}
