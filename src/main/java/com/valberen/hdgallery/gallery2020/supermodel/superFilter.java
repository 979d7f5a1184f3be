/*
 * Pairs an integer filter id with a name. The only constructor sets both, and the setters can
 * replace either later with no checks on the value.
 */
package com.valberen.hdgallery.gallery2020.supermodel;

public class superFilter {

    int dImgFilterID;
    String dFilterName;

    public superFilter(int dImgFilterID,String dFilterName) {
        this.dImgFilterID = dImgFilterID;
        this.dFilterName = dFilterName;
    }

    public int getImgFilterID() {
        return dImgFilterID;
    }

    public void setImgFilterID(int dImgFilterID) {
        this.dImgFilterID = dImgFilterID;
    }

    public String getFilterName() {
        return dFilterName;
    }

    public void setFilterName(String dFilterName) {
        this.dFilterName = dFilterName;
    }

}
