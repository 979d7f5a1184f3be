/*
 * Shows a strip of filter thumbnails with names and marks one selected row with a visible border.
 * Tapping a thumbnail plays a bounce animation, records that position as selected, and rebinds
 * every row so only the new row shows the border. It then reports the position to the hosting
 * context through FilterCallback. setSelection moves the highlight from outside without firing the
 * callback.
 */
package com.valberen.hdgallery.gallery2020.superadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.supermodel.superFilter;

import java.util.ArrayList;

public class superFilterAdapter extends RecyclerView.Adapter<superFilterAdapter.ViewHolder> {

    Context dContext;
    ArrayList<superFilter> dArrayList;
    FilterCallback dFilterCallback;
    /**
     * The selected position is kept as a decimal string and parsed on every bind; the initial "0"
     * highlights the first row.
     */
    String dSelection = "0";

    public superFilterAdapter(Context context, ArrayList<superFilter> mDataset) {
        dContext = context;
        dArrayList = mDataset;
        // The context must implement FilterCallback, otherwise this cast throws ClassCastException
        // when the adapter is built.
        dFilterCallback = (FilterCallback) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(dContext).inflate(R.layout.superadapter_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.dImgFilter.setImageResource(dArrayList.get(position).getImgFilterID());
        holder.dTxtName.setText(dArrayList.get(position).getFilterName());
        // Both branches are needed because holders are recycled: a reused row that was selected
        // must have its border hidden again.
        if (position == Integer.parseInt(dSelection)) {
            holder.dBorder.setVisibility(View.VISIBLE);
        } else {
            holder.dBorder.setVisibility(View.INVISIBLE);
        }
        holder.dImgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(dContext, R.anim.bounce));
                // position is the value captured when this row was bound, so taps report the
                // position the row had at its last bind.
                dSelection = String.valueOf(position);
                // A full refresh is used so the previously bordered row, wherever it is, is
                // rebound and loses its border.
                notifyDataSetChanged();
                // The callback runs after the highlight update, so the host sees the new selection
                // already drawn.
                dFilterCallback.onFilterSelected(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dArrayList.size();
    }

    /**
     * Updates only the highlight; unlike a tap it does not call onFilterSelected.
     */
    public void setSelection(int position) {
        dSelection = String.valueOf(position);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView dImgFilter;
        RelativeLayout dBorder;
        TextView dTxtName;

        public ViewHolder(View itemView) {
            super(itemView);

            dBorder = itemView.findViewById(R.id.border);
            dImgFilter = itemView.findViewById(R.id.imgFilter);
            dTxtName = itemView.findViewById(R.id.txtName);
        }
    }

    public interface FilterCallback {
        void onFilterSelected(int position);
    }
}
