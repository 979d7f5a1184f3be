/*
 * Shows a timeline of photos and videos in a RecyclerView, grouped under date and location
 * headers. The data is one mixed list in which Header entries start each group and ContentItem
 * entries are the media under it. getItemViewType picks the row type from each entry's class.
 * onCreateViewHolder and onBindViewHolder then inflate and cast to match that type. placeFilter
 * builds a reduced list of matching items, each with its governing header. filterNewData points
 * images at that list and hands the same list to the animated base adapter, so counting, binding
 * and animation read one list.
 */
package com.valberen.hdgallery.gallery2020.superadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.supermodel.ContentItem;
import com.valberen.hdgallery.gallery2020.supermodel.Header;
import com.valberen.hdgallery.gallery2020.supermodel.ListItems;
import com.valberen.hdgallery.gallery2020.superwidget.superSquareFrameLayout;
import com.valberen.hdgallery.gallery2020.superwidget.superSquareImageView;

import java.util.ArrayList;

public class superSubPlaceAdapterSuper extends superAnimatedRecyclerAdapter<ListItems, RecyclerView.ViewHolder> {


    public static final int TYPE_HEADER = 0;  //Header di RecyclerView
    public static final int TYPE_ITEM = 1;
    Context context;
    /**
     * items keeps the list passed to the constructor, while filterNewData repoints only images.
     */
    ArrayList<ListItems> items;
    View.OnClickListener listener;
    View.OnLongClickListener longClickListener;
    ArrayList<ListItems> images;

    public superSubPlaceAdapterSuper(Context context, ArrayList<ListItems> images, View.OnLongClickListener longClickListener, View.OnClickListener listener) {
        // The base adapter receives the same list reference that images and items hold here.
        super(images);
        this.context = context;
        this.images = images;
        this.items = images;
        this.longClickListener = longClickListener;
        this.listener = listener;
    }

    /**
     * Inflate the layout from XML and return the holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than TYPE_HEADER falls through to the media layout.
        switch (viewType) {
            case TYPE_HEADER:
                View v = inflater.inflate(R.layout.placeadapter_time_line_header, parent, false);
                return new VHHeader(v);
            default:
                View v2 = inflater.inflate(R.layout.placesubadapter_time_line, parent, false);
                return new VHItem(v2);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHHeader) {
            // This cast holds because getItemViewType returns TYPE_HEADER only for Header entries,
            // and VHHeader is created only for that type.
            Header currentItem = (Header) images.get(position);
            VHHeader vhHeader = (VHHeader) holder;
            vhHeader.txtTitle.setText(currentItem.getDate());
            vhHeader.tvLocate.setText(currentItem.getLocation());
        } else if (holder instanceof VHItem) {
            VHItem vhItem = (VHItem) holder;
            // The bucket strip is hidden on every media row of this timeline.
            vhItem.llBucket.setVisibility(View.GONE);
            ContentItem currentItem = (ContentItem) images.get(position);
            // Only a path ending in ".mp4" (case-insensitive) is treated as a video.
            String imagePath = currentItem.getAl_imagepath();
            if (!imagePath.toLowerCase().endsWith(".mp4")) {
                RequestBuilder<Drawable> thumbnailRequest = Glide
                        .with(context).load(currentItem.getAl_imagepath()).thumbnail(0.5f);
                // Photos load as a half-size thumbnail first, then decode at a fixed 200x200. The
                // video branch below has no size override and shows the play overlay instead.
                RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).override(200, 200);
                thumbnailRequest.apply(requestOptions).into(vhItem.ivSplash);
                vhItem.imgVideo.setVisibility(View.GONE);
            } else {
                RequestBuilder<Drawable> thumbnailRequest = Glide
                        .with(context).load(currentItem.getAl_imagepath()).thumbnail(0.5f);
                RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);
                thumbnailRequest.apply(requestOptions).into(vhItem.ivSplash);
                vhItem.imgVideo.setVisibility(View.VISIBLE);
            }
            // Both branches set visibility because holders are recycled, and a row could otherwise
            // keep a stale selection mark.
            if (currentItem.isChecked())
                vhItem.llSelected.setVisibility(View.VISIBLE);
            else
                vhItem.llSelected.setVisibility(View.GONE);
            // The frame and the selection overlay are tagged with the adapter position, so the
            // shared listeners can look up the entry in images.
            vhItem.frmAlbum.setTag(position);
            vhItem.frmAlbum.setOnLongClickListener(longClickListener);
            vhItem.frmAlbum.setOnClickListener(listener);
            vhItem.llSelected.setTag(position);
            vhItem.llSelected.setOnClickListener(listener);

        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A Header entry yields TYPE_HEADER (0), and every other entry yields TYPE_ITEM (1).
        int itemType = TYPE_HEADER;
        if (!isPositionHeader(position)) {
            itemType = TYPE_ITEM;
        }
        return itemType;
    }

    private boolean isPositionHeader(int position) {
        return images.get(position) instanceof Header;
    }


    class VHHeader extends RecyclerView.ViewHolder {
        TextView txtTitle, tvLocate;

        public VHHeader(View itemView) {
            super(itemView);
            this.txtTitle = itemView.findViewById(R.id.txtHeader);
            tvLocate = itemView.findViewById(R.id.tvLocate);
        }
    }

    class VHItem extends RecyclerView.ViewHolder {
        ImageView imgVideo;
        superSquareImageView ivSplash;
        RelativeLayout llSelected;
        LinearLayout llBucket;
        superSquareFrameLayout frmAlbum;

        public VHItem(View itemView) {
            super(itemView);
            this.ivSplash = (superSquareImageView) itemView.findViewById(R.id.ivSplash);
            this.imgVideo = itemView.findViewById(R.id.imgVideo);
            llSelected = itemView.findViewById(R.id.llSelected);
            llBucket = itemView.findViewById(R.id.llBucket);
            frmAlbum = (superSquareFrameLayout) itemView.findViewById(R.id.frmAlbum);

        }
    }

    /**
     * images is repointed before setModels, so getItemCount and onBindViewHolder read the same
     * list the base adapter is given.
     */
    public void filterNewData(ArrayList<ListItems> arrayList) {
        images = arrayList;
        setModels(arrayList);
    }

    /**
     * An empty query restores the given list unchanged. Otherwise each ContentItem whose path
     * contains the query, ignoring case, is kept with its header. For example, take [H1(date A),
     * a.jpg, b.jpg, H2(date B), c.jpg] and a query matching a, b and c. The result is [H1, a, b,
     * H2, c]: H1 is added once because b's header has the same date as the last one added.
     */
    public void placeFilter(ArrayList<ListItems> arrayList, String s) {
        if (s.isEmpty()) {
            filterNewData(arrayList);
        } else {
            ArrayList<ListItems> filterData = new ArrayList<>();
            Header lastHeader = null;
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i) instanceof ContentItem) {
                    if (((ContentItem) arrayList.get(i)).getAl_imagepath().toLowerCase().contains(s.toLowerCase())) {
                        // last header that precedes the matching item
                        Header precedingHeader = null;
                        // This inner scan runs once per match, so filtering costs grows with
                        // matches times list size.
                        for (int j = 0; j < arrayList.size(); j++) {
                            // Scans only the entries before i, so precedingHeader ends as the last
                            // Header above the match; it stays null if no Header comes before it.
                            if (j < i)
                                if (arrayList.get(j) instanceof Header) {
                                    precedingHeader = (Header) arrayList.get(j);
                                }
                        }
                        // The first match always gets its preceding header added.
                        if (lastHeader == null) {
                            filterData.add(precedingHeader);
                        } else {
                            // A header is repeated only when its date differs from the header of
                            // the previous match.
                            if (!lastHeader.getDate().equals(precedingHeader.getDate()))
                                filterData.add(precedingHeader);
                        }
                        filterData.add(arrayList.get(i));
                        // lastHeader records the header of the most recent match, for the date
                        // comparison on the next match.
                        lastHeader = precedingHeader;
                    }
                }
            }
            // Binding and counting read images, which filterNewData repoints to filterData.
            filterNewData(filterData);
        }
    }

}
