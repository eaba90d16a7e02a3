/*
 * Shows StickerItem thumbnails in fixed 80 dp cells and passes the tapped item to the Callback; it
 * keeps no selection. Each item loads itself into its ImageView at bind time and is stored as the
 * frame's tag, where the click handler reads it.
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

public class StickerAdapter extends RecyclerView.Adapter {

    /**
     * Public and kept by reference; its size is read on every getItemCount call.
     */
    public ArrayList<StickerItem> stickers;
    private Context context;
    private Callback listener;
    private int imageSize;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder( ((StickerViewHolder) viewHolder), position);
    }

    public StickerAdapter(Context                   context,
                        ArrayList<StickerItem> stickers,
                        Callback listener) {
        this.context = context;
        this.stickers = stickers;
        this.listener = listener;
        this.imageSize = DisplayHelper.getInstance().dpToPx(context, 80.0F);
    }

    public StickerViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        // Uses the same row_image layout and view ids as ImageAdapter.
        return new StickerViewHolder(
                LayoutInflater.from(
                        viewGroup.getContext())
                        .inflate(R.layout.row_image, viewGroup, false)
        );
    }

    public void bindHolder(StickerViewHolder holder, int position) {
        StickerItem item = stickers.get(position);
        // Unlike ImageAdapter's frames, the sticker is loaded without a target size.
        item.load(holder.imageView, this.context);
        holder.frame.setTag(item);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        FrameLayout frame;
        ImageView imageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            Log.e("CALL","StickerAdapter");
            this.frame = (FrameLayout) itemView.findViewById(R.id.frame);
            this.imageView = (ImageView) itemView.findViewById(R.id.image_view_image_select);

            this.frame.setPadding(0, 0, 0, 0);
            this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.imageView.setPadding(2,2,2,2);
            // The view is 4 px smaller than imageSize, so 160 would give 156.
            this.imageView.getLayoutParams().width = StickerAdapter.this.imageSize - 4;
            this.imageView.getLayoutParams().height = StickerAdapter.this.imageSize - 4;

            this.frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("CALL","StickerAdapter Click");
                    // The tag is the StickerItem last bound to this holder.
                    listener.onResult(v.getTag());
                }
            });
        }
    }
}
