package com.valberen.hdgallery.gallery2020.supermodel;

/**
 * Common type of the entries of the places list: a city (PlacesAlbum) or a house-ad slot
 * (AdLocation).
 */
public class PlacesAlbums {
}
