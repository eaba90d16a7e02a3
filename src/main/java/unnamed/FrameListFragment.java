/*
 * Base fragment for screens that show a horizontal strip of AnimationFrame choices next to a frame
 * container. onCreate reads optional image paths from the arguments and takes the DisplayHelper
 * and FilterManager singletons. onViewCreated finds the views, which setFrames relies on because
 * it attaches its adapter to framesList. Clicks in the strip reach onFrameChanged through
 * FrameClickListener, and shareFrame captures the container, saves it and opens ShareFragment in a
 * sub activity. The host must be a HostActivity, since several callbacks cast to it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.artstudio.candybeautyselfielivecamera.R;

import java.util.ArrayList;

public class FrameListFragment extends Fragment {

	protected StickerView activeSticker;
	protected DisplayHelper displayHelper;
	protected ProgressBar progressBar;
	protected RecyclerView framesList;
	private ImageAdapter frameAdapter;
	protected FrameLayout frameContainer;
	protected FilterManager imageProcessor;
	protected FrameLayout previewContainer;
	public AnimationFrame defaultFrame;

	protected DisplayMetrics metrics;
	protected AnimationFrame selectedFrame;
	public boolean adjusting = false;
	protected ArrayList<String> selectedImages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both the arguments and the key are optional; without them selectedImages stays null.
		if (getArguments() != null) {
			if (getArguments().containsKey("selected_images")) {
				selectedImages = getArguments().getStringArrayList(
						"selected_images");
			}
		}
		displayHelper = DisplayHelper.getInstance();
		imageProcessor = FilterManager.getInstance();

	}

	@Override
	public void onDestroyView() {
		// hide done button
		((HostActivity) getActivity()).setDoneVisible(false);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		clearSelectedFrame();
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		((HostActivity) getActivity()).getSupportActionBar().setTitle(
		R.string.app_name);
		((HostActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(
				true);
		super.onViewCreated(v, savedInstanceState);
		frameContainer = (FrameLayout) v.findViewById(R.id.frame);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		framesList = (RecyclerView) v.findViewById(R.id.rvFrames);
		metrics = displayHelper.getDisplayMetrics(getActivity());
		// Layouts without rvFrames leave framesList null and get no layout manager; setFrames
		// dereferences framesList, so it may only be called on layouts that have that view.
		if (framesList != null) {
			framesList.setLayoutManager(new LinearLayoutManager(getActivity(),
					LinearLayoutManager.HORIZONTAL, false));
		}

	}

	protected void setFrames(ArrayList<AnimationFrame> frames) {
		// Marks the first frame as initially selected.
		setFrames(frames, 0);
	}

	protected void setFrames(ArrayList<AnimationFrame> frames, int selectedIndex) {
		// A new adapter is built only the first time or when a different list instance is passed.
		// Passing the same list again reuses the adapter and leaves the selected flags alone:
		// setFrames(list, 2) on five frames marks index 2, and a later setFrames(list, 4) with
		// that same list marks nothing.
		if (frameAdapter == null || frames != frameAdapter.items) {
			// mark the initially selected frame
			if (selectedIndex >= 0 && frames.size() > selectedIndex) {
				frames.get(selectedIndex).selected = true;
			}
			frameAdapter = new ImageAdapter(getActivity(), frames, this,
					new FrameClickListener());
		}
		// set to adapter
		if (framesList.getAdapter() != frameAdapter) {
			framesList.setAdapter(frameAdapter);
		}
	}

	/**
	 * Hook for subclasses. Frame clicks arrive here with forceRebuild set to false.
	 */
	protected void onFrameChanged(AnimationFrame frame, boolean forceRebuild) {

	}

	/**
	 * Releases the currently selected frame
	 * 
	 */
	protected void clearSelectedFrame() {
		if (selectedFrame != null) {
			selectedFrame.release();
		}
	}

	protected RelativeLayout.LayoutParams applyFrameLayout(
			AnimationFrame frame) {
		// The frame supplies its own size for this activity and then adjusts the params; the same
		// object is set on frameContainer and returned to the caller.
		Point size = frame.getSize(getActivity());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				size.x, size.y);

		frame.applyLayoutParams(getActivity(), layoutParams);
		frameContainer.setLayoutParams(layoutParams);

		return layoutParams;
	}

	public void shareFrame() {
		// The container is captured first and only then given the selected frame's layout params
		// again; selectedFrame must be non-null by now, or applyFrameLayout throws.
		Bitmap bitmap = imageProcessor.captureView(frameContainer);
		applyFrameLayout(selectedFrame);
		if (bitmap != null) {
			String name = imageProcessor.saveBitmap(bitmap, null);
			imageProcessor.addToGallery(getActivity(), name);
			// The share screen opens only when saveBitmap returned a name, which ShareFragment
			// receives as the image path.
			if (name != null) {
				((HostActivity) getActivity()).startSubActivity(
						ShareFragment.class.getName(),
						ShareFragment.createArguments(name));
			}
		}
	}

	/**
	 * Turns the adapter's untyped Callback result into an AnimationFrame for onFrameChanged.
	 */
	class FrameClickListener implements Callback {

		@Override
		public void onResult(Object t) {
			// Clicks always pass forceRebuild as false.
			onFrameChanged((AnimationFrame) t, false);

		}
	}
}
