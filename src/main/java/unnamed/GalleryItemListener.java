package unnamed;

/**
 * Receives GalleryAdapter's taps: a plain tap on a picture, and a long press that changes the
 * selection.
 */
public interface GalleryItemListener {
    void onItemClicked(Object item);

    void onItemSelectionChanged(Object item);
}
