package com.valberen.hdgallery.gallery2020.superwidget;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A StaggeredGridLayoutManager that survives the shared lists changing under it between a change and its notify.
 */
public class WrapStaggerd extends StaggeredGridLayoutManager {
    public WrapStaggerd(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
