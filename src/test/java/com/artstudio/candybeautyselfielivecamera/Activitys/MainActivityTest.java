/*
 * Robolectric tests of the launcher screen. start() builds MainActivity from a launcher intent and
 * runs the main looper, so posted work and fragment changes finish before any assertion. click()
 * presses a view, runs the looper again and takes the next started intent, which is null when
 * nothing was started. The tests check the home screen's state, the intent and extras each home
 * button starts, the downward swipe, the privacy link's need for a handler, up navigation in
 * SubActivity, and where picker answers lead: the editor for one picture, the collage for several.
 */
package com.artstudio.candybeautyselfielivecamera.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.artstudio.candybeautyselfielivecamera.MagicCamera.ui.CameraActivity;
import com.artstudio.candybeautyselfielivecamera.R;
import com.example.gallery.ui.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.GalleryFragment;
import unnamed.HomeFragment;
import unnamed.PhotoCollageFragment2;
import unnamed.ProEditFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt before each test, so no fragment or back stack carries over between tests.
     */
    private MainActivity activity;
    /**
     * Robolectric's view of the activity; it records started intents and delivers activity
     * results.
     */
    private ShadowActivity shadow;

    @Before
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs work the activity posted during setup, such as fragment transactions, before the
        // test reads them.
        ShadowLooper.idleMainLooper();
        shadow = shadowOf(activity);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what was
     * started after the previous one.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadow.getNextStartedActivity();
    }

    @Test
    public void startShowsHomeScreen() {
        // content_main holds whichever screen is current; HomeFragment is the one shown at launch.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
        // The action bar is hidden on the home screen; it shows again once the collage opens.
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        // An animation attached to these two views shows that the home screen's intro animations
        // were started.
        assertNotNull(activity.findViewById(R.id.camera).getAnimation());
        assertNotNull(activity.findViewById(R.id.slide).getAnimation());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        Intent edit = click(R.id.edit);
        assertEquals(new ComponentName(activity, GalleryActivity.class), edit.getComponent());
        // Edit asks the picker for exactly one picture.
        assertEquals(1, edit.getIntExtra("max_select_images", 0));

        Intent collage = click(R.id.collage);
        assertEquals(new ComponentName(activity, GalleryActivity.class), collage.getComponent());
        // Collage allows more than one picture and also sends exact_select_images as 1.
        assertTrue(collage.getIntExtra("max_select_images", 0) > 1);
        assertEquals(1, collage.getIntExtra("exact_select_images", 0));
        // Scrapbook asks for the same maximum as collage.
        assertEquals(collage.getIntExtra("max_select_images", 0), click(R.id.scrapbook).getIntExtra("max_select_images", 0));

        assertEquals(new ComponentName(activity, CameraActivity.class), click(R.id.camera).getComponent());
        Intent folder = click(R.id.folder);
        assertEquals(new ComponentName(activity, SubActivity.class), folder.getComponent());
        // SubActivity picks its screen from the intent's action, which holds the fragment's class
        // name.
        assertEquals(GalleryFragment.class.getName(), folder.getAction());
    }

    @Test
    public void swipeDownOpensCamera() {
        View parent = activity.findViewById(R.id.parent);
        long t = SystemClock.uptimeMillis();
        // A drag that starts at y 50 and ends at y 350, 300 px downwards over 40 ms, along a fixed
        // x of 100.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 350, 0));
        assertEquals(new ComponentName(activity, CameraActivity.class), shadow.getNextStartedActivity().getComponent());
    }

    @Test
    public void privacyLinkOpensOnlyWhenSomethingShowsIt() {
        // Without any activity for an http VIEW intent, the link starts nothing and click returns
        // null.
        assertNull(click(R.id.privacy));
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers a browser activity whose filter accepts ACTION_VIEW with an http scheme in the
        // default category, so the link's intent now resolves.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        assertEquals(AppConstants.privacyPolicyUrl, click(R.id.privacy).getDataString());
    }

    @Test
    public void upArrowLeavesThroughTheScreensOwnBack() {
        // Builds the screen from the very intent the folder button started, so the action picks
        // GalleryFragment.
        SubActivity works = Robolectric.buildActivity(SubActivity.class, click(R.id.folder)).setup().get();
        assertTrue(works.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof GalleryFragment);
        // android.R.id.home is the up arrow; the screen must finish instead of only popping a
        // fragment.
        shadowOf(works).clickMenuItem(android.R.id.home);
        assertTrue(works.isFinishing());
    }

    /**
     * Shapes the answer the picker gives: one path under "selected_images".
     */
    private Intent picked(String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        return new Intent().putStringArrayListExtra("selected_images", paths);
    }

    @Test
    public void editPickOpensEditorOnThePicture() {
        Intent request = click(R.id.edit);
        // receiveResult hands the answer to onActivityResult with the request code of the given
        // request.
        shadow.receiveResult(request, Activity.RESULT_OK, picked("/sdcard/a.jpg"));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(new ComponentName(activity, SubActivity.class), editor.getComponent());
        assertEquals(ProEditFragment.class.getName(), editor.getAction());
        assertEquals("/sdcard/a.jpg", editor.getStringArrayListExtra("selected_images").get(0));
    }

    @Test
    public void backFromCollageReturnsHome() throws Exception {
        // A real 40 x 30 PNG on disk, since the collage screen loads the picked file.
        File picture = new File(activity.getCacheDir(), "p.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent request = click(R.id.collage);
        shadow.receiveResult(request, Activity.RESULT_OK, picked(picture.getPath()));
        // Lets the picture load and the collage fragment replace the home screen.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof PhotoCollageFragment2);
        assertTrue(activity.getSupportActionBar().isShowing());

        // Back from the collage must replace it with HomeFragment, not close the activity.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
    }
}
