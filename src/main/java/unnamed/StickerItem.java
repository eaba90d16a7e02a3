package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * One sticker. source is a drawable resource id written as digits, or a picture path; callers
 * tell the two apart with TextUtils.isDigitsOnly.
 */
public class StickerItem {

    public String source;

    public StickerItem(String source) {
        this.source = source;
    }

    /**
     * Shows the sticker's thumbnail in the view.
     */
    public void load(ImageView view, Context context) {
        if (TextUtils.isDigitsOnly(source)) {
            view.setImageResource(Integer.parseInt(source));
        } else {
            ImageLoader2.with(context).load(source).into(view);
        }
    }
}
