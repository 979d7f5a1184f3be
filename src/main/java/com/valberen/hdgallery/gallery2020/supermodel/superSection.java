/*
 * Describes a group by a timestamp string and the count of items in it. The count is stored as
 * given, so nothing here keeps it equal to the size of any real list.
 */
package com.valberen.hdgallery.gallery2020.supermodel;

public class superSection {

    String dTimestamp;
    int dItemCount;

    public superSection(String timestamp, int itemCount) {
        this.dTimestamp = timestamp;
        this.dItemCount = itemCount;
    }

    public String getTimestamp() {
        return dTimestamp;
    }

    public void setTimestamp(String timestamp) {
        this.dTimestamp = timestamp;
    }

    public int getItemCount() {
        return dItemCount;
    }

    public void setItemCount(int itemCount) {
        this.dItemCount = itemCount;
    }

    @Override
    public String toString() {
        return "Section{dIimestamp='" + dTimestamp + '\'' + ", dItemCount=" + dItemCount + '}';
    }
}
