package com.valberen.hdgallery.gallery2020.supermodel;

import java.util.ArrayList;

/**
 * One city of the places list. With a null image list the stored count and cover are shown.
 */
public class PlacesAlbum extends PlacesAlbums {
    private String dCity;
    private String dCover;
    private int dCount;
    private ArrayList<AllImageAlbum> dPlacesImages;
    public boolean isChecked;

    public PlacesAlbum(String dCity, String dCover, int dCount) {
        this.dCity = dCity;
        this.dCover = dCover;
        this.dCount = dCount;
    }

    public String getdCity() {
        return dCity;
    }

    public String getdCover() {
        return dCover;
    }

    public int getCount() {
        return dCount;
    }

    public ArrayList<AllImageAlbum> getPlacesImages() {
        return dPlacesImages;
    }
}
