/*
 * Lists apps from ApiModel entries, showing the entry at position 0 as a large header card and
 * every later entry as a smaller child row. Both row kinds load the icon with Glide, show the
 * name, and on tap play a bounce animation and open a Play Store details URL built from the
 * entry's package name. The first two child rows also show a hot badge. The context must be an
 * Activity, because binding casts it to read the display metrics.
 */
package com.valberen.hdgallery.gallery2020.superadapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.supermodel.ApiModel;

import java.util.ArrayList;

public class superGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type codes: getItemViewType returns one of these, and onCreateViewHolder uses it to
     * choose the layout.
     */
    public static final int LAYOUT_CHILD = 1;
    public static final int LAYOUT_HEADER = 0;
    private LayoutInflater inflater;
    public Context context;

    public ArrayList<ApiModel> listItemArrayList;

    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

    public superGiftAdapter(Context context, ArrayList<ApiModel> listItem) {
        // The inflater is created once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);


        this.context = context;

        this.listItemArrayList = listItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_HEADER) {

            return new MyViewHolderHeader(inflater.inflate(R.layout.supergift_headerview, parent, false));
        } else {
            return new MyViewHolderChild(inflater.inflate(R.layout.supergift_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Casting the context to Activity throws ClassCastException for a non-Activity context, on
        // every bind.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width is split into thirds, e.g. 1080 px gives 360.
        Integer  width = dm.widthPixels / 3;

        if (holder.getItemViewType() == LAYOUT_HEADER) {

            final MyViewHolderHeader viewHolderHeader = (MyViewHolderHeader) holder;

            // The header row shows the name and icon of the entry at position 0.
            viewHolderHeader.tvAppname.setText(listItemArrayList.get(position).getName());
            Glide.with(context).load(listItemArrayList.get(position).getIcon()).into(viewHolderHeader.ivIcon1);
            viewHolderHeader.cardMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bounce));
                    try {
                            // The package name is appended as the id query of the details URL and
                            // opened with ACTION_VIEW, so any app that handles that URL can
                            // respond.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + listItemArrayList.get(position).getPackageName())));
                    } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + listItemArrayList.get(position).getPackageName())));
                    }
                }
            });

        } else {
            final MyViewHolderChild childHolder = (MyViewHolderChild) holder;



            // Positions 1 and 2 are the first two child rows; GONE must be set explicitly for all
            // others because a recycled holder may still show the badge.
            if (position == 1 || position == 2) {
                childHolder.ivHot.setVisibility(View.VISIBLE);
            } else {
                childHolder.ivHot.setVisibility(View.GONE);
            }

            childHolder.tvname.setText(listItemArrayList.get(position).getName());
            childHolder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bounce));
                    try {
                            // Same Play Store details link as the header, built from this row's
                            // package name at tap time.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + listItemArrayList.get(position).getPackageName())));
                    } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + listItemArrayList.get(position).getPackageName())));
                    }
                }
            });
            Glide.with(context).load(listItemArrayList.get(position).getIcon()).into(childHolder.ivIcon);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header; an empty list asks for no view types at all.
        if (position == 0) {
            return LAYOUT_HEADER;
        }
        return LAYOUT_CHILD;
    }

    class MyViewHolderHeader extends RecyclerView.ViewHolder {
        ImageView ivIcon1;
        TextView tvAppname;
        CardView cardMain;

        public MyViewHolderHeader(View itemView) {
            super(itemView);
            cardMain = itemView.findViewById(R.id.cardMain);
            ivIcon1 = itemView.findViewById(R.id.ivIcon1);
            tvAppname = itemView.findViewById(R.id.tvAppname);

        }
    }

    class MyViewHolderChild extends RecyclerView.ViewHolder {
        ImageView ivIcon, ivHot;
        TextView tvname;
        LinearLayout llMain;


        public MyViewHolderChild(View itemView) {
            super(itemView);
            ivHot = itemView.findViewById(R.id.ivHot);
            tvname = itemView.findViewById(R.id.tvname);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            llMain = itemView.findViewById(R.id.llMain);
        }
    }


}
