package com.artstudio.candybeautyselfielivecamera.MagicCamera.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.artstudio.candybeautyselfielivecamera.Activitys.SubActivity;

import java.io.File;
import java.util.ArrayList;

import unnamed.ProEditFragment;

/**
 * The camera screen. The system's capture intent takes the picture into a file in the app's cache
 * (shared with the camera app through the FileProvider at PACKAGE.fileprovider);
 * the picture then opens in the editor with "Camera" true. When the editor comes back with state 2
 * (the picture was left unsaved and deleted), the next picture is taken; otherwise the screen
 * closes.
 */
public class CameraActivity extends Activity {

    /**
     * Static, so ProEditFragment can set it: 2 means the user left a camera picture unsaved.
     */
    public static int state = 0;

    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_EDIT = 2;

    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
            // Recreated while the camera or the editor was in front: keep waiting for its result.
            photoFile = new File(savedInstanceState.getString("photo"));
        } else {
            takePicture();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photo", photoFile.getPath());
        }
    }

    private void takePicture() {
        state = 0;
        photoFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the picture through this URI; the grant lets it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == RESULT_OK && photoFile.length() > 0) {
                ArrayList<String> images = new ArrayList<>();
                images.add(photoFile.getPath());
                Intent intent = new Intent(this, SubActivity.class);
                intent.setAction(ProEditFragment.class.getName());
                intent.putStringArrayListExtra("selected_images", images);
                intent.putExtra("Camera", true);
                startActivityForResult(intent, REQUEST_EDIT);
            } else {
                // No picture: the camera was cancelled or wrote nothing.
                photoFile.delete();
                finish();
            }
        } else if (requestCode == REQUEST_EDIT) {
            // The editor is closed and this screen shows again.
            if (state == 2) {
                takePicture();
            } else {
                finish();
            }
        }
    }
}
