package com.valberen.hdgallery.gallery2020.supermodel;

/**
 * House-ad slot of the places list: the advertised app's name, icon and package.
 */
public class AdLocation extends PlacesAlbums {
    private String dAppName;
    private String dIcon;
    private String dPackageName;

    public String getIcon() {
        return dIcon;
    }

    public void setIcon(String dIcon) {
        this.dIcon = dIcon;
    }

    public void setAppName(String dAppName) {
        this.dAppName = dAppName;
    }

    public void setPackageName(String dPackageName) {
        this.dPackageName = dPackageName;
    }
}
