/*
 * A mutable record of one media item: a numeric id and type, a capture time held both as
 * milliseconds and as a string, a bucket id, a parent, and two paths. Values come in through the
 * full constructor or the setters and go out through the getters or toString. Nothing is checked
 * or derived, so each field holds exactly what was last stored.
 */
package com.valberen.hdgallery.gallery2020.supermodel;

public class superCustomMediaPrivate {


    /**
     * The fields are package-private, so other classes in this package can read or write them
     * directly without going through the accessors.
     */
    int dMediaId;
    int dMediaType;
    /**
     * This is stored apart from dMediaTakenTime, and no code here keeps the two in step, so a
     * caller that changes one must update the other itself.
     */
    long dMediaTakenMilli;
    String dMediaTakenTime;
    String dMediaBucketId;
    String dMediaParent;
    String dMediaPath;
    /**
     * This is held independently of dMediaPath; setting either one never changes the other.
     */
    String dMediaNewPath;

    /**
     * This constructor leaves the ints and the long at 0 and every string at null until the
     * setters fill them.
     */
    public superCustomMediaPrivate() {
    }

    public superCustomMediaPrivate(int dMediaId, int dMediaType,
                                   long dMediaTakenMilli, String dMediaTakenTime,
                                   String dMediaBucketId, String dMediaParent,
                                   String dMediaPath, String dMediaNewPath) {
        this.dMediaId = dMediaId;
        this.dMediaType = dMediaType;
        this.dMediaTakenMilli = dMediaTakenMilli;
        this.dMediaTakenTime = dMediaTakenTime;
        this.dMediaBucketId = dMediaBucketId;
        this.dMediaParent = dMediaParent;
        this.dMediaPath = dMediaPath;
        this.dMediaNewPath = dMediaNewPath;
    }

    public int getMediaId() {
        return dMediaId;
    }

    public void setMediaId(int dMediaId) {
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

    public String getMediaBucketId() {
        return dMediaBucketId;
    }

    public void setMediaBucketId(String dMediaBucketId) {
        this.dMediaBucketId = dMediaBucketId;
    }

    public String getMediaParent() {
        return dMediaParent;
    }

    public void setMediaParent(String dMediaParent) {
        this.dMediaParent = dMediaParent;
    }

    public String getMediaPath() {
        return dMediaPath;
    }

    public void setMediaPath(String dMediaPath) {
        this.dMediaPath = dMediaPath;
    }

    public String getMediaNewPath() {
        return dMediaNewPath;
    }

    public void setMediaNewPath(String dMediaNewPath) {
        this.dMediaNewPath = dMediaNewPath;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null one prints as 'null' inside
        // quotes.
        return "CustomMediaPrivate{" +
                "dMediaId=" + dMediaId +
                ", dMediaType=" + dMediaType +
                ", dMediaTakenMilli=" + dMediaTakenMilli +
                ", dMediaTakenTime='" + dMediaTakenTime + '\'' +
                ", dMediaBucketId='" + dMediaBucketId + '\'' +
                ", dMediaParent='" + dMediaParent + '\'' +
                ", dMediaPath='" + dMediaPath + '\'' +
                ", dMediaNewPath='" + dMediaNewPath + '\'' +
                '}';
    }
}
