package com.valberen.hdgallery.gallery2020.superfragment;

/**
 * Row callbacks of the sectioned moment grids; the position is the flat item index.
 */
public interface OnClickListnerMoment {
    void onRowClicked(int position);

    void onRowLongClicked(int position);
}
