/*
 * Tests GalleryActivity through static helpers: reset clears the seeded media rows, addPicture
 * writes a picture and adds its row with a bucket id and album name, addRow adds only a row, start
 * launches the picker, grid and strip return the main list and the selection strip, tap clicks an
 * item and title reads the title. The album view has two columns and counts only rows whose files
 * exist; an album opens into four columns. With a limit of 1 a pick returns at once, with a limit
 * of 2 picks build up in the strip until done, and back steps out one level at a time.
 */
package com.example.gallery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.DeviceMediaStore.addPicture;
import static unnamed.DeviceMediaStore.addRow;
import static unnamed.DeviceMediaStore.grid;
import static unnamed.DeviceMediaStore.start;
import static unnamed.DeviceMediaStore.strip;
import static unnamed.DeviceMediaStore.tap;
import static unnamed.DeviceMediaStore.title;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.artstudio.candybeautyselfielivecamera.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import unnamed.BucketAdapter;
import unnamed.DeviceMediaStore;
import unnamed.ImageSelectAdapter;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * A fresh folder for each test, so picture files from earlier tests never show up.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // The seeded rows are kept in static state, so they are cleared before every test.
        DeviceMediaStore.reset();
    }

    @Test
    public void browseShowsAlbumsWithCountsOfExistingPictures() throws Exception {
        File dir = folder.getRoot();
        addPicture(dir, "a1.png", 1, "Camera");
        addPicture(dir, "a2.png", 1, "Camera");
        // A row whose file does not exist; Camera's count of 2 below shows it is left out.
        addRow(new File(dir, "gone.png").getPath(), 1, "Camera", 100);
        // The file exists but this row's last value is 0, and it is left out as well: four Camera
        // rows give a count of 2.
        addRow(DeviceMediaStore.writePicture(dir, "empty.png").getPath(), 1, "Camera", 0);
        addPicture(dir, "b1.png", 2, "Shots");
        GalleryActivity activity = start(true, 1, 1);

        RecyclerView grid = grid(activity);
        assertTrue(grid.getAdapter() instanceof BucketAdapter);
        // Two columns while albums are shown, against four once an album is opened.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Shots comes first and Camera second.
        View shots = grid.findViewHolderForAdapterPosition(0).itemView;
        View camera = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Shots", ((TextView) shots.findViewById(R.id.text)).getText().toString());
        // The count has a leading space and parentheses, as it follows the album name.
        assertEquals(" (1)", ((TextView) shots.findViewById(R.id.textCount)).getText().toString());
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.text)).getText().toString());
        assertEquals(" (2)", ((TextView) camera.findViewById(R.id.textCount)).getText().toString());
        ImageView cover = (ImageView) shots.findViewById(R.id.image_view_image_select);
        // The album's cover is a bitmap loaded from one of its pictures.
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void browseWithoutPicturesShowsNoItems() throws Exception {
        GalleryActivity activity = start(true, 1, 1);
        // With no rows at all, the empty message replaces the grid.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoItems).getVisibility());
        assertEquals(View.GONE, grid(activity).getVisibility());
    }

    @Test
    public void openAlbumShowsItsPicturesInFourColumns() throws Exception {
        addPicture(folder.getRoot(), "a1.png", 1, "Camera");
        addPicture(folder.getRoot(), "a2.png", 1, "Camera");
        addPicture(folder.getRoot(), "b1.png", 2, "Shots");
        GalleryActivity activity = start(true, 1, 1);
        // Position 1 is Camera, since Shots comes first as in the first test; it holds two
        // pictures.
        tap(grid(activity), 1);

        RecyclerView grid = grid(activity);
        assertTrue(grid.getAdapter() instanceof ImageSelectAdapter);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void pickOneReturnsAtOnce() throws Exception {
        String path = addPicture(folder.getRoot(), "a1.png", 1, "Camera");
        GalleryActivity activity = start(true, 1, 1);
        // The first tap opens the album and the second picks its only picture; with a limit of 1
        // that pick ends the picker.
        tap(grid(activity), 0);
        tap(grid(activity), 0);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList(path), shadow.getResultIntent().getStringArrayListExtra("selected_images"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickSeveralFollowsTapsAndReturnsInOrderChosen() throws Exception {
        for (int i = 0; i < 3; i++) {
            addPicture(folder.getRoot(), "a" + i + ".png", 1, "Camera");
        }
        GalleryActivity activity = start(true, 2, 1);
        // Done with nothing picked only shows a toast and keeps the picker open.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals("Select images", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        tap(grid(activity), 0);
        // Taken after the album opened, so it is the adapter of Camera's pictures.
        ImageSelectAdapter pictures = (ImageSelectAdapter) grid(activity).getAdapter();
        tap(grid(activity), 0);
        tap(grid(activity), 1);
        // Picking shows the strip, one item for each picked picture.
        assertEquals(View.VISIBLE, strip(activity).getVisibility());
        assertEquals(2, strip(activity).getAdapter().getItemCount());
        assertEquals("2 selected", title(activity));

        tap(grid(activity), 2);
        // The limit is 2, so a third pick is refused and the strip stays at two.
        assertEquals("You cannot select more than 2 images", ShadowToast.getTextOfLatestToast());
        assertEquals(2, strip(activity).getAdapter().getItemCount());

        // Tapping a strip item removes it: picture 0 goes, leaving picture 1.
        tap(strip(activity), 0);
        assertEquals(1, strip(activity).getAdapter().getItemCount());
        assertEquals("1 selected", title(activity));
        tap(grid(activity), 2);

        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result lists picture 1 then picture 2, the order they were picked in.
        assertEquals(Arrays.asList(pictures.images.get(1).path, pictures.images.get(2).path),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("selected_images"));
    }

    @Test
    public void backGoesToAlbumsThenClearsSelectionThenLeaves() throws Exception {
        addPicture(folder.getRoot(), "a1.png", 1, "Camera");
        GalleryActivity activity = start(true, 2, 1);
        tap(grid(activity), 0);
        // With a limit of 2 one pick does not return, so a selection is kept.
        tap(grid(activity), 0);

        // The first back goes to the albums and keeps the selection.
        activity.onBackPressed();
        assertTrue(grid(activity).getAdapter() instanceof BucketAdapter);
        assertEquals("1 selected", title(activity));
        // The second back clears the selection and resets the title.
        activity.onBackPressed();
        assertEquals("Gallery", title(activity));
        assertEquals(View.GONE, strip(activity).getVisibility());
        assertFalse(activity.isFinishing());
        // Only the third back leaves.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionClosesThePicker() throws Exception {
        // With false the permission is not yet granted, so a request is waiting.
        GalleryActivity activity = start(false, 1, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Answers that request as the system does when the user refuses.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
