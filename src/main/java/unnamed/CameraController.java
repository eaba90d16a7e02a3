package unnamed;

import com.seu.magicfilter.widget.MagicImageView;

/**
 * Drives the filter renderer of the screen in front: the view that the last RenderSession attached.
 * getInstance() is null until a view is attached, and again after release().
 */
public class CameraController {
    private static CameraController instance;
    private MagicImageView view;

    private CameraController(MagicImageView view) {
        this.view = view;
    }

    public static CameraController getInstance() {
        return instance;
    }

    /**
     * Records the filter in FilterSession and has the view render its picture with it. A filter
     * renders without a beauty level, which only the beauty slider sets.
     */
    public void setFilter(FilterItem filter) {
        FilterSession.setCurrent(filter);
        view.setBeautyLevel(0);
        view.setFilter(filter);
        view.requestRender();
    }

    /** Safe off the main thread: the level applies from the view's next getBitmap(). */
    public void setBeautyLevel(int level) {
        view.setBeautyLevel(level);
    }

    /**
     * Readies the view for the beauty slider: the picture it was given is the committed one, which
     * already carries its filter, so it renders with none. Safe off the main thread.
     */
    public void prepare() {
        view.setFilter(FilterItem.NONE);
    }

    public void release() {
        view.c();
        if (instance == this) {
            instance = null;
        }
    }

    /** Attaching a view makes it the one getInstance() drives. */
    public static class RenderSession {
        public void attach(MagicImageView view) {
            instance = new CameraController(view);
        }
    }
}
