/*
 * Backs a grid of listed apps from the static lists in FrameCatalog: each cell shows the title at
 * its position and hands the matching icon URL to ImageLoader2, and tapping a cell opens that
 * app's store listing. The three lists are read in parallel by position, so they must hold the
 * same number of entries.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.artstudio.candybeautyselfielivecamera.R;

public class FrameGridAdapter extends BaseAdapter {

	public class ViewHolder {

		TextView titleView;
		ImageView thumbView;
	}

	Context context;
	private static LayoutInflater inflater = null;

	public FrameGridAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count follows titles alone, so if imageUrls or appIds is shorter, getView or a click
		// at the higher positions throws IndexOutOfBoundsException.
		return FrameCatalog.titles.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a catalog entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		View child = inflater.inflate(R.layout.grid_item1, null);
		viewHolder.titleView = (TextView)child.findViewById(R.id.textView1);
		viewHolder.thumbView = (ImageView)child.findViewById(R.id.imageView1);
		viewHolder.titleView.setText(FrameCatalog.titles.get(position));
		ImageLoader2.with(context).load(FrameCatalog.imageUrls.get(position)).into(viewHolder.thumbView);
		
		child.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The store app's market URI is tried first; if no activity can handle it, the
				// ActivityNotFoundException falls back to the web details page for the same
				// package id.
				try {
				    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + FrameCatalog.appIds.get(position))));
				} catch (ActivityNotFoundException anfe) {
				    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + FrameCatalog.appIds.get(position))));
				}	
			}
		});
		return child;
	}

}
