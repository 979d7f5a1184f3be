/*
 * Robolectric tests with native graphics covering three jobs. First, opening or receiving a photo
 * from another app in ExploreIntentActivity and using its edit, set-as, share and delete actions,
 * including copying a photo from a provider that has no file path. Second, filtering, cropping to
 * 1:1, flipping, rotating and saving in the editor and crop screens. Third, how crop behaves when
 * the image is missing. The helpers launch activities from intents, look up a file's MediaStore
 * uri and compare pixel colours. waitFor polls the main looper for work that crop loads in the
 * background. The crop result reaches the test through the static superConstants.dCropBitmap.
 */
package com.valberen.hdgallery.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.valberen.hdgallery.gallery2020.host.Host;
import com.valberen.hdgallery.gallery2020.supermodel.superCrop;
import com.valberen.hdgallery.gallery2020.superactivity.ExploreIntentActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superCropActivity2;
import com.valberen.hdgallery.gallery2020.superactivity.superEditorActivity;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superDataBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreEditorTest {

    @Before
    public void setUp() {
        // Each test starts from freshly installed stub storage, because some tests delete files or
        // add saved images.
        Host.install();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds plus the idling time. Each pass
     * runs the main-thread work that background loading posted. The final assert turns a timeout
     * into a test failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setClass writes the component into the caller's intent, so an action-only intent still
        // launches the wanted activity. setup() brings it to resumed.
        return Robolectric.buildActivity(type, intent.setClass(ApplicationProvider.getApplicationContext(), type)).setup().get();
    }

    /**
     * Finds the MediaStore row whose DATA column equals the absolute path and builds its content
     * uri from the _ID in column 0. The assertTrue fails when no row exists, so a call also proves
     * a file was indexed. try-with-resources closes the cursor.
     */
    private static Uri mediaUri(File file) {
        try (Cursor c = ApplicationProvider.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            assertTrue(c.moveToFirst());
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha. For example,
     * (100,100,100) against (110,105,100) gives 15, which counts as near; against (110,110,110) it
     * gives 30, which does not.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static superCropActivity2 launchCrop(File photo) {
        return launch(superCropActivity2.class, new Intent().putExtra(superConstants.INT_imgPath, photo.getAbsolutePath()));
    }

    /** Job 1: a photo opened (VIEW) or sent (SEND) from another app shows, and its actions act on it. */
    @Test
    public void photoFromAnotherAppShowsAndActs() {
        File photo = new File(Host.storage(), "Camera/IMG_001.jpg");
        // The intents carry this content uri, not the file path.
        Uri uri = mediaUri(photo);
        ExploreIntentActivity sent = launch(ExploreIntentActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri));
        assertNotNull(((ImageView) sent.findViewById(R.id.ivImage)).getDrawable());
        sent.findViewById(R.id.llEdit).performClick();
        Intent edit = shadowOf(sent).getNextStartedActivity();
        assertEquals(superEditorActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the file path that the activity resolved from the uri.
        assertEquals(photo.getAbsolutePath(), edit.getStringExtra(superConstants.INT_imgPath));

        // A view with no MIME type takes the provider's; an intent with no action opens empty.
        ExploreIntentActivity untyped = launch(ExploreIntentActivity.class, new Intent(Intent.ACTION_VIEW).setData(uri));
        // The activity shows the image even though this VIEW intent carries only data and no type.
        assertNotNull(((ImageView) untyped.findViewById(R.id.ivImage)).getDrawable());
        // Nothing is asserted here: the launch must simply not throw for an intent without an
        // action or data.
        launch(ExploreIntentActivity.class, new Intent());

        ExploreIntentActivity viewed = launch(ExploreIntentActivity.class, new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg"));
        assertNotNull(((ImageView) viewed.findViewById(R.id.ivImage)).getDrawable());
        viewed.findViewById(R.id.llPrint).performClick();
        shadowOf(viewed).clickMenuItem(R.id.menu_set);
        // The next started intent is treated as a wrapper whose EXTRA_INTENT holds the ATTACH_DATA
        // intent pointing at the same uri.
        Intent setAs = shadowOf(viewed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(uri, setAs.getData());
        shadowOf(viewed).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(viewed).getNextStartedActivity();
        // Share may start the intent directly or wrap it in a chooser, so both forms are unwrapped
        // before reading it.
        Intent shared = Intent.ACTION_CHOOSER.equals(share.getAction()) ? share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        ArrayList<Uri> streams = shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(streams.contains(uri));

        viewed.findViewById(R.id.llDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the app's own delete dialog removes the file from disk and closes the screen.
        dialog.findViewById(R.id.txtDialogConfirm).performClick();
        assertFalse(photo.exists());
        assertTrue(viewed.isFinishing());
    }

    /** A photo shared by another app's own provider (no DATA column) is copied, so its actions still have a file. */
    @Test
    public void photoFromOtherProviderIsCopied() {
        File photo = new File(Host.storage(), "Pictures/plain.jpg");
        // A FileProvider uri has no DATA column, so the activity must copy the content to a file
        // of its own before it can edit it.
        Uri uri = FileProvider.getUriForFile(ApplicationProvider.getApplicationContext(), "com.valberen.hdgallery.gallery2020.provider", photo);
        ExploreIntentActivity sent = launch(ExploreIntentActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri));
        sent.findViewById(R.id.llEdit).performClick();
        File copy = new File(shadowOf(sent).getNextStartedActivity().getStringExtra(superConstants.INT_imgPath));
        assertEquals(photo.length(), copy.length());
        // File equality compares paths, so this proves the editor got a different file with the
        // same length as the original.
        assertNotEquals(photo, copy);
    }

    /** Job 2: the editor filters the photo, takes a 1:1 crop (frame dragged smaller) and saves it to the albums. */
    @Test
    public void editorFiltersCropsSquareAndSaves() throws Exception {
        File photo = new File(Host.storage(), "Camera/IMG_002.jpg");
        superEditorActivity editor = launch(superEditorActivity.class, new Intent().putExtra(superConstants.INT_imgPath, photo.getAbsolutePath()));
        ImageView image = editor.findViewById(R.id.imgEditor);
        Bitmap before = shown(image);
        RecyclerView filters = editor.findViewById(R.id.recyclerViewFilter);
        // The filter at adapter position 1 must be laid out and visible before it is clicked.
        View mono1 = filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgFilter);
        assertTrue(mono1.isShown());
        mono1.performClick();
        // The centre pixel must change beyond the near() threshold, and after the filter its red
        // and blue must agree within 2, as a grey-looking result would.
        int x = before.getWidth() / 2, y = before.getHeight() / 2, mono = shown(image).getPixel(x, y);
        assertFalse(near(before.getPixel(x, y), mono));
        assertEquals(Color.red(mono), Color.blue(mono), 2);

        editor.findViewById(R.id.txtCrop).performClick();
        Intent cropIntent = shadowOf(editor).getNextStartedActivity();
        superCropActivity2 crop = launch(superCropActivity2.class, cropIntent);
        // Crop decodes the image asynchronously, so the test waits until the bitmap field is set.
        waitFor(() -> crop.dOriginalBitmap != null);
        ArrayList<superCrop> ratios = superDataBinder.fetchCrop();
        // Searches from index 1 for the first ratio whose left equals its right, which is the 1:1
        // entry. With no such entry the search runs past the end and throws.
        int square = 1;
        while (ratios.get(square).getLeft() != ratios.get(square).getRight()) square++;
        RecyclerView chips = crop.findViewById(R.id.recyclerViewCrop);
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so the chip
        // is scrolled into view and layout is run before its holder is looked up.
        chips.scrollToPosition(square);
        shadowOf(Looper.getMainLooper()).idle();
        chips.findViewHolderForAdapterPosition(square).itemView.findViewById(R.id.border).performClick();
        // The 1:1 frame is the widest centred square; drag its top-left corner halfway in.
        View view = crop.dCropImageView;
        Bitmap original = crop.dOriginalBitmap;
        // Scales the bitmap to fit the view, never above 1, and places the square frame in the
        // centre. For example, a 1000x750 bitmap in a 500x500 view gives s = min(1, 0.5, 0.667) =
        // 0.5, side = 750 * 0.5 = 375, and left = top = (500 - 375) / 2 = 62.5.
        float s = Math.min(1f, Math.min(view.getWidth() / (float) original.getWidth(), view.getHeight() / (float) original.getHeight()));
        float side = Math.min(original.getWidth(), original.getHeight()) * s;
        float left = (view.getWidth() - side) / 2, top = (view.getHeight() - side) / 2;
        long t = SystemClock.uptimeMillis();
        // A single drag moves the frame's top-left corner half a side right and a third of a side
        // down. The expected crop is half the short edge wide, to within 3 px, and stays square
        // because of the 1:1 ratio.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, left + side / 2, top + side / 3, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, left + side / 2, top + side / 3, 0));
        shadowOf(crop).clickMenuItem(R.id.menu_done);
        shadowOf(Looper.getMainLooper()).idle();
        // Crop hands its result over through the static field, not through the result intent.
        Bitmap cropped = superConstants.dCropBitmap;
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertEquals(Math.min(original.getWidth(), original.getHeight()) / 2f, cropped.getWidth(), 3);
        assertTrue(crop.isFinishing());

        // The test delivers crop's RESULT_OK to the editor by hand, because the two activities
        // were built separately.
        shadowOf(editor).receiveResult(cropIntent, Activity.RESULT_OK, null);
        Bitmap result = shown(image);
        assertEquals(result.getWidth(), result.getHeight());
        editor.findViewById(R.id.txtSave).performClick();
        // Exactly one file must now be in the save folder. listFiles returns null if that path is
        // not a directory, which would make this line throw.
        File[] saved = new File(superConstants.EXTERNAL_DIRECTORY).listFiles();
        assertEquals(1, saved.length);
        // The saved image must also have a MediaStore row, or the lookup's assert fails.
        mediaUri(saved[0]);
        assertTrue(editor.isFinishing());
    }

    /** Job 2: flip mirrors the photo and rotate turns the crop by 90 degrees. */
    @Test
    public void cropFlipsAndRotates() throws Exception {
        superCropActivity2 crop = launchCrop(new File(Host.storage(), "Camera/IMG_001.jpg"));
        waitFor(() -> crop.dOriginalBitmap != null);
        Bitmap original = crop.dOriginalBitmap;
        // The size of the unflipped image, which the flip and rotation checks measure against.
        int w = original.getWidth(), h = original.getHeight();
        crop.findViewById(R.id.llFlip).performClick();
        Bitmap flipped = crop.dOriginalBitmap;
        assertNotEquals(original, flipped);
        // A horizontal mirror sends column x to w - 1 - x, so column 2 must reappear at w - 3.
        assertTrue(near(original.getPixel(2, h / 3), flipped.getPixel(w - 3, h / 3)));
        crop.findViewById(R.id.llRotate1).performClick();
        shadowOf(crop).clickMenuItem(R.id.menu_done);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap rotated = superConstants.dCropBitmap;
        // A quarter turn swaps width and height, to within 1 px.
        assertEquals(h, rotated.getWidth(), 1);
        assertEquals(w, rotated.getHeight(), 1);
        // This pins the turn to clockwise, where (x, y) goes to (h - 1 - y, x). The flipped pixel
        // at (w/3, h - 3) lands at (2, w/3), since h - 1 - (h - 3) = 2.
        assertTrue(near(flipped.getPixel(w / 3, h - 3), rotated.getPixel(2, w / 3)));
    }

    /** Job 3: with no image loaded, or one that fails to load, crop neither crashes nor returns a result. */
    @Test
    public void cropWithoutImageDoesNotCrash() throws Exception {
        // The path names a file that does not exist, so no bitmap ever loads. Flip, rotate and
        // done must all cope with that and not throw.
        superCropActivity2 crop = launchCrop(new File(Host.storage(), "Camera/missing.jpg"));
        crop.findViewById(R.id.llFlip).performClick();
        crop.findViewById(R.id.llRotate1).performClick();
        shadowOf(crop).clickMenuItem(R.id.menu_done);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Image crop failed.", ShadowToast.getTextOfLatestToast());
        // Done without an image shows the failure toast and keeps the screen open.
        assertFalse(crop.isFinishing());
        // The AlertDialog appears only after the failed load, so the test polls for it. Its
        // positive button closes the screen, and no crop bitmap is published.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crop.isFinishing());
        assertEquals(null, superConstants.dCropBitmap);
    }
}
