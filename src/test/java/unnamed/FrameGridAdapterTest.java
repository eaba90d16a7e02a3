/*
 * Tests the more-apps grid adapter against a local HTTP server. `FrameCatalog`'s three static
 * lists feed the adapter index by index. The first URL serves a green PNG, and the second has no
 * handler. AsyncTasks run inline and the main looper is idled, so both icon loads have ended
 * before the checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.artstudio.candybeautyselfielivecamera.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

/** The more-apps grid in a GridView, filled from FrameCatalog, its icons served over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class FrameGridAdapterTest {

    @Test
    public void showsServedIconsAndKeepsPlaceholderOnFailure() throws Exception {
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 asks for any free port, read back when the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The length header matches the body, so the response is complete once the bytes are
        // written.
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The three lists are parallel: entry i of each describes the same app.
            FrameCatalog.appIds = new ArrayList<>(Arrays.asList("a.one", "a.two"));
            FrameCatalog.titles = new ArrayList<>(Arrays.asList("One", "Two"));
            FrameCatalog.imageUrls = new ArrayList<>(Arrays.asList(base + "/icon.png", base + "/missing.png"));
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            GridView grid = new GridView(activity);
            grid.setNumColumns(3);
            grid.setAdapter(new FrameGridAdapter(activity));
            activity.setContentView(grid);
            // Runs layout and posted work so that both grid children exist with their loads done.
            shadowOf(Looper.getMainLooper()).idle();

            ImageView shown = (ImageView) grid.getChildAt(0).findViewById(R.id.imageView1);
            // 4,4 is the middle of the 8x8 icon.
            assertEquals(Color.GREEN, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(4, 4));
            // `/missing.png` has no context, so the server answers 404 and the image view keeps no
            // drawable.
            assertNull(((ImageView) grid.getChildAt(1).findViewById(R.id.imageView1)).getDrawable());
        } finally {
            // In `finally`, so the server stops even when an assertion fails.
            server.stop(0);
        }
    }
}
