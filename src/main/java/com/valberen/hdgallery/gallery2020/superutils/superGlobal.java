package com.valberen.hdgallery.gallery2020.superutils;

import com.valberen.hdgallery.gallery2020.supermodel.PlaceModel;
import com.valberen.hdgallery.gallery2020.supermodel.PlaceSectionItem;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;

import java.util.ArrayList;

/**
 * Shared state read across screens: the favourites, the album-refresh flag and the place lists.
 */
public class superGlobal {
    /** Extra key of a place item's timestamp. */
    public static final String TIMESTAMP = "timestamp";
    public static ArrayList<superCustomMedia> FAVOURITE_LIST = new ArrayList<>();
    public static boolean isUpdateAlbumList = false;

    // Place lists, filled by superAppUtils.
    public static ArrayList<PlaceModel> PLACE_ARRAY_LIST = new ArrayList<>();
    public static ArrayList<PlaceModel> PLACEITEM_ARRAY_LIST = new ArrayList<>();
    public static ArrayList<PlaceModel> PLACEITEM_ARRAY_LIST1 = new ArrayList<>();
    public static ArrayList<PlaceModel> PLACEITEM_IMAGELIST = new ArrayList<>();
    public static ArrayList<PlaceSectionItem> PlaceSectionItemList = new ArrayList<>();
}
