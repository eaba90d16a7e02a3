/*
 * Hosts the photo-picker screen. On creation it sets up the toolbar with the default title font,
 * requests a banner ad that is shown only while a mobile or Wi-Fi network is connected, and reads
 * the selection limits from the launching Intent. Once write-storage permission is held, it shows
 * PhotoPickerFragment. If the permission is missing, onCreate requests it with code 101, and
 * onRequestPermissionsResult then either shows the fragment or finishes with RESULT_CANCELED. The
 * fragment's class name serves as its tag, which lets the done menu action and back presses find
 * it and hand work to it.
 */
package com.example.gallery.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.artstudio.candybeautyselfielivecamera.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.BaseActivity;
import unnamed.PhotoPickerFragment;

/**
 * 相册选择界面
 */
public class GalleryActivity extends BaseActivity {

    public final boolean allowCamera = false;
    public final boolean showAds = true;
    public final boolean hideGifs = false;

    private Toolbar toolbar;
    AdView adView;

    public boolean multiSelect; //是否为多选模式
    /**
     * Stays 1 unless the Intent carries max_select_images, and at 1 the done button stays hidden
     * even in multi-select mode.
     */
    public int maxSelectImages = 1;//最多可选择的图片数量
    public int exactSelectImages = 0;//指定选择的图片数量
    /**
     * Null until onCreateOptionsMenu runs.
     */
    protected MenuItem doneItem; //多选模式下显示的完成按钮

    /**
     * Reads the Toolbar's private mTitleTextView field by reflection. Any failure is caught and
     * logged, including a missing field or a null title that makes setTypeface throw. In those
     * cases the method returns null, or the view if it was fetched before the error.
     */
    protected TextView applyTitleFont() { //改变了title的字体
        Toolbar toolbar = this.toolbar;
        TextView title = null;
        try {
            //得到toolbar的Title然后可以更改里面的属性比如字体
            Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            title = (TextView) titleField.get(toolbar);

            //使用默认字体
            Typeface titleFont = Typeface.DEFAULT;
            title.setTypeface(titleFont);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy must wrap the context in attachBaseContext, before any layout is inflated,
        // so that its font handling reaches the inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase)); //用Calligraphy包裹上下文
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // setSupportActionBar must run before getSupportActionBar, which returns null until an
        // action bar is set.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.gallery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyTitleFont();

        adView = (AdView) findViewById(R.id.adView);
        //添加广告
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();
        adView.loadAd(adRequest);
        // Visibility is decided once here and stays that way until updateAdVisibility is called
        // again.
        updateAdVisibility(); //根据网络状态显示或隐藏广告

        // Each extra is read only when present, so an Intent without it keeps the field's default
        // (false, 1 or 0).
        if (getIntent() != null && getIntent().hasExtra("is_multi_select")) {
            multiSelect = getIntent().getBooleanExtra("is_multi_select", false);
        }
        if (getIntent() != null && getIntent().hasExtra("max_select_images")) {
            maxSelectImages = getIntent().getIntExtra("max_select_images", 1);
        }
        if (getIntent() != null && getIntent().hasExtra("exact_select_images")) {
            exactSelectImages = getIntent().getIntExtra("exact_select_images", 0);
        }

        // When permission is missing, checkStoragePermission starts the request and returns false.
        // The fragment is then shown from onRequestPermissionsResult instead.
        if (checkStoragePermission(this)) {
            showFragment(PhotoPickerFragment.class.getName(), null, null);
        }
    }

    public void updateAdVisibility() {
        if (isNetworkConnected()) { //如果是已经连接网络
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //没有对应网络类型的设备返回null
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only mobile and Wi-Fi are checked, so any other network type counts as disconnected.
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Any existing fragment with this tag is removed in its own transaction. A fresh instance with
     * params as its arguments then replaces the content of R.id.content_main. Only a non-null
     * backStackName puts the replace on the back stack, so the call from onCreate, which passes
     * null, adds no entry.
     */
    public void showFragment(String fragmentTag, String backStackName, Bundle params) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        // The class named by fragmentTag needs a public no-argument constructor for instantiate to
        // create it.
        fragment = Fragment.instantiate(this, fragmentTag, params);
        if (backStackName != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment, fragmentTag).addToBackStack(backStackName).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment, fragmentTag).commit();
        }
    }

    public void setDoneVisible(boolean visible) {
        // Calls that come before the menu is inflated do nothing.
        if (doneItem != null) {
            doneItem.setVisible(visible);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        // Cached so that setDoneVisible can change the item later. onPrepareOptionsMenu sets its
        // first visibility.
        doneItem = menu.findItem(R.id.action_done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        boolean result = false;
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            case R.id.action_done:
                PhotoPickerFragment fragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag(PhotoPickerFragment.class.getName());
                // The done action counts as handled even when no visible picker is found, in which
                // case nothing is confirmed.
                if (fragment != null && fragment.isVisible()) {
                    fragment.confirmSelection();
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * 仅在多选且可选数量大于1时显示完成按钮
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs each time the menu is prepared, for example multiSelect true with max 3 shows the
        // item, while max 1 hides it.
        setDoneVisible(multiSelect && maxSelectImages > 1);
        return true;
    }

    @Override
    public void onBackPressed() {
        // While the picker is visible, back (and the home button, which comes here) goes to the
        // picker's own back: bucket grid, selection, then leave.
        PhotoPickerFragment fragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag(PhotoPickerFragment.class.getName());
        if (fragment != null && fragment.isVisible()) {
            fragment.onBackPressed();
        } else {
            // Reached when no visible picker exists, for example before permission is granted.
            super.onBackPressed();
        }
    }

    /**
     *  权限申请返回结果
     **/
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Matches the request code passed in checkStoragePermission.
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted.
                    showFragment(PhotoPickerFragment.class.getName(), null, null);
                } else { //否则关闭当前界面
                    Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    // The caller receives RESULT_CANCELED with an empty Intent, so no selection
                    // comes back.
                    setResult(Activity.RESULT_CANCELED, new Intent());
                    supportFinishAfterTransition();
                }
                break;
            }
        }
    }

    public boolean checkStoragePermission(Context context) { //在API23以上已经要求动态权限申请
        boolean result = true;
        if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The context must be a BaseActivity, or this cast throws. onCreate passes this
            // activity.
            ActivityCompat.requestPermissions((BaseActivity) context, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 101);
            result = false;
        }
        return result;
    }

    private boolean hasPermission(Context context, String permission) {
        // Before API 23, permissions are granted at install, so the check passes without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }
}
