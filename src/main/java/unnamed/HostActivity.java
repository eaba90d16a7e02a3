/*
 * Base activity that hosts editing fragments in R.id.content_main, launches SubActivity screens by
 * fragment class name, and routes action bar items to whichever known fragment is visible. The
 * menu item fields are filled in onCreateOptionsMenu, so the visibility setters do nothing until
 * the menu exists. The done, delete and reset handlers look fragments up by their class name as
 * tag, which is the tag replaceFragment assigns. statusBarHeight and sharedState are static, so
 * every instance shares one value of each.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.artstudio.candybeautyselfielivecamera.Activitys.MainActivity;
import com.artstudio.candybeautyselfielivecamera.Activitys.SubActivity;
import com.artstudio.candybeautyselfielivecamera.R;

public class HostActivity extends BaseActivity {
    public static int statusBarHeight = 0;
    public static VectorPath sharedState;
    protected MenuItem doneItem;
    protected MenuItem homeItem;
    protected MenuItem resetItem;
    protected MenuItem deleteItem;

    /**
     * Puts a fresh instance of the named fragment into the content area, tagged with its class
     * name.
     */
    public void replaceFragment(String className, String backStackName, Bundle args) {
        // Avoid adding one fragment on top of itself
        Fragment existing = this.getSupportFragmentManager().findFragmentByTag(className);
        // A fragment already holding this tag is removed in its own transaction first, so the
        // replace below does not leave an older copy of the same class behind.
        if (existing != null) {
            this.getSupportFragmentManager().beginTransaction().remove(existing).commit();
        }

        // Fragment.instantiate creates the class by reflection through its no-argument constructor
        // and attaches args as its arguments.
        Fragment f = Fragment.instantiate(this, className, args);
        // A non-null backStackName records the replace so Back returns to the previous fragment;
        // null commits with no back stack entry.
        if (backStackName != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, f, className).addToBackStack(backStackName).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, f, className).commit();
        }
    }

    /**
     * SubActivity receives the fragment class name as the intent action and args as extras; the
     * result comes back to onActivityResult under requestCode.
     */
    public void startSubActivityForResult(String className, Bundle args, int requestCode) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(className);
        if (args != null) {
            intent.putExtras(args);
        }
        this.startActivityForResult(intent, requestCode);
        // The slide animation is set right after starting the activity, which is when
        // overridePendingTransition applies to that transition.
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Same launch as startSubActivityForResult, without waiting for a result.
     */
    public void startSubActivity(String className, Bundle args) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(className);
        if (args != null) {
            intent.putExtras(args);
        }
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public void setDeleteVisible(boolean visible) {
        // Menu item references stay null until onCreateOptionsMenu runs, so any earlier call to
        // these setters is silently ignored.
        if(deleteItem != null) {
            deleteItem.setVisible(visible);
        }
    }
    
    public void setResetVisible(boolean visible) {
        if(resetItem != null) {
            resetItem.setVisible(visible);
        }
    }
    
    public void setDoneVisible(boolean visible) {
        if(doneItem != null) {
            doneItem.setVisible(visible);
        }
    }

    public void setHomeVisible(boolean visible) {
        if(homeItem != null) {
            homeItem.setVisible(visible);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // An id missing from menu_main leaves its field null, which the setters tolerate.
        doneItem = menu.findItem(R.id.action_done);
        homeItem = menu.findItem(R.id.action_home);
        resetItem = menu.findItem(R.id.action_reset);
        deleteItem = menu.findItem(R.id.action_delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled case returns true to consume the event; anything else goes to the
        // superclass.
        int id = item.getItemId();
        switch (id) {
            // The action bar's up arrow behaves like Back.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_done:
                // call done on current fragment
                PhotoCollageFragment2 collage2 = (PhotoCollageFragment2) getSupportFragmentManager().findFragmentByTag(PhotoCollageFragment2.class.getName());
                PhotoCollageFragment collage = (PhotoCollageFragment) getSupportFragmentManager().findFragmentByTag(PhotoCollageFragment.class.getName());
                CropFragment crop = (CropFragment) getSupportFragmentManager().findFragmentByTag(CropFragment.class.getName());
                FilterFragment filter = (FilterFragment) getSupportFragmentManager().findFragmentByTag(FilterFragment.class.getName());
                ProEditFragment proEdit = (ProEditFragment) getSupportFragmentManager().findFragmentByTag(ProEditFragment.class.getName());
                TextEditFragment textEdit = (TextEditFragment) getSupportFragmentManager().findFragmentByTag(TextEditFragment.class.getName());
                // Fragments are checked in a fixed order and only the first one found and visible
                // gets the action; if both collage fragments were visible, only
                // PhotoCollageFragment2 would share. In the text editor, done acts as back.
                if (collage2 != null && collage2.isVisible()) {
                    collage2.shareFrame();
                } else if (collage != null && collage.isVisible()) {
                    collage.shareFrame();
                } else if (crop != null && crop.isVisible()) {
                    crop.onSaveClicked();
                } else if (filter != null && filter.isVisible()) {
                    filter.attachRenderCallback();
                } else if (proEdit != null && proEdit.isVisible()) {
                    proEdit.saveEdit();
                } else if (textEdit != null && textEdit.isVisible()) {
                    textEdit.onBackPressed();
                }
                return true;

            case R.id.action_home:
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP finishes any activities above an existing MainActivity in this task
                // instead of stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;

            case R.id.action_delete:
                GalleryFragment gallery = (GalleryFragment) getSupportFragmentManager().findFragmentByTag(GalleryFragment.class.getName());
                // Delete reaches GalleryFragment only while it is visible; otherwise the item is
                // consumed with no effect.
                if (gallery != null && gallery.isVisible()) {
                    gallery.onDeleteRequested();
                }
                return true;

            case R.id.action_reset:
                ProEditFragment proEdit2 = (ProEditFragment) getSupportFragmentManager().findFragmentByTag(ProEditFragment.class.getName());
                // Reset applies only to a visible ProEditFragment.
                if (proEdit2 != null && proEdit2.isVisible()) {
                    proEdit2.onResetRequested();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean isNetworkConnected() {
        boolean isConnected = false;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // devices without a mobile (or wifi) radio report no info for that type
        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Reports true when either the mobile or the wifi network is CONNECTED; only these two
        // types are consulted.
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            isConnected = true;
        } else {
            isConnected = false;
        }
        return isConnected;
    }
}
