package com.valberen.hdgallery.gallery2020.supermodel;

/**
 * Common type of the rows of superSubPlaceAdapterSuper: a Header or a ContentItem.
 */
public class ListItems {
}
