/*
 * Shows AnimationFrame items as fixed-size thumbnails with one selected frame, marked by an accent
 * background. The selection is kept in two places that each click keeps in step: each frame's
 * selected flag and the FrameListFragment's defaultFrame. The adapter also remembers the last
 * highlighted ImageView so it can clear it. Binding a selected frame makes it defaultFrame. A
 * click reports the frame to the Callback, clears the old frame's flag and background, then marks
 * the clicked one.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.artstudio.candybeautyselfielivecamera.R;

import butterknife.ButterKnife;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter {

    public ArrayList<AnimationFrame> items;
    private Context context;
    private Callback listener;
    private int imageSize;
    private ImageView selectedView;
    /**
     * Shared with the caller: its defaultFrame is both read and replaced here.
     */
    private FrameListFragment selection;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder( ((ImageViewHolder) viewHolder), position);
    }

    public ImageAdapter(Context 	                    context,
                       ArrayList<AnimationFrame> items,
                       FrameListFragment selection,
                       Callback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

        // 80 dp converted by DisplayHelper.dpToPx, used for loading and for sizing each thumbnail.
        this.imageSize = DisplayHelper.getInstance().dpToPx(context, 80.0F);
        this.selection = selection;
    }

    public ImageViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        return new ImageViewHolder(
                LayoutInflater.from(
                        viewGroup.getContext())
                        .inflate(R.layout.row_image, viewGroup, false)
        );
    }

    public void bindHolder(ImageViewHolder holder, int position) {
        AnimationFrame item = items.get(position);
        // The frame loads its own image into the view at the computed pixel size.
        item.load(holder.imageView, this.context, this.imageSize);
        if(item.selected) {
            holder.imageView.setBackgroundResource(R.color.colorAccent);
            selectedView = holder.imageView;
            // A selected frame becomes the fragment's defaultFrame as soon as it is bound, even
            // before any click.
            selection.defaultFrame = item;
        } else {
            // Resource id 0 removes the background, which is needed because holders are reused.
            holder.imageView.setBackgroundResource(0);
        }
        holder.frame.setTag(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        FrameLayout frame;
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.frame = (FrameLayout) itemView.findViewById(R.id.frame);
            this.imageView = (ImageView) itemView.findViewById(R.id.image_view_image_select);

            this.frame.setPadding(0, 0, 0, 0);
            this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.imageView.setPadding(5,5,5,5);
            // The view is 10 px smaller than imageSize, so an imageSize of 160 gives a 150 px
            // square.
            this.imageView.getLayoutParams().width = ImageAdapter.this.imageSize - 10;
            this.imageView.getLayoutParams().height = ImageAdapter.this.imageSize - 10;

            this.frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.w("msg", " click " + v.getTag());
                    // The Callback is told before the selection changes.
                    listener.onResult(v.getTag());
                    if(selectedView != null)
                        selectedView.setBackgroundResource(0);
                    // Clearing the old flag keeps a single frame marked, so later binds highlight
                    // only the new one.
                    if(selection.defaultFrame != null)
                        selection.defaultFrame.selected = false;
                    // The tag is the AnimationFrame stored in bindHolder, which this cast relies
                    // on.
                    selection.defaultFrame = (AnimationFrame) v.getTag();
                    selection.defaultFrame.selected = true;
                    imageView.setBackgroundResource(R.color.colorAccent);
                    selectedView =  imageView;
                }
            });
        }
    }
}
