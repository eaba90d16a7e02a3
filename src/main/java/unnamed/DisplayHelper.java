/*
 * Display measures, keyboard and toast helpers, and image sharing through one lazily created
 * instance. Each share method builds an ACTION_SEND image intent with a file URI and
 * AppConstants.shareText. It then targets one package or a chooser and launches through start,
 * which turns a missing handler into a toast.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;

/**
 * Screen measures, the keyboard, short messages to the user, and handing a saved picture to
 * other apps.
 */
public class DisplayHelper {
    private static DisplayHelper instance;

    /**
     * Created on the first call and reused after that.
     */
    public static DisplayHelper getInstance() {
        if (instance == null) {
            instance = new DisplayHelper();
        }
        return instance;
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel. Example: AnimationFrame's 56 + 80 + 56 = 192 dp at density
        // 2.75 gives 528 px.
        return Math.round(dp * getDisplayMetrics(context).density);
    }

    /** The system's navigation-bar height, 0 where the device has none. */
    public int getNavigationBarHeight(Context context) {
        // The identifier is 0 when the platform dimen doesn't exist.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public void hideKeyboard(Activity activity, View view) {
        // With a null activity or view, the keyboard is left as it is.
        if (activity != null && view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showMessage(View view, String message) {
        // With a null view, no message is shown.
        if (view != null) {
            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each of these per-app methods pins the intent to one package; the display name is used only
     * in the not-installed message.
     */
    public void shareToInstagram(Activity activity, String path, View view) {
        shareToApp(activity, path, view, "com.instagram.android", "Instagram");
    }

    public void shareToWhatsApp(Activity activity, String path, View view) {
        shareToApp(activity, path, view, "com.whatsapp", "WhatsApp");
    }

    public void shareToFacebook(Activity activity, String path, View view) {
        shareToApp(activity, path, view, "com.facebook.katana", "Facebook");
    }

    public void shareToTwitter(Activity activity, String path, View view) {
        shareToApp(activity, path, view, "com.twitter.android", "Twitter");
    }

    public void shareToMessenger(Activity activity, String path, View view) {
        shareToApp(activity, path, view, "com.facebook.orca", "Messenger");
    }

    public void shareToAllo(Activity activity, String path, View view) {
        shareToApp(activity, path, view, "com.google.android.apps.fireball", "Allo");
    }

    public void shareByMail(Activity activity, String path, View view) {
        Intent intent = imageIntent(path);
        intent.setType("message/rfc822");
        start(activity, Intent.createChooser(intent, "Mail"), view, "Mail");
    }

    public void shareImage(Activity activity, String path, View view) {
        start(activity, Intent.createChooser(imageIntent(path), "Share"), view, "Share");
    }

    private void shareToApp(Activity activity, String path, View view, String packageName, String appName) {
        Intent intent = imageIntent(path);
        // With a package set, no chooser appears; if that package is absent, startActivity throws
        // ActivityNotFoundException, which start catches.
        intent.setPackage(packageName);
        start(activity, intent, view, appName);
    }

    private Intent imageIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // A file-scheme URI built from the path; no URI permission grant is added.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
        return intent;
    }

    private void start(Activity activity, Intent intent, View view, String appName) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a view, the message uses the activity's content root; the text reads "<name>
            // is not installed", so a failed chooser shows "Share is not installed".
            showMessage(view != null ? view : activity.findViewById(android.R.id.content), appName + " is not installed");
        }
    }
}
