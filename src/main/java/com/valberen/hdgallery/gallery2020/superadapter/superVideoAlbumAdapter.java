/*
 * Lists video albums from the shared static superConstants.VideoList in a RecyclerView, as grid or
 * list rows. Tapping a row opens that album's videos. A popup on each row offers details, moving
 * the album to private storage, and deletion. The move and delete run as AsyncTasks. In the
 * background they walk the shared per-video list superConstants.VIDEO_ALBUM_LIST and drop the
 * videos of the album's bucket. Back on the UI thread they remove the album from VideoList and
 * refresh. All album data lives in those static lists; the adapter itself holds only the activity
 * and the layout mode.
 */
package com.valberen.hdgallery.gallery2020.superadapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valberen.hdgallery.gallery2020.ApplicationClass;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superactivity.superVideoItemActivity;
import com.valberen.hdgallery.gallery2020.supermodel.superAlbum;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superDBHelper;
import com.valberen.hdgallery.gallery2020.superutils.superDialogDismiss;
import com.valberen.hdgallery.gallery2020.superutils.superRandomStringGenerator;

import java.io.File;

public class superVideoAlbumAdapter extends RecyclerView.Adapter<superVideoAlbumAdapter.Viewholder> {

    /**
     * The activity is used to inflate rows, show dialogs and popups, load images and launch the
     * album screen.
     */
    public Activity dContext;
    /**
     * viewMode is set once in the constructor and chooses both the layout and the text shown in
     * each row.
     */
    int viewMode;

    public superVideoAlbumAdapter(Activity context, int viewMode) {
        dContext = context;
        this.viewMode = viewMode;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewMode is fixed when the adapter is built, so every row uses the same layout: 0 gives
        // the grid layout, any other value gives the list layout with the path shown.
        if (viewMode == 0) {
            view = LayoutInflater.from(dContext).inflate(R.layout.superadapter_album, parent, false);
        } else {
            view = LayoutInflater.from(dContext).inflate(R.layout.superadapter_album_list2, parent, false);
        }
        return new Viewholder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final Viewholder holder, final int position) {
        // The outer try swallows any failure while binding, so a bad entry leaves the row partly
        // bound instead of failing.
        try {
            try {
                // The bucket name is treated as a path, and only its last segment is shown. For
                // example, "/storage/emulated/0/DCIM/Camera" displays as "Camera".
                File file = new File(superConstants.VideoList.get(position).getMediaBucketName());
                if (viewMode == 0) {
                    holder.txtAlbum.setText(file.getName());
                    int count = superConstants.VideoList.get(position).getCount();
                    // In grid mode the count goes on its own line, e.g. "12 videos".
                    holder.txtCount.setText(count + " videos");
                } else {
                    String title = file.getName();
                    int count = superConstants.VideoList.get(position).getCount();
                    // In list mode the count joins the title, e.g. "Camera (12 videos)", and the
                    // second line shows the media path.
                    title += " (" + count + " videos)";
                    holder.txtAlbum.setText(title);
                    holder.txtCount.setText(superConstants.VideoList.get(position).getMediaPath());
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The video marker is shown on every row, since every album here holds videos.
            holder.imgVideo.setVisibility(View.VISIBLE);

            // The thumbnail comes from the album's media path at 200x200, with a placeholder shown
            // until Glide delivers it.
            Glide.with(dContext).load(superConstants.VideoList.get(position).getMediaPath()).placeholder(R.drawable.placeholder).override(200, 200).into(holder.imgAlbum);

            holder.imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is anchored to the row's overflow icon.
                    final PopupMenu popupMenu = new PopupMenu(dContext, holder.imgMore);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_album_adapter, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.detail:
                                    // position is captured by these listeners when the row is
                                    // bound; each change to VideoList rebinds the rows.
                                    superAppUtils.getAlbumDetail(dContext, superConstants.VideoList.get(position), superConstants.VIDEO_ALBUM_LIST);
                                    break;
                                case R.id.add_to_private:
                                    // Moving runs off the UI thread, because it copies and deletes
                                    // every file in the album.
                                    new AddToPrivateAlbum().execute(superConstants.VideoList.get(position));
                                    break;
                                case R.id.delete:
                                    // The album is taken when the dialog opens, so a list change
                                    // while it is open does not retarget the delete.
                                    final superAlbum album = superConstants.VideoList.get(position);
                                    final Dialog delete = new Dialog(dContext, R.style.CustomDialog);
                                    delete.setContentView(R.layout.superdialog_delete);
                                    TextView cancel = delete.findViewById(R.id.tvCopyCancel);
                                    TextView confirm = delete.findViewById(R.id.txtDialogConfirm);
                                    TextView warning = delete.findViewById(R.id.txtWarning);
                                    // The warning uses the album's stored count, not the number of
                                    // files later found in VIDEO_ALBUM_LIST.
                                    warning.setText("Are you sure to delete " + album.getCount() + " files?");
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            superDialogDismiss.dismissWithCheck(delete);
                                        }
                                    });
                                    confirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The confirm dialog closes before the task starts, so
                                            // the task's progress dialog takes its place.
                                            superDialogDismiss.dismissWithCheck(delete);
                                            new DeleteAlbum().execute(album);
                                        }
                                    });
                                    delete.show();
                                    break;
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any failure while building or handing off the intent is swallowed, and the
                    // tap then does nothing.
                    try {
                        Intent intent = new Intent(dContext, superVideoItemActivity.class);
                        // Bucket name and bucket id are both passed on. The intent goes to
                        // ApplicationClass.showad rather than straight to startActivity.
                        intent.putExtra(superConstants.INT_albumName, superConstants.VideoList.get(position).getMediaBucketName());
                        intent.putExtra(superConstants.INT_bucketId, superConstants.VideoList.get(position).getMediaBucketId());
                        ApplicationClass.showad(dContext, intent);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // The row count follows VideoList directly, so each task's removal from it must be
        // followed by notifyDataSetChanged.
        return superConstants.VideoList.size();
    }

    /**
     * Moves every video of the album into private storage. Each file is copied under a random
     * 30-character name in the same folder; only when the copy succeeds and exists is the original
     * deleted, and only once it is deleted is it recorded as private and removed from favourites.
     */
    private class AddToPrivateAlbum extends AsyncTask<superAlbum, Void, String> {
        /**
         * The helper and dialog are created in onPreExecute and closed in onPostExecute. dAlbum
         * carries the album from the background step to the UI step.
         */
        superDBHelper superDbHelper;
        Dialog dDialog;
        superAlbum dAlbum;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            superDbHelper = new superDBHelper(dContext);
            dDialog = new Dialog(dContext, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            // The progress dialog cannot be cancelled, so it stays up until onPostExecute
            // dismisses it.
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public String doInBackground(superAlbum... superAlbums) {
            try {
                // The walk runs from the end, so remove(i) shifts only entries already visited.
                // For example, removing index 5 of 8 moves entries 6 and 7, which were already
                // checked.
                for (int i = superConstants.VIDEO_ALBUM_LIST.size() - 1; i >= 0; i--) {
                    // Videos belong to the album when their bucket id equals the selected album's
                    // bucket id.
                    if (superConstants.VIDEO_ALBUM_LIST.get(i).getMediaBucketId().equals(superAlbums[0].getMediaBucketId())) {
                        File sourceFile = new File(superConstants.VIDEO_ALBUM_LIST.get(i).getMediaPath());
                        File privateCopy = new File(sourceFile.getParent() + File.separator + new superRandomStringGenerator(30).nextString());
                        boolean success = superAppUtils.copyFileToOther(sourceFile.getAbsolutePath(), privateCopy.getAbsolutePath());
                        if (success && privateCopy.exists()) {
                            // An original that cannot be deleted stays public, and its copy goes.
                            if (!superAppUtils.deleteFile(dContext, superConstants.VIDEO_ALBUM_LIST.get(i))) {
                                privateCopy.delete();
                                continue;
                            }
                            // The private record stores the original entry together with the new
                            // path of its copy.
                            superDbHelper.addToPrivate(superConstants.VIDEO_ALBUM_LIST.get(i), privateCopy.getAbsolutePath());
                            superDbHelper.removeFromFavorite(superConstants.VIDEO_ALBUM_LIST.get(i).getMediaId());
                            superConstants.VIDEO_ALBUM_LIST.remove(i);
                        }
                    }
                }
                // The album leaves VideoList, which getItemCount reads, in onPostExecute.
                dAlbum = superAlbums[0];
                // "success" is returned once the loop ends, whatever each file's outcome. Videos
                // that failed to move simply stay in VIDEO_ALBUM_LIST.
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null is returned only after an exception, and onPostExecute then leaves VideoList
            // untouched.
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress dialog is dismissed on every outcome, before the result is checked.
            superDialogDismiss.dismissWithCheck(dDialog);
            try {
                superDbHelper.close();
                if (s != null && s.equals("success")) {
                    // The whole album entry leaves VideoList once the loop completes, and the grid
                    // refreshes to match.
                    superConstants.VideoList.remove(dAlbum);
                    notifyDataSetChanged();
                    Toast.makeText(dContext, "Added to private", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every video of the album's bucket in the background. A video that is deleted is also
     * removed from favourites and from VIDEO_ALBUM_LIST. A video that fails to delete is left in
     * place.
     */
    private class DeleteAlbum extends AsyncTask<superAlbum, Void, String> {
        superDBHelper superDbHelper;
        Dialog dDialog;
        superAlbum dAlbum;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            superDbHelper = new superDBHelper(dContext);
            dDialog = new Dialog(dContext, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public String doInBackground(superAlbum... superAlbums) {
            try {
                // As in AddToPrivateAlbum, the backward walk keeps remove(i) from skipping the
                // next entry.
                for (int i = superConstants.VIDEO_ALBUM_LIST.size() - 1; i >= 0; i--) {
                    if (superConstants.VIDEO_ALBUM_LIST.get(i).getMediaBucketId().equals(superAlbums[0].getMediaBucketId())) {
                        if (superAppUtils.deleteFile(dContext, superConstants.VIDEO_ALBUM_LIST.get(i))) {
                            superDbHelper.removeFromFavorite(superConstants.VIDEO_ALBUM_LIST.get(i).getMediaId());
                            superConstants.VIDEO_ALBUM_LIST.remove(i);
                        }
                    }
                }
                dAlbum = superAlbums[0];
                // As with the move, the result does not reflect individual deletion failures.
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            superDialogDismiss.dismissWithCheck(dDialog);
            try {
                superDbHelper.close();
                if (s != null && s.equals("success")) {
                    // The album is removed from VideoList by the object held since the dialog
                    // opened.
                    superConstants.VideoList.remove(dAlbum);
                    notifyDataSetChanged();
                    Toast.makeText(dContext, "Delete successful", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both row layouts must provide these ids, since one holder type serves both view modes.
     */
    static class Viewholder extends RecyclerView.ViewHolder {
        ImageView imgAlbum, imgMore, imgVideo;
        TextView txtAlbum, txtCount;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
            imgAlbum = itemView.findViewById(R.id.imgAlbum);
            txtAlbum = itemView.findViewById(R.id.txtAlbum);
            imgVideo = itemView.findViewById(R.id.imgVideo);
            txtCount = itemView.findViewById(R.id.txtCount);
            imgMore = itemView.findViewById(R.id.imgMore);
        }
    }
}
