package com.valberen.hdgallery.gallery2020.supermodel;

/**
 * One page of the image pager: the path of the image shown.
 */
public class AllImageAlbum {
    private String dPath;

    public AllImageAlbum(String dPath) {
        this.dPath = dPath;
    }

    public String getPath() {
        return dPath;
    }
}
