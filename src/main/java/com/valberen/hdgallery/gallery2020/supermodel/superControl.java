/*
 * Pairs an int id with a name string.
 */
package com.valberen.hdgallery.gallery2020.supermodel;

public class superControl {

    int dId;
    String dName;

    public superControl(int id, String name) {
        this.dId = id;
        this.dName = name;
    }

    public int getId() {
        return dId;
    }

    public void setId(int dId) {
        this.dId = dId;
    }

    public String getName() {
        return dName;
    }

    public void setName(String name) {
        this.dName = name;
    }
}
