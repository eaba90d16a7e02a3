package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * One cell of a frame template, in the template's design units, and the edit state that screens
 * hand each other through HostActivity.sharedState. pathData is SVG path data of the cell's shape
 * in the cell's own units (0..width, 0..height), or null for a rectangle.
 */
public class VectorPath {

    public float x;
    public float y;
    public float width;
    public float height;
    /**
     * Degrees, clockwise, about the cell's centre.
     */
    public float rotation;
    public String pathData;
    /**
     * A decorative cell shows a blurred fill instead of a picture of its own.
     */
    public boolean decorative;
    /**
     * Name of fixed art the cell shows instead of a picture, or null.
     */
    public String placeholder;

    public String imagePath;
    public ImageView imageView;
    public Bitmap bitmap;
    /**
     * Set by the copy constructor: whether the copied cell held a live bitmap.
     */
    public boolean hasBitmap;
    public boolean edited;
    public int scaledWidth;
    public int scaledHeight;
    public AsyncTask loadTask;

    public VectorPath(float x, float y, float width, float height, boolean decorative, String pathData) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.decorative = decorative;
        this.pathData = pathData;
    }

    /**
     * Copies the cell and its edit state; the view and the running load stay with the original.
     */
    public VectorPath(VectorPath other) {
        this(other.x, other.y, other.width, other.height, other.decorative, other.pathData);
        this.rotation = other.rotation;
        this.placeholder = other.placeholder;
        this.imagePath = other.imagePath;
        this.bitmap = other.bitmap;
        this.hasBitmap = other.bitmap != null && !other.bitmap.isRecycled();
        this.edited = other.edited;
        this.scaledWidth = other.scaledWidth;
        this.scaledHeight = other.scaledHeight;
    }

    /**
     * Binds the cell to the picture it shows and the view showing it.
     */
    public void attachView(String imagePath, ImageView view) {
        this.imagePath = imagePath;
        this.imageView = view;
    }
}
