package com.valberen.hdgallery.gallery2020.superadapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of models; setModels swaps the list and redraws the rows.
 */
public abstract class superAnimatedRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> dModels;

    public superAnimatedRecyclerAdapter(List<T> models) {
        dModels = new ArrayList<>(models);
    }

    public void setModels(List<T> models) {
        dModels = new ArrayList<>(models);
        notifyDataSetChanged();
    }
}
