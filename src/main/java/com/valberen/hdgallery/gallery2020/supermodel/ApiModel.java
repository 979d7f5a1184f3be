/*
 * Data holder for one promoted app; the constructor sets all three fields, and the getters read
 * them.
 */
package com.valberen.hdgallery.gallery2020.supermodel;

/**
 * One promoted app: its name, icon url and package.
 */
public class ApiModel {
    String dName;
    String dIcon;
    String dPackageName;

    public ApiModel(String name, String icon, String packageName) {
        dName = name;
        dIcon = icon;
        dPackageName = packageName;
    }

    public String getName() {
        return dName;
    }

    public String getIcon() {
        return dIcon;
    }

    public String getPackageName() {
        return dPackageName;
    }
}
