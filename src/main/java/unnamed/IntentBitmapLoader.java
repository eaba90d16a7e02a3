package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Reads the picture a picker or camera activity hands back in its result intent.
 */
public class IntentBitmapLoader {

    /**
     * The Uri of the picture the result intent carries, or null when it carries none.
     */
    public static Uri getImageUri(Context context, Intent intent) {
        return intent == null ? null : intent.getData();
    }
}
