/*
 * Plain record of one media item (id, type, taken time as millis and as text, bucket id, parent
 * and path) plus a checked flag. The flag is kept apart from the constructor data and is changed
 * only through setChecked. It holds the same media fields as PlaceModel but does not implement
 * Parcelable and has no place names.
 */
package com.valberen.hdgallery.gallery2020.supermodel;

public class superCustomMedia
{

    private int dMediaId;
    private String dMediaParent;
    private String dMediaPath;
    private String dMediaBucketId;
    private String dMediaTakenTime;
    private int dMediaType;
    private long dMediaTakenMilli;
    /**
     * Package-private and not set by either constructor, so it starts false; setChecked and
     * isChecked are the public way to reach it.
     */
    boolean isChecked;

    /**
     * Leaves every field at its default (null strings, zero numbers, unchecked) until the setters
     * are called.
     */
    public superCustomMedia(){}

    /**
     * Arguments follow this order: id, type, millis, time text, bucket, parent, path. This differs
     * from the order the fields are declared in, so positional calls must follow the parameter
     * list.
     */
    public superCustomMedia(int dMediaId, int dMediaType, long dMediaTakenMilli, String dMediaTakenTime, String dMediaBucketId,
                       String dMediaParent, String dMediaPath) {
        this.dMediaId = dMediaId;
        this.dMediaType = dMediaType;
        this.dMediaTakenMilli = dMediaTakenMilli;
        this.dMediaTakenTime = dMediaTakenTime;
        this.dMediaBucketId = dMediaBucketId;
        this.dMediaParent = dMediaParent;
        this.dMediaPath = dMediaPath;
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

    public String getMediaTakenTime() {
        return dMediaTakenTime;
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
     * Shows only id, parent and path; the times, type, bucket and checked flag are left out.
     */
    @Override
    public String toString()
    {
        return "superCustomMedia{" +
                "dMediaId=" + dMediaId +
                ", dMediaParent='" + dMediaParent + '\'' +
                ", dMediaPath='" + dMediaPath + '\'' +
                '}';
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
