package com.valberen.hdgallery.gallery2020.supermodel;

/**
 * A media row: its path and whether it is selected.
 */
public class ContentItem extends ListItems {
    private String al_imagepath;
    private boolean isChecked;

    public ContentItem(String al_imagepath) {
        this.al_imagepath = al_imagepath;
    }

    public String getAl_imagepath() {
        return al_imagepath;
    }

    public boolean isChecked() {
        return isChecked;
    }
}
