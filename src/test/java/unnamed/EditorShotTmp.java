package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.SeekBar;

import com.artstudio.candybeautyselfielivecamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorShotTmp extends ProEditFragmentTest {
    void shot(String name) throws Exception {
        View v = ((android.app.Activity) field("activity")).getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        FileOutputStream o = new FileOutputStream("/tmp/editor-" + name + ".png");
        b.compress(Bitmap.CompressFormat.PNG, 100, o);
        o.close();
    }
    Object field(String n) throws Exception {
        java.lang.reflect.Field f = ProEditFragmentTest.class.getDeclaredField(n);
        f.setAccessible(true);
        return f.get(this);
    }
    @Test
    public void shots() throws Exception {
        android.app.Activity a = (android.app.Activity) field("activity");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        shot("open");
        a.findViewById(R.id.filter).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        shot("filter");
        a.onBackPressed();
        a.findViewById(R.id.stickers).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        shot("stickers");
    }
}
