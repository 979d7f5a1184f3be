/*
 * Holds a text label with two ints, left and right, set through the constructor or setters.
 */
package com.valberen.hdgallery.gallery2020.supermodel;

public class superCrop {
    String dText;
    int dLeft;
    int dRight;

    /**
     * Stores the values as given, with no check that left is at most right.
     */
    public superCrop(String text, int left, int right) {
        this.dText = text;
        this.dLeft = left;
        this.dRight = right;
    }

    public String getText() {
        return dText;
    }

    public void setText(String text) {
        this.dText = text;
    }

    public int getLeft() {
        return dLeft;
    }

    public void setLeft(int left) {
        this.dLeft = left;
    }

    public int getRight() {
        return dRight;
    }

    public void setRight(int right) {
        this.dRight = right;
    }
}
