/*
 * Shows a grid of place albums mixed with ad tiles from one list of PlacesAlbums, where an
 * AdLocation element is an ad and every other element is treated as a PlacesAlbum. Place rows show
 * the city, an item count, a cover image and a selection overlay. They store their position as a
 * view tag so the shared click listener can tell which row was tapped. Ad rows fetch their details
 * over the network on first bind when the icon is unknown, store them in the AdLocation, and load
 * the icon with Glide. filterNewData replaces the list on the UI thread.
 */
package com.valberen.hdgallery.gallery2020.superadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.supermodel.AdLocation;
import com.valberen.hdgallery.gallery2020.supermodel.PlacesAlbum;
import com.valberen.hdgallery.gallery2020.supermodel.PlacesAlbums;
import com.valberen.hdgallery.gallery2020.superwidget.superSquareFrameLayout;
import com.valberen.hdgallery.gallery2020.superwidget.superSquareImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class superPlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as an Activity because the adapter needs getSystemService for inflation and
     * runOnUiThread for list swaps.
     */
    Activity context;
    View.OnClickListener listener;
    /**
     * Set to the same list reference as placesAlbums at construction; filterNewData replaces only
     * placesAlbums, so the two then point to different lists.
     */
    ArrayList<PlacesAlbums> placeItem;
    View.OnLongClickListener longClickListener;
    /**
     * The list that every count, view-type and bind call reads.
     */
    ArrayList<PlacesAlbums> placesAlbums;
    /**
     * Created the first time an ad row needs its details, then kept for later requests.
     */
    RequestQueue requestQueue;
    /**
     * View type codes: TYPE_AD for AdLocation elements, TYPE_PLACE for the rest.
     */
    public int TYPE_PLACE = 0, TYPE_AD = 1;


    public class superPllaceHolder extends RecyclerView.ViewHolder {

        superSquareImageView ivSplash;
        ImageView imgVideo;
        RelativeLayout llSelected, llCreate;
        LinearLayout llBucket;
        TextView tvFolder, tvCount;
        superSquareFrameLayout frmAlbum;

        public superPllaceHolder(View itemView) {
            super(itemView);
            ivSplash = (superSquareImageView) itemView.findViewById(R.id.ivSplash);
            imgVideo = itemView.findViewById(R.id.imgVideo);
            llSelected = itemView.findViewById(R.id.llSelected);
            llCreate = itemView.findViewById(R.id.llCreat);
            llBucket = itemView.findViewById(R.id.llBucket);
            tvFolder = itemView.findViewById(R.id.tvFolderName);
            tvCount = itemView.findViewById(R.id.tvCount);
            frmAlbum = itemView.findViewById(R.id.frmAlbum);
        }
    }

    /**
     * The list is cast to ArrayList and stored by reference, so a non-ArrayList argument throws
     * ClassCastException here.
     */
    public superPlaceAdapter(List<PlacesAlbums> arrState, Activity context, View.OnClickListener listener, View.OnLongClickListener longClickListener) {
        this.context = context;
        this.placesAlbums = (ArrayList) arrState;
        this.placeItem = this.placesAlbums;
        this.listener = listener;
        this.longClickListener = longClickListener;
    }

    /**
     * Same as the four-argument constructor but leaves longClickListener null.
     */
    public superPlaceAdapter(List<PlacesAlbums> arrState, Activity context, View.OnClickListener listener) {
        this.context = context;
        this.placesAlbums = (ArrayList) arrState;
        this.placeItem = this.placesAlbums;
        this.listener = listener;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view type comes from getItemViewType, so each AdLocation element gets the ad layout.
        if (viewType == this.TYPE_AD) {
            return new VHAd(mInflater.inflate(R.layout.placead_item_main, parent, false));
        }
        return new superPllaceHolder(mInflater.inflate(R.layout.placeadapter_time_line, parent, false));
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof superPllaceHolder) {
            // Safe only because getItemViewType gives this holder type to elements that are not
            // AdLocation, so each one here must be a PlacesAlbum.
            PlacesAlbum item = (PlacesAlbum) this.placesAlbums.get(position);
            ((superPllaceHolder) holder).llCreate.setVisibility(View.GONE);
            ((superPllaceHolder) holder).ivSplash.setVisibility(View.VISIBLE);
            ((superPllaceHolder) holder).tvCount.setVisibility(View.VISIBLE);
            ((superPllaceHolder) holder).imgVideo.setVisibility(View.GONE);
            // The overlay must be hidden explicitly on unchecked rows, since a recycled holder may
            // still show it.
            if (item.isChecked) {
                ((superPllaceHolder) holder).llSelected.setVisibility(View.VISIBLE);
            } else {
                ((superPllaceHolder) holder).llSelected.setVisibility(View.GONE);
            }
            ((superPllaceHolder) holder).tvFolder.setText(item.getdCity());
            // When no image list is loaded, the stored count and cover are used; otherwise the
            // list size and the first image's path are. For example, a list of 12 images shows
            // "(12 items)" and the first image as the cover.
            String coverPath = "";
            if (item.getPlacesImages() == null) {
                ((superPllaceHolder) holder).tvCount.setText("(" + item.getCount() + " items)");
                coverPath = item.getdCover();
            } else if (item.getPlacesImages().size() != 0) {
                ((superPllaceHolder) holder).tvCount.setText("(" + item.getPlacesImages().size() + " items)");
                coverPath = item.getPlacesImages().get(0).getPath();
            }
            // Afterwards the position is stored as a tag on both the frame and the overlay so the
            // single shared listener can read which row was tapped.
            Glide.with(this.context).load(coverPath).apply(new RequestOptions().centerCrop().placeholder(R.drawable.placeholder)).into(((superPllaceHolder) holder).ivSplash);
            ((superPllaceHolder) holder).frmAlbum.setTag(position);
            ((superPllaceHolder) holder).frmAlbum.setOnClickListener(this.listener);
            ((superPllaceHolder) holder).llSelected.setTag(position);
            ((superPllaceHolder) holder).llSelected.setOnClickListener(this.listener);
        } else if (holder instanceof VHAd) {
            // The view type guarantees this element is an AdLocation, so the cast matches.
            final AdLocation adLocation = (AdLocation) this.placesAlbums.get(position);
            ((VHAd) holder).frmAlbum.setTag(position);
            ((VHAd) holder).frmAlbum.setOnClickListener(this.listener);
            if (adLocation.getIcon() == null) {
                // Ad details are not loaded yet: fetch them and show the first entry's icon
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.context);
                // One queue serves every bind that needs data.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://ads.example/PackageBook/getimages.php", new Response.Listener<String>() {
                    // Only the first array element is used; its "name", "icon" and "packege" keys
                    // are copied into the AdLocation, which keeps them for later binds.
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty array leaves the icon null, so the next bind of this row
                            // requests the details again.
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                adLocation.setAppName(jsonObject.getString("name"));
                                adLocation.setIcon(jsonObject.getString("icon"));
                                adLocation.setPackageName(jsonObject.getString("packege"));
                                // The response loads into the holder captured at bind time only
                                // while it still shows this row; else the next bind loads it.
                                if (adLocation.getIcon() != null && holder.getAdapterPosition() == position) {
                                    // A ".gif" anywhere in the icon URL selects animated GIF
                                    // decoding.
                                    if (adLocation.getIcon().contains(".gif")) {
                                        Glide.with(superPlaceAdapter.this.context).asGif().load(adLocation.getIcon()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(((VHAd) holder).ivAppIcon);
                                    } else {
                                        Glide.with(superPlaceAdapter.this.context).load(adLocation.getIcon()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(((VHAd) holder).ivAppIcon);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response or missing key is only logged, and the icon may
                            // stay null, so the next bind retries.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    // Network errors are ignored; the icon stays null and a later bind sends a new
                    // request.
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                // A request is queued on each bind of an ad whose icon is still null, so rebinding
                // before a reply arrives queues another.
                requestQueue.add(stringRequest);
            } else if (adLocation.getIcon().contains(".gif")) {
                Glide.with(this.context).asGif().load(adLocation.getIcon()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(((VHAd) holder).ivAppIcon);
            } else {
                Glide.with(this.context).load(adLocation.getIcon()).into(((VHAd) holder).ivAppIcon);
            }
        }
    }

    public int getItemCount() {
        return this.placesAlbums.size();
    }

    class VHAd extends RecyclerView.ViewHolder {
        ImageView ivAppIcon;
        CardView frmAlbum;

        public VHAd(View itemView) {
            super(itemView);
            this.ivAppIcon = itemView.findViewById(R.id.ivAppIcon);
            frmAlbum = itemView.findViewById(R.id.frmAlbum);
        }
    }

    public int getItemViewType(int position) {
        // The element's class, not its position, decides the view type, so ads can appear anywhere
        // in the list.
        if (isPositionAd(position)) {
            return this.TYPE_AD;
        }
        return this.TYPE_PLACE;
    }

    private boolean isPositionAd(int position) {
        return this.placesAlbums.get(position) instanceof AdLocation;
    }

    /**
     * Swaps in a new list and refreshes, both on the UI thread, so this may be called from a
     * background thread.
     */
    public void filterNewData(final ArrayList<PlacesAlbums> list) {
        this.context.runOnUiThread(new Runnable() {
            public void run() {
                superPlaceAdapter.this.placesAlbums = list;
                superPlaceAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * The id is just the position, so it changes whenever rows move.
     */
    public long getItemId(int position) {
        return position;
    }
}
