/*
 * One Robolectric test of the filter screen, opened with `CropFragmentTest`'s helpers: tapping a
 * filter in the strip must change the shown picture, and the action bar's done must return
 * `RESULT_OK` with that filtered pixel in `sharedState`.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;

import com.artstudio.candybeautyselfielivecamera.Activitys.SubActivity;
import com.artstudio.candybeautyselfielivecamera.R;
import com.seu.magicfilter.widget.MagicImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {

    @Test
    public void tappedFilterShowsAndActionBarDoneHandsItBack() {
        Bitmap picture = CropFragmentTest.quarters(40, 30);
        SubActivity screen = CropFragmentTest.open(FilterFragment.class, picture);
        MagicImageView view = (MagicImageView) screen.findViewById(R.id.magicImageView);
        RecyclerView strip = (RecyclerView) screen.findViewById(R.id.rvFilters);
        // More than three items guarantees that position 3, tapped below, exists.
        assertTrue(strip.getAdapter().getItemCount() > 3);

        strip.findViewHolderForAdapterPosition(3).itemView.performClick();
        int shown = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
        // The quarters picture is red at 0,0, so the applied filter must alter that pixel.
        assertNotEquals(picture.getPixel(0, 0), shown);

        shadowOf(screen).clickMenuItem(R.id.action_done);
        // Runs queued main-thread work before the result code and bitmap are read.
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals(shown, HostActivity.sharedState.bitmap.getPixel(0, 0));
    }
}
