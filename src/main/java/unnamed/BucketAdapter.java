/*
 * Shows album groups as a two-column grid of square cells, each with a cover image, the group name
 * and its image count. Cell size comes from the screen width at construction, and each view holder
 * applies it to its frame and ripple views. onBindViewHolder stores the Bucket in the frame's tag,
 * and the holder's click listener reads it back and passes it to the ItemCallback. Rows slide in
 * from the left the first time they scroll into view, and animations are cleared when a row is
 * detached.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artstudio.candybeautyselfielivecamera.R;

import java.util.ArrayList;

public class BucketAdapter extends RecyclerView.Adapter<BucketAdapter.BucketHolder> {
    // Adapter's data set
    public ArrayList<Bucket> buckets;

    // Listener for click events
    protected ItemCallback listener;
    protected Context context;

    // Helpers to create the UI
    private DisplayHelper uiHelper;
    /**
     * Highest position that has already played the slide-in; -1 so that position 0 animates on the
     * first bind.
     */
    private int lastPosition = -1;

    // Data and layout
    protected int itemSize;
    private int margin;

    public BucketAdapter(Context context, ArrayList<Bucket> items, ItemCallback listener) {
        super();
        this.context = context;
        this.listener = listener;
        // Generate properties
        uiHelper = DisplayHelper.getInstance();
        DisplayMetrics dm = uiHelper.getDisplayMetrics(context);
        margin = uiHelper.dpToPx(this.context, 5.0F);
        // Set data
        this.itemSize = dm.widthPixels / 2;
        // Half the screen width minus a margin on each side; for example a 1080 px wide screen
        // with a 15 px margin gives 540 − 30 = 510 px, and the two margins bring each cell back to
        // 540 px.
        this.itemSize -= (margin * 2);
        buckets = items;
        Log.e("CALL","ArrayList<GalleryBucket> :- "+items);
    }

    @Override
    public BucketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BucketHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_select, parent, false));
    }

    @Override
    public void onBindViewHolder(BucketHolder holder, int position) {
        Bucket item = buckets.get(position);

        // Animate the holder
        animateEntry(holder, position);

        ImageLoader2.with(context)
                .load(item.coverPath)
                .placeholder(R.color.white)
                .into(holder.image);
        holder.nameText.setText(item.name);
        // Shown as the count in parentheses with a leading space, e.g. " (12)".
        holder.countText.setText(" (" + item.count + ")");
        // The tag is how the click listener in BucketHolder finds which Bucket was tapped.
        holder.frame.setTag(item);
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }

    @Override
    public void onViewDetachedFromWindow(BucketHolder holder) {
        // Clears any slide-in still running so a recycled view is not shown mid-animation.
        holder.cancelAnimation();
    }

    private void animateEntry(RecyclerView.ViewHolder holder, int position) {
        // Only positions past lastPosition animate, so each row slides in once while scrolling
        // down.
        if (position > lastPosition) {
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            holder.itemView.startAnimation(anim);
            lastPosition = position;
        }
        // Binding position 1 (or 0 when there is at most one bucket) resets lastPosition there, so
        // after scrolling back to the top the rows below slide in again.
        if (position == (buckets.size() <= 1 ? 0 : 1)) {
            lastPosition = position;
        }
    }

    class BucketHolder extends RecyclerView.ViewHolder {
        private View rippleView;
        private LinearLayout nameContainer;
        private TextView nameText, countText;
        private View root;
        private ImageView image;
        private View frame;
        private View alphaView;

        BucketHolder(View itemView) {
            super(itemView);
            root = itemView;

            frame = root.findViewById(R.id.frame);
            image = (ImageView) root.findViewById(R.id.image_view_image_select);
            alphaView = root.findViewById(R.id.view_alpha);
            rippleView = root.findViewById(R.id.rippleView);
            nameContainer = (LinearLayout) root.findViewById(R.id.nameCont);
            nameText = (TextView) root.findViewById(R.id.text);
            countText = (TextView) root.findViewById(R.id.textCount);

            // Setup layout
            frame.getLayoutParams().height = itemSize;
            frame.getLayoutParams().width = itemSize;
            // The ripple view covers the whole cell including both margins, e.g. 510 + 30 = 540
            // px.
            rippleView.getLayoutParams().height = itemSize + margin * 2;
            rippleView.getLayoutParams().width = itemSize + margin * 2;
            nameContainer.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((FrameLayout.LayoutParams) frame.getLayoutParams()).setMargins(margin, margin, margin, margin);
            }
            // One listener per holder; it reads the Bucket from the tag at click time, so it stays
            // correct as the holder is rebound.
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected((Bucket) v.getTag());
                    }
                }
            });
        }

        void cancelAnimation() {
            root.clearAnimation();
        }
    }
}
