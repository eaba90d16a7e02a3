/*
 * Shows a list of drawable resource ids as images, one row per id inflated from layout_item. Each
 * holder keeps its adapter and asks it for the current click listener on every click. A listener
 * set or replaced after the holders exist therefore still gets clicks, and with none set, clicks
 * are ignored. The listener gets the holder and its adapter position.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.artstudio.candybeautyselfielivecamera.R;

import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ResourceViewHolder> {
    private LayoutInflater inflater;
    private ResourceClickListener onItemClickListener;
    /**
     * Kept by reference, and its size is read on every getItemCount call.
     */
    private List<Integer> resIds;

    public ResourceAdapter(Context context, List<Integer> resIds) {
        inflater = LayoutInflater.from(context);
        this.resIds = resIds;
    }

    @Override
    public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_item, parent, false);
        return new ResourceViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ResourceViewHolder holder, final int position) {
        holder.setImage(resIds.get(position));
    }

    @Override
    public int getItemCount() {
        return resIds.size();
    }

    public ResourceClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(ResourceClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface ResourceClickListener {
        public void onItemClick(ResourceViewHolder item, int position);
    }

    public static class ResourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        private ResourceAdapter adapter;

        public ResourceViewHolder(View itemView, ResourceAdapter adapter) {
            super(itemView);
            // The whole row is the click target, and the holder is its own listener.
            itemView.setOnClickListener(this);
            this.adapter = adapter;
            image = (ImageView) itemView.findViewById(R.id.item_name);
        }

        public void setImage(Integer resId) {
            // The Integer is unboxed for setImageResource, so a null entry fails here.
            image.setImageResource(resId);
        }

        @Override
        public void onClick(View v) {
            final ResourceClickListener listener = adapter.getOnItemClickListener();
            if(listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row's data is
                // changing, and the listener gets that value as is.
                listener.onItemClick(this, getAdapterPosition());
            }
        }
    }
}
