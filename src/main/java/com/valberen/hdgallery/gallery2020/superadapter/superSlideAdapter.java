/*
 * Pages through a list of images in a ViewPager, building one gesture-zoomable view per page and
 * loading its path with Glide. Every page shares the single click listener given to the
 * constructor. filterNewData swaps the list. Because getItemPosition always answers POSITION_NONE,
 * the pager then rebuilds every page from the new list. No adapter state is saved or restored.
 */
package com.valberen.hdgallery.gallery2020.superadapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cuneytayyildiz.gestureimageview.GestureImageView;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.supermodel.AllImageAlbum;

import java.util.ArrayList;

public class superSlideAdapter extends PagerAdapter {
    View.OnClickListener listener;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<AllImageAlbum> IMAGES;
    private int pos = 0;


    public superSlideAdapter(Context context, ArrayList<AllImageAlbum> IMAGES, View.OnClickListener listener) {
        this.context = context;
        this.IMAGES = IMAGES;
        this.listener = listener;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object removed here is the page view that instantiateItem returned for this
        // position.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // The view is not attached during inflation because it is added to the container
        // explicitly below.
        View v = inflater.inflate(R.layout.sliding_image, view, false);
        GestureImageView iv = v.findViewById(R.id.image);
        iv.setOnClickListener(listener);
        RequestOptions requestOptions = new RequestOptions();
        // DiskCacheStrategy.ALL keeps both the source data and the decoded result on disk, so
        // paging back reloads from cache.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(IMAGES.get(position).getPath()).apply(requestOptions).into(iv);
        view.addView(v, 0);

        // The page root carries its index as a tag, so code holding the view can find the matching
        // entry in IMAGES.
        v.setTag(position);
        return v;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view itself, so identity reduces to comparing the two.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state, which matches the empty
        // restoreState.
        return null;
    }

    public void filterNewData(ArrayList<AllImageAlbum> filterData) {
        IMAGES = filterData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
        // recreates them all against the current IMAGES.
        return POSITION_NONE;
    }

}
