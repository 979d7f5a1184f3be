package com.valberen.hdgallery.gallery2020.supermodel;

/**
 * One promoted app: its name, icon url and package.
 */
public class ApiModel {
    String dName;
    String dIcon;
    String dPackege;

    public ApiModel(String name, String icon, String packege) {
        dName = name;
        dIcon = icon;
        dPackege = packege;
    }

    public String getName() {
        return dName;
    }

    public String getIcon() {
        return dIcon;
    }

    public String getPackege() {
        return dPackege;
    }
}
