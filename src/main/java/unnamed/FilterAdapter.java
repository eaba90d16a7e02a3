/*
 * Binds an array of FilterItem values to RecyclerView rows, each showing a thumbnail and label
 * looked up through FilterResources, and keeps one selected position whose row shows an overlay. A
 * tap moves the selection, which rebinds the old and new rows, then reports the filter to the
 * FilterSelectListener. A tap on the row already selected is ignored unless allowReselect is true.
 * setOnFilterSelectedListener has to be called before any row is tapped, since the click handler
 * calls the listener without a check.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.artstudio.candybeautyselfielivecamera.R;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private FilterItem[] filters;
    private Context context;
    private FilterSelectListener listener;
    /**
     * Starts at 0, so the first filter is marked selected before any tap.
     */
    private int selectedPosition = 0;
    /**
     * Public and false unless a caller sets it.
     */
    public boolean allowReselect;

    public FilterAdapter(Context context, FilterItem[] filters) {
        super();
        this.filters = filters;
        this.context = context;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.filter_item_layout, parent, false);
        FilterViewHolder holder = new FilterViewHolder(v);

        // Child views are looked up once per holder here and reused on every bind.
        holder.thumb = (ImageView) v.findViewById(R.id.filter_thumb_image);
        holder.label = (TextView) v.findViewById(R.id.filter_thumb_name);
        holder.root = (FrameLayout) v.findViewById(R.id.filter_root);
        holder.selectedOverlay = (FrameLayout) v.findViewById(R.id.filter_thumb_selected);
        holder.selectedBackground = v.findViewById(R.id.filter_thumb_selected_bg);

        return holder;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        holder.thumb.setImageResource(FilterResources.getThumbResource(filters[position]));
        holder.label.setText(FilterResources.getLabelResource(filters[position]));

        holder.label.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));

        // Only the row at selectedPosition gets the overlay, drawn as the accent color at 0.7
        // alpha.
        if (position == selectedPosition) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
            holder.selectedBackground.setBackgroundColor(ContextCompat.getColor(context,R.color.colorAccent));
            holder.selectedBackground.setAlpha(0.7f);
        } else {
            // A recycled holder keeps whatever overlay state it last had, so the unselected case
            // must hide it explicitly.
            holder.selectedOverlay.setVisibility(View.GONE);
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current filter again only counts when reselection is allowed
                if (selectedPosition != position || allowReselect) {
                    Log.e("CALL","FilterAdapter :- "+position);
                    setSelectedPosition(position);
                    listener.onFilterSelected(filters[position]);
                }
            }
        });
    }

    /**
     * Example: with row 3 selected, calling this with 5 rebinds row 3, which hides its overlay,
     * and row 5, which shows it. The listener is not called here, only from a tap.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // A null array is treated as empty.
        return filters == null ? 0 : filters.length;
    }

    public void setOnFilterSelectedListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        FrameLayout root;
        FrameLayout selectedOverlay;
        View selectedBackground;
        ImageView thumb;
        TextView label;
        public FilterViewHolder( View itemView) {
            super(itemView);
        }
    }

    public interface FilterSelectListener {
        public void onFilterSelected(FilterItem filter);
    }
}
