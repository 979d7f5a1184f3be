/*
 * Describes one media bucket: its id, its name, a path string, a count and a media type, with
 * getters, setters and a debug toString.
 */
package com.valberen.hdgallery.gallery2020.supermodel;

public class superAlbum
{
    private String dMediaBucketId;
    private String dMediaBucketName;
    private String dMediaPath;
    private int dCount;
    private int dMediaType;

    /**
     * All five values are set only here or through the setters; nothing checks that the count is
     * non-negative or that the type is a known value.
     */
    public superAlbum(String dMediaBucketId, String dMediaBucketName, String dMediaPath, int dCount, int dMediaType) {
        this.dMediaBucketId = dMediaBucketId;
        this.dMediaBucketName = dMediaBucketName;
        this.dMediaPath = dMediaPath;
        this.dCount = dCount;
        this.dMediaType = dMediaType;
    }

    public String getMediaBucketId()
    {
        return dMediaBucketId;
    }

    public void setMediaBucketId(String dMediaBucketId)
    {
        this.dMediaBucketId = dMediaBucketId;
    }

    public String getMediaBucketName()
    {
        return dMediaBucketName;
    }

    public void setMediaBucketName(String dMediaBucketName)
    {
        this.dMediaBucketName = dMediaBucketName;
    }

    public String getMediaPath()
    {
        return dMediaPath;
    }

    public void setMediaPath(String dMediaPath)
    {
        this.dMediaPath = dMediaPath;
    }

    public int getCount()
    {
        return dCount;
    }

    public void setCount(int dCount)
    {
        this.dCount = dCount;
    }

    public int getMediaType() {
        return dMediaType;
    }

    public void setMediaType(int dMediaType) {
        this.dMediaType = dMediaType;
    }

    /**
     * Prints the five fields in constructor order, separated by spaces, inside "Album{ ... }".
     */
    @Override
    public String toString() {
        return "Album{ "+
                dMediaBucketId + " " +
                dMediaBucketName + " " +
                dMediaPath + " " +
                dCount + " " +
                dMediaType +
                " }";
    }
}
