package com.valberen.hdgallery.gallery2020.supermodel;

/**
 * A date header row, with the place it names.
 */
public class Header extends ListItems {
    private String dDate;
    private String dLocation;

    public Header(String dDate, String dLocation) {
        this.dDate = dDate;
        this.dLocation = dLocation;
    }

    public String getDate() {
        return dDate;
    }

    public String getLocation() {
        return dLocation;
    }
}
