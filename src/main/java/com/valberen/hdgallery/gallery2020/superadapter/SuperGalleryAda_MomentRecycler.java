package com.valberen.hdgallery.gallery2020.superadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Recycler adapter of sections, each a header row followed by its items. Subclasses give the
 * section and item counts and bind headers (view type -2) and items (view type -1). Items are
 * bound with their section, their index in it and their flat index over all items.
 */
public abstract class SuperGalleryAda_MomentRecycler<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int VIEW_TYPE_HEADER = -2;
    public static final int VIEW_TYPE_ITEM = -1;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    /**
     * Returns {section, index in section, flat item index} for an adapter position; the index in
     * section is -1 on a header row.
     */
    public int[] getSectionPosition(int position) {
        int flat = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int count = getItemCount(s);
            if (position == 0) {
                return new int[]{s, -1, flat};
            }
            if (position <= count) {
                return new int[]{s, position - 1, flat + position - 1};
            }
            position -= count + 1;
            flat += count;
        }
        return new int[]{-1, -1, -1};
    }

    public boolean isHeader(int position) {
        return getSectionPosition(position)[1] == -1;
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            total += getItemCount(s) + 1;
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] pos = getSectionPosition(position);
        // A header spans every column of a staggered grid.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(pos[1] == -1);
        }
        if (pos[1] == -1) {
            onBindHeaderViewHolder(holder, pos[0]);
        } else {
            onBindViewHolder(holder, pos[0], pos[1], pos[2]);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeader(position) ? ((GridLayoutManager) manager).getSpanCount() : 1;
                }
            });
        }
    }
}
