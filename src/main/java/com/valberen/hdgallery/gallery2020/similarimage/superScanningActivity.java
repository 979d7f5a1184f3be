/*
 * ScanTask works in the background: it reloads the shared photo list, groups the photos by MD5 in
 * the order found, fingerprints the first photo of each group and clusters those fingerprints.
 * Results go into the activity's lists and superFunctions' static totals; onPostExecute shows
 * them, and GroupAdapter lists exact groups before similar ones. Deleting works from dExactGroups
 * and then reloads the shared photo and album data. The cancel flag lives in shared preferences
 * and is checked on each pass of the first two loops.
 */
package com.valberen.hdgallery.gallery2020.similarimage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superfragment.superAlbumFragment;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Scans every photo for exact copies (same MD5) and similar photos (difference hashes a few bits
 * apart, exact copies counted once), lists the groups and deletes the extra exact copies.
 * Leaving the screen sets the cancel flag, which stops the scan.
 */
public class superScanningActivity extends AppCompatActivity {

    /** Most differing fingerprint bits for two photos to count as similar. */
    public static final int SIMILAR_BITS = 10;
    /**
     * The first item of each group is kept; the rest are the extras that get counted, sized and
     * deleted. These lists are filled on the background thread and read on the UI thread after
     * onPostExecute.
     */
    public ArrayList<ArrayList<superCustomMedia>> dExactGroups = new ArrayList<>();
    public ArrayList<ArrayList<superCustomMedia>> dSimilarGroups = new ArrayList<>();
    public TextView dTxtStatus, dTxtExact, dTxtSimilar;
    public ProgressBar dProgress;
    public Button dBtnDelete;
    public RecyclerView dRecyclerGroups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_scanning);
        dTxtStatus = findViewById(R.id.tvScanStatus);
        dTxtExact = findViewById(R.id.tvExactResult);
        dTxtSimilar = findViewById(R.id.tvSimilarResult);
        dProgress = findViewById(R.id.pbScan);
        dBtnDelete = findViewById(R.id.btnDeleteExact);
        dRecyclerGroups = findViewById(R.id.rvDuplicateGroups);
        dRecyclerGroups.setLayoutManager(new LinearLayoutManager(this));
        dBtnDelete.setOnClickListener(v -> deleteExactDuplicates());
        new ScanTask().execute();
    }

    @Override
    public void onDestroy() {
        // Setting the flag makes the background loops return false at their next check, and
        // onPostExecute then shows nothing.
        superFunctions.setCancelFlag(this, true);
        super.onDestroy();
    }

    /**
     * Sums the file sizes of every member except each group's first, which is what removing the
     * extras would free.
     */
    private long extraBytes(ArrayList<ArrayList<superCustomMedia>> groups) {
        long bytes = 0;
        for (ArrayList<superCustomMedia> group : groups) {
            for (int i = 1; i < group.size(); i++) bytes += new File(group.get(i).getMediaPath()).length();
        }
        return bytes;
    }

    /**
     * For example, groups of 3 and 2 give 3 extras.
     */
    private int extraCount(ArrayList<ArrayList<superCustomMedia>> groups) {
        int count = 0;
        for (ArrayList<superCustomMedia> group : groups) count += group.size() - 1;
        return count;
    }

    private class ScanTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        public Boolean doInBackground(Void... voids) {
            // The shared list is reloaded and then copied, so later changes to it do not affect
            // this loop.
            superAppUtils.fetchPhotoData(superScanningActivity.this);
            ArrayList<superCustomMedia> photos = new ArrayList<>(superConstants.PHOTO_ARRAY_LIST);
            LinkedHashMap<String, ArrayList<superCustomMedia>> byHash = new LinkedHashMap<>();
            for (int i = 0; i < photos.size(); i++) {
                if (superFunctions.getCancelFlag(superScanningActivity.this)) return false;
                // Progress is reported as a 1-based index and the total.
                publishProgress(i + 1, photos.size());
                String md5 = superFunctions.md5(photos.get(i).getMediaPath());
                // Files whose bytes cannot be read are left out of both the exact and the similar
                // pass.
                if (md5 == null) continue;
                // LinkedHashMap keeps first-seen order, so each group's first item is the earliest
                // photo in the list, and that is the one kept.
                if (!byHash.containsKey(md5)) byHash.put(md5, new ArrayList<>());
                byHash.get(md5).add(photos.get(i));
            }
            ArrayList<superCustomMedia> uniques = new ArrayList<>();
            ArrayList<Long> prints = new ArrayList<>();
            for (ArrayList<superCustomMedia> group : byHash.values()) {
                if (superFunctions.getCancelFlag(superScanningActivity.this)) return false;
                // Every MD5 group, single or not, gives one representative to the similar pass, so
                // exact copies are not counted again as similar photos.
                if (group.size() > 1) dExactGroups.add(group);
                Long print = superFunctions.fingerprint(group.get(0).getMediaPath());
                if (print != null) {
                    uniques.add(group.get(0));
                    prints.add(print);
                }
            }
            // Clustering is greedy: each ungrouped photo starts a group and takes every later
            // ungrouped photo within SIMILAR_BITS of that first one. The test is against the first
            // photo only, so two members 6 bits from it can be 12 bits from each other.
            boolean[] grouped = new boolean[uniques.size()];
            for (int i = 0; i < uniques.size(); i++) {
                if (grouped[i]) continue;
                ArrayList<superCustomMedia> group = new ArrayList<>();
                group.add(uniques.get(i));
                for (int j = i + 1; j < uniques.size(); j++) {
                    // XOR marks the differing bits, and bitCount counts them, from 0 to 64.
                    if (!grouped[j] && Long.bitCount(prints.get(i) ^ prints.get(j)) <= SIMILAR_BITS) {
                        grouped[j] = true;
                        group.add(uniques.get(j));
                    }
                }
                // Groups of one are not listed.
                if (group.size() > 1) dSimilarGroups.add(group);
            }
            // The totals are stored before onPostExecute reads them through showTotals.
            superFunctions.setTotalDuplicatesExact(extraCount(dExactGroups));
            superFunctions.setMemoryRegainedExact(Formatter.formatFileSize(superScanningActivity.this, extraBytes(dExactGroups)));
            superFunctions.setTotalDuplicatesSimilar(extraCount(dSimilarGroups));
            // The similar total counts the sizes of the representative files beyond the first in
            // each similar group.
            superFunctions.setMemoryRegainedSimilar(Formatter.formatFileSize(superScanningActivity.this, extraBytes(dSimilarGroups)));
            return true;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            dProgress.setMax(values[1]);
            dProgress.setProgress(values[0]);
            dTxtStatus.setText("Scanning " + values[0] + " of " + values[1]);
        }

        @Override
        public void onPostExecute(Boolean done) {
            // A cancelled scan (false) or a closing activity leaves the screen as it is.
            if (!done || isFinishing()) return;
            dTxtStatus.setText("Scan complete");
            // Setting max and progress to 1 fills the bar, even when there were no photos.
            dProgress.setMax(1);
            dProgress.setProgress(1);
            showTotals();
            dRecyclerGroups.setAdapter(new GroupAdapter());
        }
    }

    public void showTotals() {
        dTxtExact.setText("Exact duplicates: " + superFunctions.getTotalDuplicatesExact() + " (" + superFunctions.getMemoryRegainedExact() + ")");
        dTxtSimilar.setText("Similar photos: " + superFunctions.getTotalDuplicatesSimilar() + " (" + superFunctions.getMemoryRegainedSimilar() + ")");
        // The delete button appears only while exact groups exist.
        dBtnDelete.setVisibility(dExactGroups.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Deletes every exact copy but the first of its group and reports the space regained. */
    public void deleteExactDuplicates() {
        long freed = 0;
        for (ArrayList<superCustomMedia> group : dExactGroups) {
            for (int i = 1; i < group.size(); i++) {
                // The length is read first, because the file is gone after deletion, and it is
                // added only if the delete reports success.
                long length = new File(group.get(i).getMediaPath()).length();
                if (superAppUtils.deleteFile(this, group.get(i))) freed += length;
            }
        }
        // Clearing the groups removes them from the list and hides the delete button in
        // showTotals.
        dExactGroups.clear();
        String regained = Formatter.formatFileSize(this, freed);
        superFunctions.setTotalDuplicatesExact(0);
        // The memory text now holds the space actually freed, shown next to a count of 0.
        superFunctions.setMemoryRegainedExact(regained);
        // Reloading the shared photo and album data lets other screens drop the deleted files; the
        // album adapter is notified if it exists.
        superAppUtils.fetchPhotoData(this);
        superAppUtils.fetchAlbum(this);
        if (superAlbumFragment.adapterNew != null) superAlbumFragment.adapterNew.notifyDataSetChanged();
        showTotals();
        // Similar groups hold only the first photo of each MD5 group, which deletion keeps, so the
        // rebuilt list still shows valid thumbnails.
        dRecyclerGroups.setAdapter(new GroupAdapter());
        Toast.makeText(this, "Memory regained: " + regained, Toast.LENGTH_SHORT).show();
    }

    private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.superitem_duplicate_group, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions cover exact groups first, then similar ones: with 2 exact and 3 similar
            // groups, position 3 is similar group 1.
            boolean exact = position < dExactGroups.size();
            ArrayList<superCustomMedia> group = exact ? dExactGroups.get(position) : dSimilarGroups.get(position - dExactGroups.size());
            ((TextView) holder.itemView.findViewById(R.id.tvGroupTitle)).setText((exact ? "Exact copies: " : "Similar photos: ") + group.size());
            LinearLayout thumbs = holder.itemView.findViewById(R.id.llGroupThumbs);
            // A recycled holder still has the previous group's thumbnails, so they are cleared
            // first.
            thumbs.removeAllViews();
            // Thumbnails are 80 dp squares.
            int size = (int) (80 * getResources().getDisplayMetrics().density);
            for (superCustomMedia media : group) {
                ImageView thumb = new ImageView(superScanningActivity.this);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumb.setPadding(2, 2, 2, 2);
                thumbs.addView(thumb, new LinearLayout.LayoutParams(size, size));
                // Glide loads each thumbnail into its view.
                Glide.with(superScanningActivity.this).load(media.getMediaPath()).into(thumb);
            }
        }

        @Override
        public int getItemCount() {
            return dExactGroups.size() + dSimilarGroups.size();
        }
    }
}
