/*
 * Shows each superControl entry as an icon and a caption, using the superadapter_control row
 * layout. The adapter keeps the caller's list reference, not a copy, so getItemCount and
 * onBindViewHolder read it live. Each ViewHolder looks up its two views once, and binding fills
 * them from the entry at that position.
 */
package com.valberen.hdgallery.gallery2020.superadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.supermodel.superControl;

import java.util.ArrayList;

public class superControlAdapter extends RecyclerView.Adapter<superControlAdapter.ViewHolder> {

    Context dContext;
    ArrayList<superControl> dList;

    public superControlAdapter(Context context, ArrayList<superControl> list) {
        dContext = context;
        dList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, which attaches the row itself.
        View view = LayoutInflater.from(dContext).inflate(R.layout.superadapter_control, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getId() is used as a drawable resource id, so each entry must hold a valid resource id
        // or setImageResource fails.
        holder.dImgControl.setImageResource(dList.get(position).getId());
        holder.dTxtName.setText(dList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return dList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView dImgControl;
        TextView dTxtName;

        public ViewHolder(View itemView) {
            super(itemView);
            dImgControl = itemView.findViewById(R.id.imgControl);
            dTxtName = itemView.findViewById(R.id.txtName);

        }
    }
}
