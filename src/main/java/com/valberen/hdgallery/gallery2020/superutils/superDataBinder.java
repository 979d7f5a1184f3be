/*
 * Builds a new list of crop choices on each call, in chip order, with each ratio given as its two
 * numbers, such as 16 and 9 for "16:9".
 */
package com.valberen.hdgallery.gallery2020.superutils;

import com.valberen.hdgallery.gallery2020.supermodel.superCrop;

import java.util.ArrayList;

/**
 * The crop ratio chips; position 0 is the free crop.
 */
public class superDataBinder {
    public static ArrayList<superCrop> fetchCrop() {
        ArrayList<superCrop> list = new ArrayList<>();
        // The 0, 0 pair marks the free crop, which has no fixed ratio.
        list.add(new superCrop("Free", 0, 0));
        list.add(new superCrop("1:1", 1, 1));
        list.add(new superCrop("3:4", 3, 4));
        list.add(new superCrop("4:3", 4, 3));
        list.add(new superCrop("9:16", 9, 16));
        list.add(new superCrop("16:9", 16, 9));
        return list;
    }
}
