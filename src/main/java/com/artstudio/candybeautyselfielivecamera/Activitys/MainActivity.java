/*
 * Hosts the home screen and the two collage fragments, and turns each home choice into a picker
 * request or a new screen. openScreen starts the gallery picker with a request code.
 * onActivityResult then either opens the editor in a SubActivity, swaps in a collage fragment, or
 * hands new pictures or a bitmap to whichever collage fragment is visible. A collage fragment
 * calls onCollageOpened so the menu shows Done. Back presses go to a visible collage fragment
 * before the activity handles them.
 */
package com.artstudio.candybeautyselfielivecamera.Activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;

import com.artstudio.candybeautyselfielivecamera.MagicCamera.ui.CameraActivity;
import com.artstudio.candybeautyselfielivecamera.R;
import com.example.gallery.ui.GalleryActivity;

import java.util.ArrayList;

import unnamed.GalleryFragment;
import unnamed.HomeFragment;
import unnamed.HostActivity;
import unnamed.PhotoCollageFragment;
import unnamed.PhotoCollageFragment2;
import unnamed.PreframeLoader;
import unnamed.ProEditFragment;

/**
 * The launcher: shows the home screen and the collage screens, and routes the picker's results.
 */
public class MainActivity extends HostActivity {
    public static String sharedValue;

    /**
     * Request codes sent with the picker and matched in onActivityResult, which also handles codes
     * 501 and 101 started elsewhere.
     */
    private static final int REQUEST_EDIT = 1;
    private static final int REQUEST_COLLAGE = 2;
    private static final int REQUEST_SCRAP_BOOK = 3;

    /**
     * Set by onCollageOpened and read when the menu is rebuilt; nothing in this class sets it back
     * to false.
     */
    private boolean collageOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Looks up the platform dimen by name; 0 means it was not found, and statusBarHeight then
        // keeps its old value. AnimationFrame.getSize subtracts this height from the space a frame
        // canvas may take.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            HostActivity.statusBarHeight = getResources().getDimensionPixelSize(id);
        }
        // Only on a fresh start; after recreation the fragment manager restores the fragment that
        // was shown, so adding home again would stack a second one.
        if (savedInstanceState == null) {
            replaceFragment(HomeFragment.class.getName(), null, null);
        }
    }

    /**
     * An unknown key does nothing. CAMERA and CAMERA2 open the same camera screen, and FOLDER
     * shows GalleryFragment in a SubActivity.
     */
    public void openScreen(String screen) {
        switch (screen) {
            case "EDIT":
                pickImages(1, REQUEST_EDIT);
                break;
            case "COLLAGE":
                // Collage and scrapbook let the user pick up to as many pictures as the largest
                // template holds.
                pickImages(largestTemplateCount(), REQUEST_COLLAGE);
                break;
            case "ACTION_SCRAP_BOOK":
                pickImages(largestTemplateCount(), REQUEST_SCRAP_BOOK);
                break;
            case "CAMERA":
            case "CAMERA2":
                startActivity(new Intent(this, CameraActivity.class));
                break;
            case "FOLDER":
                startSubActivity(GalleryFragment.class.getName(), null);
                break;
        }
    }

    /**
     * Multi-select is always switched on, even for EDIT, where the maximum of 1 limits it to one
     * picture.
     */
    private void pickImages(int maxImages, int requestCode) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("is_multi_select", true);
        intent.putExtra("max_select_images", maxImages);
        intent.putExtra("exact_select_images", 1);
        startActivityForResult(intent, requestCode);
    }

    /** The largest picture count that the frame data has templates for. */
    private int largestTemplateCount() {
        int count = 1;
        // Probes counts 2, 3, … and stops at the first count whose first frame set has no frames.
        // Example: templates exist for 2 to 6 pictures and count 7 is empty, so it returns 6; if
        // count 2 is already empty, it returns 1.
        while (!PreframeLoader.getInstance().loadFramesOfType(this, count + 1).frameSets.get(0).frames.isEmpty()) {
            count++;
        }
        return count;
    }

    /** A collage screen asks for its action-bar items: Done, its only way to share. */
    public void onCollageOpened() {
        collageOpened = true;
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The super call builds the items first, so this only toggles Done, which stays hidden
        // until a collage screen has opened.
        setDoneVisible(collageOpened);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current screen as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Looked up by class-name tag; each is null when that fragment is not added.
        PhotoCollageFragment2 collage = (PhotoCollageFragment2) getSupportFragmentManager().findFragmentByTag(PhotoCollageFragment2.class.getName());
        PhotoCollageFragment scrapBook = (PhotoCollageFragment) getSupportFragmentManager().findFragmentByTag(PhotoCollageFragment.class.getName());
        switch (requestCode) {
            case REQUEST_EDIT:
                // The picker's extras become the editor fragment's arguments, and the editor runs
                // in a SubActivity.
                startSubActivity(ProEditFragment.class.getName(), data.getExtras());
                break;
            case REQUEST_COLLAGE:
                replaceFragment(PhotoCollageFragment2.class.getName(), "collage", data.getExtras());
                break;
            case REQUEST_SCRAP_BOOK:
                replaceFragment(PhotoCollageFragment.class.getName(), "scrapbook", data.getExtras());
                break;
            // The result's "selected_images" paths go to the visible collage fragment, with
            // PhotoCollageFragment2 checked first; if neither is visible, the result is dropped.
            case 501:
                ArrayList<String> paths = data.getStringArrayListExtra("selected_images");
                if (collage != null && collage.isVisible()) {
                    collage.replaceCellImage(paths);
                } else if (scrapBook != null && scrapBook.isVisible()) {
                    scrapBook.replaceStickerImage(paths);
                }
                break;
            // The bitmap comes from HostActivity.sharedState, not from the intent, and goes to the
            // visible fragment in the same order as above.
            case 101:
                Bitmap bitmap = HostActivity.sharedState.bitmap;
                if (collage != null && collage.isVisible()) {
                    collage.setCellBitmap(bitmap);
                } else if (scrapBook != null && scrapBook.isVisible()) {
                    scrapBook.onStickerBitmapReady(bitmap);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        PhotoCollageFragment2 collage = (PhotoCollageFragment2) getSupportFragmentManager().findFragmentByTag(PhotoCollageFragment2.class.getName());
        PhotoCollageFragment scrapBook = (PhotoCollageFragment) getSupportFragmentManager().findFragmentByTag(PhotoCollageFragment.class.getName());
        // A visible collage fragment handles back itself; the activity handles back only when
        // neither collage fragment is visible.
        if (collage != null && collage.isVisible()) {
            collage.goBack();
        } else if (scrapBook != null && scrapBook.isVisible()) {
            scrapBook.handleBackPress();
        } else {
            super.onBackPressed();
        }
    }
}
