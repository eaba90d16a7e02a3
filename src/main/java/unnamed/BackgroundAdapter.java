/*
 * Feeds a RecyclerView one thumbnail row per background drawable, led by a "none" entry, and
 * reports the tapped drawable id to a Callback. Each row's click listener is attached once, when
 * its holder is built, and reads the id from the container's tag at click time. onBindViewHolder
 * rewrites that tag on every bind, so a recycled row reports the item it currently shows. The
 * reported value is a boxed Integer, with 0 meaning no background.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.artstudio.candybeautyselfielivecamera.R;

import butterknife.ButterKnife;
import butterknife.internal.Utils;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

    // The leading 0 stands for "no background"
    private int[] backgroundIds =
            {
                    0,
                    R.drawable.bg1,
                    R.drawable.bg2,
                    R.drawable.bg3,
                    R.drawable.bg4,
                    R.drawable.bg5,
                    R.drawable.bg6,
                    R.drawable.bg7,
                    R.drawable.bg8,
                    R.drawable.bg9,
                    R.drawable.bg10,
                    R.drawable.bg11,
                    R.drawable.bg12,
                    R.drawable.bg13,
                    R.drawable.bg14,
                    R.drawable.bg15,
                    R.drawable.bg16,
                    R.drawable.bg17,
                    R.drawable.bg18,
                    R.drawable.bg19,
                    R.drawable.bg20,
                    R.drawable.bg21,
                    R.drawable.bg22


            };
    private int thumbSize;
    private Context context;
    private Callback listener;

    /**
     * The callback is stored and invoked from every row's click handler, so it must be non-null
     * before any row can be tapped.
     */
    public BackgroundAdapter(Context context, Callback callback) {
        this.context = context;
        listener = callback;
        thumbSize = DisplayHelper.getInstance().dpToPx(context, 10.0F);
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets the parent's layout
        // params while RecyclerView handles attachment.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image, parent, false);
        return new BackgroundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position) {
        int id = backgroundIds[position];
        // Entry 0 has no drawable, so the selector icon is shown instead while the tag still
        // carries 0.
        if (id == 0) {
            holder.imageView.setImageResource(R.drawable.selector_ic_none);
        } else {
            holder.imageView.setImageResource(id);
        }
        // The click listener reports the drawable id through this tag
        holder.container.setTag(id);
    }

    @Override
    public int getItemCount() {
        // 23 rows: the none entry plus 22 backgrounds.
        return backgroundIds.length;
    }

    /**
     * An inner, non-static class, so its click handler can reach the adapter's listener field.
     */
    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        ImageView imageView;

        BackgroundViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            container = (FrameLayout) itemView.findViewById(R.id.frame);
            imageView = (ImageView) itemView.findViewById(R.id.image_view_image_select);
            imageView = Utils.findRequiredViewAsType(itemView, R.id.image_view_image_select, "field 'imageView'", ImageView.class);
            // Forces the image to fill the row's height, whatever height the inflated layout set.
            imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            imageView.setBackgroundResource(R.color.colorAccent);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the tag as an Object holding the Integer drawable id, so the receiver
                    // has to cast it back.
                    listener.onResult(v.getTag());
                }
            });
        }
    }
}
