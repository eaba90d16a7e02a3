/*
 * Click callback shared by the adapters in this package.
 */
package unnamed;

public interface ItemCallback {
    /**
     * Receives whatever the adapter stored in the tapped view's tag, a Bucket or a FileImage.
     */
    void onItemSelected(Object item);
}
