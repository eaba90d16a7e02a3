/*
 * Shows the images of one album as a four-column grid of square cells, with an overlay view
 * marking selected images. In multi-select mode each tap toggles the image's selected flag and
 * adds it to or removes it from selectedImages, which keeps selection order and stops at the
 * GalleryActivity's maxSelectImages limit. Each tap is then passed to the ItemCallback, in either
 * mode, so the fragment can update its title and selection strip. The fragment sets skipAnimation
 * and swaps images directly when it reuses the adapter.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.artstudio.candybeautyselfielivecamera.R;
import com.example.gallery.model.FileImage;
import com.example.gallery.ui.GalleryActivity;

import java.util.ArrayList;

public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.ImageHolder> {
    private boolean multiSelect;
    /**
     * Set by the fragment: true to rebind without the slide-in, e.g. after removing an item from
     * the selection strip.
     */
    public boolean skipAnimation;
    // Adapter's data set
    public ArrayList<FileImage> images, selectedImages;

    // Listener for click events
    protected ItemCallback listener;
    protected Context context;

    // Helpers to create the UI
    private DisplayHelper uiHelper;
    private int lastPosition = -1;

    // Data and layout
    protected int itemSize;

    private int margin;

    public ImageSelectAdapter(Context context, ArrayList<FileImage> items, ItemCallback listener, boolean multiSelect) {
        super();
        this.context = context;
        this.listener = listener;
        this.multiSelect = multiSelect;
        // Generate properties
        uiHelper = DisplayHelper.getInstance();
        DisplayMetrics dm = uiHelper.getDisplayMetrics(this.context);
        margin = uiHelper.dpToPx(this.context, 2.0F);
        // Set data
        this.itemSize = dm.widthPixels / 4;
        // A quarter of the screen width minus a margin on each side; e.g. 1080 px with a 6 px
        // margin gives 270 − 12 = 258 px per image.
        this.itemSize -= (margin * 2);
        images = items;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        FileImage item = images.get(position);

        // Animate the holder
        if (!skipAnimation) animateEntry(holder, position);

        ImageLoader2.with(context)
                .load(item.path)
                .placeholder(R.color.white)
                .into(holder.image);

        // The tag lets the holder's click listener find the FileImage that was tapped.
        holder.frame.setTag(item);
        // The overlay is set from the item's flag on each bind, so recycled holders show the right
        // state.
        updateCheck(item, holder.alphaView);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_select, parent, false));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onViewDetachedFromWindow(ImageHolder holder) {
        holder.cancelAnimation();
    }

    private void animateEntry(RecyclerView.ViewHolder holder, int position) {
        if (position > lastPosition) {
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            holder.itemView.startAnimation(anim);
            lastPosition = position;
        }
        // Binding position 2 (or 0 when there are at most two images) resets lastPosition, so rows
        // below animate again after scrolling back to the top.
        if (position == (images.size() <= 2 ? 0 : 2)) {
            lastPosition = position;
        }
    }

    private void updateCheck(FileImage item, View viewAlpha) {
        // INVISIBLE rather than GONE keeps the overlay's space in the layout while hiding it.
        if (item.selected) {
            viewAlpha.setVisibility(View.VISIBLE);
        } else {
            viewAlpha.setVisibility(View.INVISIBLE);
        }
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        private View root;
        private ImageView image;
        private View frame;
        private View alphaView;

        ImageHolder(View itemView) {
            super(itemView);
            root = itemView;

            frame = root.findViewById(R.id.frame);
            image = (ImageView) root.findViewById(R.id.image_view_image_select);
            alphaView = root.findViewById(R.id.view_alpha);

            // Setup layout
            frame.getLayoutParams().height = itemSize;
            frame.getLayoutParams().width = itemSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((FrameLayout.LayoutParams) frame.getLayoutParams()).setMargins(margin, margin, margin, margin);
            }

            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        FileImage item = (FileImage) v.getTag();

                        if (multiSelect) {
                            // At the limit only a new selection is refused; a tap on an item that
                            // is already selected can still clear it. The context must be a
                            // GalleryActivity for these casts.
                            if (selectedImages != null && selectedImages.size() == ((GalleryActivity) context).maxSelectImages && !item.selected) {
                                uiHelper.showMessage(frame, String.format(context.getString(R.string.you_cannot_select_more_than_this), ((GalleryActivity) context).maxSelectImages));
                            } else {
                                if (item.selected) {
                                    item.selected = false;
                                } else {
                                    item.selected = true;
                                }

                                // The overlay of the tapped holder is updated at once, without
                                // rebinding the whole list.
                                updateCheck(item, alphaView);

                                if (selectedImages == null) {
                                    selectedImages = new ArrayList<>();
                                }

                                // Adding on select and removing on deselect keeps selectedImages
                                // in the order the images were chosen.
                                if (item.selected) {
                                    selectedImages.add(item);
                                } else {
                                    selectedImages.remove(item);
                                }
                            }
                        }
                        // Runs after any toggle and also for a refused tap, so the listener always
                        // sees the current selection.
                        listener.onItemSelected(item);
                    }
                }
            });
        }

        void cancelAnimation() {
            root.clearAnimation();
        }
    }
}
