/*
 * Shows the device's video albums in a RecyclerView that switches between a two-column grid and a
 * vertical list, with a sort popup and pull-to-refresh. The albums live in static lists in
 * superConstants, which are cleared and then refilled by superAppUtils.fetchVideoData followed by
 * fetchVideoAlbum. loadData then builds a fresh adapter for the stored view type and keeps it in
 * the static dAdapterNew. The sort menu saves its choice to superSharedPref, resorts the shared
 * album list and refreshes that adapter. FetchAlbumData repeats the clear, fetch and rebuild
 * steps, and it is started by a swipe and by every onResume.
 */
package com.valberen.hdgallery.gallery2020.superfragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superadapter.superVideoAlbumAdapter;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;
import com.valberen.hdgallery.gallery2020.superwidget.CustomGridlayoutManager;
import com.valberen.hdgallery.gallery2020.superwidget.CustomLinearlayoutManager;

public class superVideoFolderFragment extends Fragment{

    /**
     * Replaced on each successful loadData call in either mode, so it always matches the current
     * layout. The sort handlers call notifyDataSetChanged on it and expect loadData to have set it
     * already.
     */
    public static superVideoAlbumAdapter dAdapterNew;
    DotProgressBar progress;
    LinearLayout llSort;
    TextView tvSort;
    ImageView ivViewtype;
    SwipeRefreshLayout swipeAlbum;
    public RecyclerView dGridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.superfragment_album2, container, false);

        dGridView = rootView.findViewById(R.id.gvAlbum);
        // Nested scrolling is turned on only on API 21 and newer; older devices keep the default.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            dGridView.setNestedScrollingEnabled(true);
        }

        llSort = rootView.findViewById(R.id.llSort);

        ivViewtype = rootView.findViewById(R.id.ivViewtype);

        progress=rootView.findViewById(R.id.progress);
        // Shown while the synchronous load below runs and hidden again before this method returns.
        progress.setVisibility(View.VISIBLE);

        swipeAlbum = rootView.findViewById(R.id.swipeAlbum);

        swipeAlbum.setEnabled(true);

        // The swipe only starts FetchAlbumData; that task's onPostExecute hides the spinner once
        // the lists are rebuilt.
        swipeAlbum.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                new FetchAlbumData().execute();

            }

        });

        // Both shared lists are emptied first so each fetch starts from empty lists, and videos
        // are fetched before albums in the same order FetchAlbumData uses. If a fetch throws, the
        // trace is printed and loadData still runs on whatever the lists now hold.
        try {

            superConstants.VIDEO_ALBUM_LIST.clear();

            superConstants.VideoList.clear();

            superAppUtils.fetchVideoData(getActivity());

            superAppUtils.fetchVideoAlbum(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }

        loadData();

        if(progress.getVisibility() == View.VISIBLE){
            progress.setVisibility(View.GONE);
        }
        if(swipeAlbum.isRefreshing()){

            swipeAlbum.setRefreshing(false);

        }

        tvSort = rootView.findViewById(R.id.tvSort);
        // Maps the saved sort key to its label. A key that matches none of the four checks leaves
        // tvSort with its layout text.
        String sortBy = superSharedPref.getVideoAlbumSort(getContext());
        if (sortBy.equals(superSharedPref.NAME_ASC)){
            tvSort.setText("By Name ASC");
        }else if (sortBy.equals(superSharedPref.NAME_DESC)){
            tvSort.setText("By Name DESC");
        }else if (sortBy.equals(superSharedPref.SIZE_ASC)){
            tvSort.setText("By Size ASC");
        }else if (sortBy.equals(superSharedPref.SIZE_DESC)){
            tvSort.setText("By Size DESC");
        }
        rootView.findViewById(R.id.ivSort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_sort, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.sizeAsc:
                                // Each case saves the new key before calling sortVideoAlbum, which
                                // is passed only a context. It then notifies the adapter and sets
                                // the same adapter on the RecyclerView again.
                                superSharedPref.setVideoAlbumSort(superVideoFolderFragment.this.getContext(), superSharedPref.SIZE_ASC);
                                superAppUtils.sortVideoAlbum(getContext());
                                tvSort.setText("By Size ASC");
                                dAdapterNew.notifyDataSetChanged();
                                dGridView.setAdapter(dAdapterNew);
                                break;
                            case R.id.sizeDesc:
                                superSharedPref.setVideoAlbumSort(superVideoFolderFragment.this.getContext(), superSharedPref.SIZE_DESC);
                                superAppUtils.sortVideoAlbum(getContext());
                                tvSort.setText("By Size DESC");
                                dAdapterNew.notifyDataSetChanged();
                                dGridView.setAdapter(dAdapterNew);
                                break;
                            case R.id.nameAsc:
                                superSharedPref.setVideoAlbumSort(superVideoFolderFragment.this.getContext(), superSharedPref.NAME_ASC);
                                superAppUtils.sortVideoAlbum(getContext());
                                tvSort.setText("By Name ASC");
                                dAdapterNew.notifyDataSetChanged();
                                dGridView.setAdapter(dAdapterNew);
                                break;
                            case R.id.nameDes:
                                // This case sets the label before saving the key, unlike the other
                                // three, but the end state is the same.
                                tvSort.setText("By Name DESC");
                                superSharedPref.setVideoAlbumSort(superVideoFolderFragment.this.getContext(), superSharedPref.NAME_DESC);
                                superAppUtils.sortVideoAlbum(getContext());
                                dAdapterNew.notifyDataSetChanged();
                                dGridView.setAdapter(dAdapterNew);
                                break;
                        }

                        // Returns true for any item, including ids that no case handles, so the
                        // click counts as consumed.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        ivViewtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (getActivity() != null) {

                        // Swaps between "gridVideo" and "listVideo"; any other stored value also
                        // becomes "gridVideo". loadData then swaps the layout manager, the icon
                        // and the adapter to match.
                        if (superSharedPref.getViewtypeVideo(getActivity()).equals("gridVideo")) {

                            superSharedPref.setViewtypeVideo(getActivity(), "listVideo");

                        } else {

                            superSharedPref.setViewtypeVideo(getActivity(), "gridVideo");

                        }
                        loadData();
                    }
                } catch (Exception ignored) {
                }
            }
        });

        return rootView;
    }

    /**
     * Does nothing if the fragment has no activity. For "gridVideo" it uses a 2-column grid with
     * adapter mode 0 and shows the list icon, which is the mode a tap switches to. For "listVideo"
     * it uses a vertical list with mode 1 and the grid icon. Any other value leaves the
     * RecyclerView as it was, and exceptions are ignored.
     */
    public void loadData(){
        try {
            if (getActivity()==null){return;}

            if (superSharedPref.getViewtypeVideo(getActivity()).equals("gridVideo")) {

                dGridView.setLayoutManager(new CustomGridlayoutManager(getActivity(), 2));

                ivViewtype.setImageResource(R.drawable.icon_list);

                dAdapterNew = new superVideoAlbumAdapter(getActivity(), 0);

                dGridView.setAdapter(dAdapterNew);

            } else if (superSharedPref.getViewtypeVideo(getActivity()).equals("listVideo")) {

                dGridView.setLayoutManager(new CustomLinearlayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                ivViewtype.setImageResource(R.drawable.icon_grid);

                dAdapterNew = new superVideoAlbumAdapter(getActivity(), 1);

                dGridView.setAdapter(dAdapterNew);

            }
        }catch (Exception ignored){}
    }

    /**
     * Refetches the shared video and album lists, then rebuilds the list, both on the main thread.
     */
    private class FetchAlbumData extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Does no background work and returns null at once, so the task only moves the reload to a
         * later pass on the main thread.
         */
        @Override
        protected Void doInBackground(Void... voids)
        {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread, which the adapter reads the shared lists on, so they are
            // cleared and refilled here, and views can be touched.
            try {
                superConstants.VIDEO_ALBUM_LIST.clear();

                superConstants.VideoList.clear();

                superAppUtils.fetchVideoData(getActivity());

                superAppUtils.fetchVideoAlbum(getActivity());

            } catch (Exception e) {
                e.printStackTrace();
            }
            loadData();

            // Hides the progress bar and stops the swipe spinner after each refresh, whichever
            // path started it.
            if(progress.getVisibility() == View.VISIBLE){
                progress.setVisibility(View.GONE);
            }
            if(swipeAlbum.isRefreshing()){

                swipeAlbum.setRefreshing(false);

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so a first show runs both the load in onCreateView and this
        // one.
        new FetchAlbumData().execute();
    }
}
