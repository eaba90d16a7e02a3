/*
 * Hosts one fragment, chosen by class name through the intent's action, with the intent's extras
 * as its arguments. Fragments call the hooks below to choose which action-bar items show. Each
 * hook stores three flags and invalidates the menu, and onCreateOptionsMenu then applies them.
 * Back presses go to the current fragment's own handler by its type, and a 101 result passes the
 * shared bitmap to ProEditFragment.
 */
package com.artstudio.candybeautyselfielivecamera.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.artstudio.candybeautyselfielivecamera.R;

import unnamed.GalleryFragment;
import unnamed.HostActivity;
import unnamed.ProEditFragment;
import unnamed.ShareFragment;
import unnamed.TextEditFragment;

/**
 * Shows the fragment whose class name is the intent's action, with the intent's extras as its
 * arguments.
 */
public class SubActivity extends HostActivity {
    /** The action-bar items of the screen shown; its fragment's hook sets them before the menu exists. */
    private boolean showDone = true;
    /**
     * Both start false, so until a hook runs only Done shows.
     */
    private boolean showHome;
    private boolean showReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action holds a fragment class name; for example, CameraActivity sets
        // ProEditFragment's name here. After recreation the fragment manager restores the fragment
        // instead.
        if (savedInstanceState == null) {
            replaceFragment(getIntent().getAction(), null, getIntent().getExtras());
        }
    }

    public void onGalleryOpened() {
        showItems(false, false, false);
    }

    public void onShareScreenOpened() {
        showItems(false, true, false);
    }

    public void onEditStarted() {
        showItems(true, false, true);
    }

    public void setupToolbar() {
        showItems(true, false, false);
    }

    /**
     * The arguments are in the order done, home, reset; for example, onEditStarted shows Done and
     * Reset and hides Home.
     */
    private void showItems(boolean done, boolean home, boolean reset) {
        showDone = done;
        showHome = home;
        showReset = reset;
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setDoneVisible(showDone);
        setHomeVisible(showHome);
        setResetVisible(showReset);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ProEditFragment proEdit = (ProEditFragment) getSupportFragmentManager().findFragmentByTag(ProEditFragment.class.getName());
        // The bitmap is forwarded only when all three hold, and it is read from
        // HostActivity.sharedState, not from the intent.
        if (requestCode == 101 && resultCode == RESULT_OK && proEdit != null) {
            proEdit.setResultBitmap(HostActivity.sharedState.bitmap);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment is found by its container, whatever its tag, so any fragment type not
        // listed falls back to the default back behaviour.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_main);
        if (fragment instanceof GalleryFragment) {
            ((GalleryFragment) fragment).handleBack();
        } else if (fragment instanceof ShareFragment) {
            ((ShareFragment) fragment).handleBack();
        } else if (fragment instanceof ProEditFragment) {
            ((ProEditFragment) fragment).handleBack(true);
        } else if (fragment instanceof TextEditFragment) {
            ((TextEditFragment) fragment).onBackNavigate();
        } else {
            super.onBackPressed();
        }
    }
}
