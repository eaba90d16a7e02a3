/*
 * Tests the camera's round trip. openCamera goes through MainActivity.openScreen("CAMERA") and
 * builds CameraActivity from the intent it started. takePicture plays the device camera: it writes
 * a JPEG to the capture request's EXTRA_OUTPUT and answers RESULT_OK. Each capture makes the
 * camera start the editor for a result. The tests show that the camera starts another capture only
 * when the editor was left without saving, and finishes when the capture is cancelled or when the
 * editor answers while its picture still exists.
 */
package com.artstudio.candybeautyselfielivecamera.MagicCamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.artstudio.candybeautyselfielivecamera.Activitys.MainActivity;
import com.artstudio.candybeautyselfielivecamera.Activitys.SubActivity;
import com.artstudio.candybeautyselfielivecamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import unnamed.ProEditFragment;

/** The camera, opened by Home's camera button; the capture intent is answered as the device does. */
@RunWith(RobolectricTestRunner.class)
public class WorksCameraTest {

    /** FileProvider keeps its roots for the process; each test here has its own data folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // getDeclaredField throws NoSuchFieldException if FileProvider has no field by this name,
        // which fails every test in this class.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static CameraActivity openCamera() {
        // Built without the launcher intent; only openScreen is needed here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openScreen("CAMERA");
        // The intent openScreen started is the one the camera is built from, extras included.
        return Robolectric.buildActivity(CameraActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The device's camera: writes a picture to the output file and answers RESULT_OK. */
    private static void takePicture(CameraActivity camera) throws Exception {
        // The camera requests a capture as soon as it is set up, so it is the oldest request
        // waiting.
        IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Writes through the content resolver because the output is a content URI, not a plain
        // path.
        OutputStream out = camera.getContentResolver().openOutputStream((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // With EXTRA_OUTPUT set, the picture lives in the file, so the answer carries an empty
        // intent.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void pictureOpensInEditorAndUnsavedLeaveTakesTheNext() throws Exception {
        CameraActivity camera = openCamera();
        takePicture(camera);
        // Answering the capture makes the camera start the editor for a result.
        IntentForResult edit = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(SubActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(ProEditFragment.class.getName(), edit.intent.getAction());
        // The Camera extra marks the picture as freshly taken.
        assertTrue(edit.intent.getBooleanExtra("Camera", false));
        List<String> images = edit.intent.getStringArrayListExtra("selected_images");
        assertEquals(1, images.size());
        File picture = new File(images.get(0));
        // The editor receives a path to the file the capture wrote, not an empty one.
        assertTrue(picture.length() > 0);

        SubActivity editor = Robolectric.buildActivity(SubActivity.class, edit.intent).setup().get();
        // Reset returns to the photo and keeps it; only leaving the editor drops it.
        shadowOf(editor).clickMenuItem(R.id.action_reset);
        // Reset asks for confirmation; the positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picture.exists());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // Leaving without saving deletes the camera's picture.
        assertFalse(picture.exists());
        // Robolectric does not carry the editor's result back, so the cancelled answer is
        // delivered by hand.
        shadowOf(camera).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertFalse(camera.isFinishing());
        takePicture(camera);
        // After the unsaved leave, the next capture again opens the editor.
        assertEquals(SubActivity.class.getName(), shadowOf(camera).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void closesWithoutPictureOrAfterTheEditorInAnyOtherState() throws Exception {
        CameraActivity camera = openCamera();
        IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        // Cancelling the capture itself closes the camera at once.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());

        camera = openCamera();
        takePicture(camera);
        IntentForResult edit = shadowOf(camera).getNextStartedActivityForResult();
        // Here the editor is never opened, so its picture still exists when the cancelled answer
        // arrives, and the camera finishes instead of taking another picture.
        shadowOf(camera).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
    }
}
