/*
 * Shows the selected images as a horizontal strip of square thumbnails, each with a visible close
 * button. Thumbnail size comes from the screen width at construction and is applied to each
 * holder's frame and image. onBindViewHolder stores the FileImage in the frame's tag, and the
 * frame's click listener passes it to the ItemCallback, which in this package removes it from the
 * selection.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.artstudio.candybeautyselfielivecamera.R;
import com.example.gallery.model.FileImage;

import java.util.ArrayList;

public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.SelectedHolder> {
    // Adapter's data set
    public ArrayList<FileImage> images;

    // Listener for click events
    protected ItemCallback listener;
    protected Context context;

    // Helpers to create the UI
    private DisplayHelper uiHelper = DisplayHelper.getInstance();

    // Data and layout
    protected int itemSize;

    private int margin;

    public SelectedAdapter(Context context, ArrayList<FileImage> items, ItemCallback listener) {
        super();
        this.context = context;
        this.listener = listener;
        // Generate properties
        DisplayMetrics dm = uiHelper.getDisplayMetrics(context);
        margin = uiHelper.dpToPx(this.context, 5.0F);
        // Set data
        this.itemSize = (int) (dm.widthPixels / 4.5f);
        // A 4.5th of the screen width minus two margins; e.g. 1080 / 4.5 = 240 px minus 30 px of
        // margins gives 210 px, fitting the strip's 240 px height.
        this.itemSize -= (margin * 2);
        images = items;
    }

    @Override
    public SelectedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedHolder holder, int position) {
        // No entry animation here, unlike the grid adapters.
        FileImage item = images.get(position);


        ImageLoader2.with(context)
                .load(item.path)
                .placeholder(R.color.white)
                .into(holder.image);

        // The tag lets the frame's click listener find which FileImage was tapped.
        holder.frame.setTag(item);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }



    class SelectedHolder extends RecyclerView.ViewHolder {
        private View root;
        private ImageView image;
        private FrameLayout frame;
        private View closeButton;

        SelectedHolder(View itemView) {
            super(itemView);
            root = itemView;

            frame = (FrameLayout) root.findViewById(R.id.frame);
            image = (ImageView) root.findViewById(R.id.image_view_image_select);
            closeButton = root.findViewById(R.id.btnClose);
            // Setup layout
            frame.getLayoutParams().height = itemSize;
            frame.getLayoutParams().width = itemSize;
            // The image is sized to the frame and center-cropped, so every thumbnail is the same
            // square.
            image.getLayoutParams().height = itemSize;
            image.getLayoutParams().width = itemSize;
            closeButton.setVisibility(View.VISIBLE);

            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ((RecyclerView.LayoutParams) frame.getLayoutParams()).setMargins(margin, margin, 0, margin);
            // The whole frame handles the tap, so pressing anywhere on a thumbnail, not only the
            // close button, removes it.
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected((FileImage) v.getTag());
                    }
                }
            });
        }
    }
}
