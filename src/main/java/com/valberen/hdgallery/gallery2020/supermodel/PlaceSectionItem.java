/*
 * Holds a location, a timestamp string and an item count for one section entry.
 */
package com.valberen.hdgallery.gallery2020.supermodel;

public class PlaceSectionItem {
    private String dTimestamp;
    private String dLocation;
    private int dItemCount;

    /**
     * Location comes first and timestamp second, the reverse of the field order. Location has no
     * setter, so it is fixed once built.
     */
    public PlaceSectionItem(String dLocation, String dTimestamp, int dItemCount) {
        this.dLocation = dLocation;
        this.dTimestamp = dTimestamp;
        this.dItemCount = dItemCount;
    }

    public String getTimestamp() {
        return dTimestamp;
    }

    public String getLocation() {
        return dLocation;
    }

    public void setTimestamp(String dTimestamp) {
        this.dTimestamp = dTimestamp;
    }

    public int getItemCount() {
        return dItemCount;
    }

    public void setItemCount(int dItemCount) {
        this.dItemCount = dItemCount;
    }
}
