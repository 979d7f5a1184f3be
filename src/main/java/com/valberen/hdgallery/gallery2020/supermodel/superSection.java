package com.valberen.hdgallery.gallery2020.supermodel;

/**
 * Holds a timestamp label and how many items fall under it.
 */
public class superSection {

    /**
     * The field name is spelled dIimestamp; the getter and setter use timestamp.
     */
    String dIimestamp;
    int dItemCount;

    public superSection(String timestamp, int itemCount) {
        this.dIimestamp = timestamp;
        this.dItemCount = itemCount;
    }

    public String getTimestamp() {
        return dIimestamp;
    }

    public void setTimestamp(String timestamp) {
        this.dIimestamp = timestamp;
    }

    public int getItemCount() {
        return dItemCount;
    }

    public void setItemCount(int itemCount) {
        this.dItemCount = itemCount;
    }

    @Override
    public String toString() {
        return "Section{dIimestamp='" + dIimestamp + '\'' + ", dItemCount=" + dItemCount + '}';
    }
}
