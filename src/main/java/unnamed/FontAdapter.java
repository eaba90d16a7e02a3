/*
 * Lists font asset paths in a RecyclerView, each row showing the file's base name in that font.
 * One row is highlighted at a time, tracked by selectedPosition and selectedView. Binding gives
 * the row at selectedPosition the accent color. A click reports the row's path to the Callback,
 * turns the previous label black and the clicked one accent. Each row's container holds two tags
 * set at bind time and read on click: the path, and its position under the key R.string.cancel.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.artstudio.candybeautyselfielivecamera.R;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter {

    private ArrayList<String> fontPaths;
    private Context context;
    private Callback listener;
    private TextView selectedView;
    /**
     * Starts at 0, so the first font shows as selected until a row is clicked.
     */
    private int selectedPosition = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder( ((FontViewHolder) viewHolder), position);
    }

    public FontAdapter(Context 	context,
                      ArrayList<String> fontPaths,
                      Callback listener) {
        this.context = context;
        this.fontPaths = fontPaths;
        this.listener = listener;

    }

    public FontViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        return new FontViewHolder(
                LayoutInflater.from(
                        viewGroup.getContext())
                        .inflate(R.layout.row_text, viewGroup, false)
        );
    }

    public void bindHolder(FontViewHolder holder, int position) {
        // Takes the text between the last slash and the last dot, so "fonts/Roboto-Bold.ttf" shows
        // "Roboto-Bold". Each path needs a dot after its last slash.
        holder.label.setText(fontPaths.get(position).substring(
                fontPaths.get(position).lastIndexOf("/")+1, fontPaths.get(position).lastIndexOf(".")));

        // Paths are read as asset paths, and a Typeface is created on every bind.
        holder.label.setTypeface(Typeface.createFromAsset(context.getAssets(),
                fontPaths.get(position)));

        if(this.selectedPosition == position) {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            // Kept so the click handler can turn this label back to black when another row is
            // chosen.
            this.selectedView = holder.label;
        } else {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        holder.container.setTag(fontPaths.get(position));
        // The string id serves only as a tag key, so the position can sit next to the path tag on
        // the same view.
        holder.container.setTag(R.string.cancel, position);
    }

    @Override
    public int getItemCount() {
        return fontPaths.size();
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        View container;

        public FontViewHolder(View itemView) {
            super(itemView);
            butterknife.ButterKnife.bind(this, itemView);
            this.container = itemView.findViewById(R.id.cont);
            this.label = (TextView) itemView.findViewById(R.id.txt);

            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Callback gets the path tag before the highlight moves.
                    listener.onResult(v.getTag());
                    if(selectedView != null) {
                        selectedView.setTextColor(ContextCompat.getColor(context, R.color.black));
                    }
                    // The position is read back from the second tag, so a later bind highlights
                    // the same row again.
                    selectedPosition = (int) v.getTag(R.string.cancel);
                    label.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    selectedView =  label;
                }
            });
        }
    }
}
