/*
 * Shows every photo and video in a four-column grid split by day. fetchMomentData rebuilds two
 * shared static lists together: MOMENT_LIST, sorted newest first, and SECTION_LIST, with one entry
 * and item count for each run of equal day strings, so the counts add up to MOMENT_LIST's size.
 * MomentAdapter, built on the sectioned base adapter, maps each adapter position to a section and
 * a flat index into MOMENT_LIST, and that flat index is what reaches onRowClicked. Data loads in
 * onResume and on pull to refresh, each time followed by a full notifyDataSetChanged.
 */
package com.valberen.hdgallery.gallery2020.superfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superactivity.VideoViewActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superShowImageActivity;
import com.valberen.hdgallery.gallery2020.superadapter.SuperGalleryAda_MomentRecycler;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.supermodel.superSection;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The "Moment" tab: every photo and video, newest first, under a header for each day. The media
 * live in superConstants.MOMENT_LIST and the day headers in SECTION_LIST.
 */
public class superTimeLineFragment extends Fragment implements OnClickListnerMoment {

    /**
     * Static and read by the adapter; it has to be rebuilt together with MOMENT_LIST, or flat
     * indexes would point at the wrong media.
     */
    public static ArrayList<superSection> SECTION_LIST = new ArrayList<>();
    public RecyclerView dRvTimeLine;
    public MomentAdapter dMomentAdapter;
    SwipeRefreshLayout swipeTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.superfragment_timeline, container, false);
        dRvTimeLine = rootView.findViewById(R.id.rvTimeLine);
        // The layout manager is set before the adapter because the base adapter's
        // onAttachedToRecyclerView reads it at attach time to install the span lookup that
        // stretches each header over all four columns.
        dRvTimeLine.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        dMomentAdapter = new MomentAdapter(this);
        dRvTimeLine.setAdapter(dMomentAdapter);
        swipeTime = rootView.findViewById(R.id.swipeTime);
        swipeTime.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                swipeTime.setRefreshing(false);
            }
        });
        // No data is loaded here; onResume follows view creation and makes the first load.
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    public void loadData() {
        if (getActivity() == null) {
            return;
        }
        fetchMomentData(getActivity());
        dMomentAdapter.notifyDataSetChanged();
    }

    /**
     * Fills MOMENT_LIST with all photos (media_type 1) and videos (3), newest first, and
     * SECTION_LIST with one entry per day.
     */
    public static void fetchMomentData(Context context) {
        superConstants.MOMENT_LIST.clear();
        SECTION_LIST.clear();
        superConstants.MOMENT_LIST.addAll(superAppUtils.fetchMedia(context, "1", "3"));
        // Sorting by the millisecond time puts all media of one day next to each other, because
        // the day string is formatted from that same time; the grouping loop below depends on
        // this.
        Collections.sort(superConstants.MOMENT_LIST, new Comparator<superCustomMedia>() {
            @Override
            public int compare(superCustomMedia a, superCustomMedia b) {
                return Long.compare(b.getMediaTakenMilli(), a.getMediaTakenMilli());
            }
        });
        superSection last = null;
        for (superCustomMedia media : superConstants.MOMENT_LIST) {
            // A new section starts whenever the day string changes, e.g. sorted days D1, D1, D2
            // give sections D1 with 2 and D2 with 1, which become adapter rows header, item 0,
            // item 1, header, item 2.
            if (last == null || !last.getTimestamp().equals(media.getMediaTakenTime())) {
                last = new superSection(media.getMediaTakenTime(), 0);
                SECTION_LIST.add(last);
            }
            // New sections start at 0, so this single increment also counts their first item.
            last.setItemCount(last.getItemCount() + 1);
        }
    }

    @Override
    public void onRowClicked(int position) {
        // position is the flat index into MOMENT_LIST, not the adapter position, so header rows
        // never shift it.
        superCustomMedia media = superConstants.MOMENT_LIST.get(position);
        Intent intent;
        // Any media type other than video opens in the image viewer.
        if (media.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            intent = new Intent(getActivity(), VideoViewActivity.class);
            intent.putExtra("medium", media.getMediaPath());
            intent.putExtra("videoPos", position);
            intent.putExtra("videoType", "moment");
        } else {
            intent = new Intent(getActivity(), superShowImageActivity.class);
            intent.putExtra("image_type", "moment");
            intent.putExtra(superConstants.INT_position, position);
        }
        startActivity(intent);
    }

    /**
     * The Moment tab has no multi-select, so a long press does nothing.
     */
    @Override
    public void onRowLongClicked(int position) {
    }

    public static class MomentAdapter extends SuperGalleryAda_MomentRecycler<MomentAdapter.MomentHolder> {
        OnClickListnerMoment listener;

        public MomentAdapter(OnClickListnerMoment listener) {
            this.listener = listener;
        }

        /**
         * One holder serves both the header and the item layout, so these lookups may return null
         * for views the inflated layout lacks; each bind method touches only the views of its own
         * row type.
         */
        public static class MomentHolder extends RecyclerView.ViewHolder {
            ImageView dImgVideo, dImgView;
            TextView dTxtHeader;

            public MomentHolder(View view) {
                super(view);
                dTxtHeader = view.findViewById(R.id.txtHeader);
                dImgView = view.findViewById(R.id.ivSplash);
                dImgVideo = view.findViewById(R.id.imgVideo);
                View location = view.findViewById(R.id.tvLocation);
                // Checked for null because the inflated layout may lack this view.
                if (location != null) {
                    location.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getSectionCount() {
            return SECTION_LIST.size();
        }

        @Override
        public int getItemCount(int section) {
            // Counts come from SECTION_LIST alone; the base adapter adds one extra row per section
            // for its header.
            return SECTION_LIST.get(section).getItemCount();
        }

        @Override
        public void onBindHeaderViewHolder(MomentHolder holder, int section) {
            holder.dTxtHeader.setText(SECTION_LIST.get(section).getTimestamp());
        }

        @Override
        public void onBindViewHolder(MomentHolder holder, int section, int relativePosition, final int absolutePosition) {
            // absolutePosition is the running item index across all sections, so it indexes
            // MOMENT_LIST directly.
            superCustomMedia media = superConstants.MOMENT_LIST.get(absolutePosition);
            holder.dImgVideo.setVisibility(media.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? View.VISIBLE : View.GONE);
            Glide.with(holder.itemView.getContext()).load(media.getMediaPath()).placeholder(R.drawable.img_no_media).override(100, 100).into(holder.dImgView);
            // The listener sits on the image, not the whole row, and is set again on every bind so
            // a recycled holder reports its new index.
            holder.dImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRowClicked(absolutePosition);
                }
            });
        }

        @Override
        public MomentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType comes from the base adapter's getItemViewType: -2 for headers, -1 for
            // items.
            int layout = viewType == VIEW_TYPE_HEADER ? R.layout.item_placeitemheader : R.layout.item_placeitem;
            return new MomentHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }
    }
}
