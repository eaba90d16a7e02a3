/*
 * Shows Gallery items as a grid of square cells, each a third of the screen width, loading each
 * image from its path. A click opens an item through the listener, but only while nothing is
 * selected. A long press toggles the item's selected flag, shows or hides its overlay, and adds
 * the item to or removes it from selectedGalleries. That public list is created on the first long
 * press. Binding redraws each overlay from its Gallery's flag, so refresh() brings the grid back
 * in line with the items.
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
import android.widget.RelativeLayout;

import com.artstudio.candybeautyselfielivecamera.R;
import com.artstudio.candybeautyselfielivecamera.model.Gallery;

import java.util.ArrayList;

import butterknife.ButterKnife;

public class GalleryAdapter extends RecyclerView.Adapter {

    private int imageSize;
    private ArrayList<Gallery> galleries;
    private Context context;
    private GalleryItemListener listener;
    /**
     * Null until the first long press. Once it is empty again, clicks open items again.
     */
    public ArrayList<Gallery> selectedGalleries;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder( ((GalleryViewHolder) viewHolder), position);
    }

    public GalleryAdapter(Context 	            context,
                      ArrayList<Gallery> galleries,
                      GalleryItemListener listener) {
        this.context = context;
        this.galleries = galleries;
        this.listener = listener;
        DisplayMetrics dm = DisplayHelper.getInstance().getDisplayMetrics(context);
        // Integer division, e.g. 1080 or 1082 px both give 360.
        imageSize = dm.widthPixels / 3;
    }

    public GalleryViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        return new GalleryViewHolder(
                LayoutInflater.from(
                        viewGroup.getContext())
                        .inflate(R.layout.row_gallery, viewGroup, false)
        );
    }

    public void bindHolder(GalleryViewHolder holder, int position) {
        Gallery gallery = galleries.get(position);
        ImageLoader2.with(context).load(gallery.getPath()).
                placeholder(R.color.black_alpha).into(holder.image);
        // The Gallery is kept on the container, so both listeners can reach the item without
        // looking up a position.
        holder.container.setTag(gallery);
        // Set on every bind because cells are reused, and a reused cell would otherwise keep
        // another item's overlay.
        updateSelectionOverlay(gallery, holder.alphaOverlay);
    }

    @Override
    public int getItemCount() {
        return galleries.size();
    }

    /**
     * Redraws the grid from the galleries list and each item's selected flag.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        FrameLayout container;
        ImageView image;
        RelativeLayout alphaOverlay;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.container = (FrameLayout) itemView.findViewById(R.id.cont);
            this.image = (ImageView) itemView.findViewById(R.id.img);
            this.alphaOverlay = (RelativeLayout) itemView.findViewById(R.id.view_alpha);

            // Set once per holder, so every cell is imageSize square, for example 360 x 360 on a
            // 1080 px wide screen.
            this.container.getLayoutParams().height = imageSize;
            this.container.getLayoutParams().width = imageSize;

            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While at least one item is selected, a plain tap does nothing, so only long
                    // presses change the selection.
                    if(selectedGalleries == null || selectedGalleries.size() <= 0)
                        listener.onItemClicked(v.getTag());
                }
            });

            this.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Gallery g = ((Gallery) v.getTag());
                    // The flag lives on the Gallery itself, so the selection survives rebinding
                    // and refresh().
                    g.selected = !g.selected;
                    updateSelectionOverlay(g, alphaOverlay);
                    if(selectedGalleries == null)
                        selectedGalleries = new ArrayList<>();
                    // Removal drops the first element equal to g, so the list tracks the flag as
                    // long as each Gallery is added only once.
                    if(g.selected)
                        selectedGalleries.add(g);
                    else
                        selectedGalleries.remove(g);
                    // Called after the list is updated, so the listener sees the new selection
                    // size.
                    listener.onItemSelectionChanged(v.getTag());
                    // Returning true consumes the press, so the release does not also click.
                    return true;
                }
            });
        }
    }

    private void updateSelectionOverlay(Gallery gallery, View view) {
        if(gallery.selected) {
            view.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the overlay's layout space, so the cell does not
            // resize when toggled.
            view.setVisibility(View.INVISIBLE);
        }
    }
}
