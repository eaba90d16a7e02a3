/*
 * Lists the images in FilterManager's save directory as a three-column grid, newest first, and
 * lets the user open or delete them. onCreateView sets up the action bar and banner, then starts
 * LoadGalleryRunnable on a background thread. That thread fills the galleries list and posts
 * RefreshGalleryRunnable to the UI thread, where showGallery shows either the grid or the empty
 * text. Tapping an item opens ShareFragment for its path. A selection change shows or hides the
 * delete action, and the delete dialog removes each selected file and its MediaStore entry.
 * handleBack clears any selection before it lets the activity finish.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.artstudio.candybeautyselfielivecamera.Activitys.SubActivity;
import com.artstudio.candybeautyselfielivecamera.R;
import com.artstudio.candybeautyselfielivecamera.model.Gallery;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GalleryFragment extends Fragment {

    RecyclerView galleryView;
    TextView emptyView;
    AdView adView;


    private GalleryAdapter adapter;
    /**
     * Written by the loader thread and read on the UI thread; the same list object is cleared and
     * refilled on reload rather than replaced.
     */
    private ArrayList<Gallery> galleries;
    private Runnable loadTask = new LoadGalleryRunnable();
    private GalleryItemListener itemListener = new GalleryItemCallback();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_gallery, container, false);

        ButterKnife.bind(this, view);

        ((HostActivity) getActivity()).getSupportActionBar().show();
        ((HostActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((HostActivity) getActivity()).getSupportActionBar().setTitle(R.string.myworks);
        ((HostActivity) getActivity()).setDoneVisible(false);
        ((HostActivity) getActivity()).setDeleteVisible(false);
        ((SubActivity) getActivity()).onGalleryOpened();
        adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();
        adView.loadAd(adRequest);
        updateAdVisibility();
        galleryView = (RecyclerView) view.findViewById(R.id.recycler_view);
        emptyView = (TextView) view.findViewById(R.id.txtEmpty);
        galleryView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // A new load thread starts on every view creation, and each one refreshes the grid when it
        // is done.
        new Thread(loadTask).start();

        return view;
    }

    public void updateAdVisibility()
    {

        if(isNetworkConnected()){
            adView.setVisibility(View.VISIBLE);
        }else{
            adView.setVisibility(View.GONE);
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else {
            return false;

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public void handleBack() {

        // Back with items selected only clears the selection and hides the delete action; a second
        // back, with nothing selected, finishes the activity.
        if (adapter != null && adapter.selectedGalleries != null && adapter.selectedGalleries.size() != 0) {
            for (Gallery gallery : adapter.selectedGalleries) {
                gallery.selected = false;
            }
            adapter.selectedGalleries.clear();
            adapter.refresh();
            itemListener.onItemSelectionChanged(null);
        } else {
            getActivity().supportFinishAfterTransition();
            // Called after the finish request, so the slide animation is used for the closing
            // transition.
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    class GalleryItemCallback implements GalleryItemListener {

        @Override
        public void onItemClicked(Object m) {

            Gallery item = (Gallery) m;
            Bundle bundle = new Bundle();
            // The item is matched by path, and its path is taken from the stored list entry.
            String path = galleries.get(indexOf(item)).getPath();

            bundle.putParcelableArrayList("list", galleries);
            // A null path opens nothing.
            if(path!=null){
                ((HostActivity) getActivity()).startSubActivity(ShareFragment.class.getName(), ShareFragment.createArguments(path));
            }


        }

        @Override
        public void onItemSelectionChanged(Object m) {

            Gallery item = (Gallery) m;

            // The argument is ignored; the delete action follows only the adapter's selection
            // count, so passing null is fine.
            if (adapter.selectedGalleries == null || adapter.selectedGalleries.size() == 0) {
                ((SubActivity) getActivity()).setDeleteVisible(false);
            } else {
                ((SubActivity) getActivity()).setDeleteVisible(true);
            }
        }
    }

    private int indexOf(Gallery item) {
        for (int i = 0; i < galleries.size(); i++) {
            if (galleries.get(i).getPath().equals(item.getPath())) {
                return i;
            }
        }
        // When no path matches, index 0 is returned, so the first entry in the list is used.
        return 0;
    }

    public void onDeleteRequested() {
        showDeleteDialog();
    }

    private void showDeleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.do_you_want_to_delete));
        builder.setMessage(getString(R.string.this_photo_will_deleted_permanently));
        // A null listener on Cancel just dismisses the dialog, and the selection is kept.
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok), new DeleteConfirmListener());
        builder.show();
    }

    class DeleteConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // For each selected item: delete the file, drop it from the list, refresh the grid (or
            // show the empty text once none is left), then remove its MediaStore entry.
            for (Gallery gallery : adapter.selectedGalleries) {
                FilterManager.getInstance().deleteFile(gallery.getPath());
                // Removal goes through Gallery equality against the list being shown; the loop
                // walks the adapter's selection, not galleries, so this list can shrink during the
                // loop.
                galleries.remove(gallery);
                showGallery();
                FilterManager.getInstance().deleteFromMediaStore(getActivity().getContentResolver(), new File(gallery.getPath()));
            }
            adapter.selectedGalleries.clear();
            // Hides the delete action now that the selection is empty.
            itemListener.onItemSelectionChanged(null);
        }
    }

    private void showGallery() {
        // A null list (before the first load) and an empty one both show the empty text.
        if (galleries == null || galleries.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            galleryView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        galleryView.setVisibility(View.VISIBLE);
        // The adapter is made once and given the galleries list; later calls only refresh it,
        // because the loader refills that same list object.
        if (adapter == null) {
            adapter = new GalleryAdapter(getActivity(), galleries, itemListener);
        }
        if (galleryView.getAdapter() == null) {
            galleryView.setAdapter(adapter);
        } else {
            adapter.refresh();
        }
    }

    private Runnable updateTask = new RefreshGalleryRunnable();

    // Orders newest first
    class DateComparator implements Comparator<Gallery> {
        @Override
        public int compare(Gallery f1, Gallery f2) {
            return compareByDate(f1, f2);
        }

        private DateComparator() {}

        public int compareByDate(Gallery f1, Gallery f2) {
            long date = f1.getDate() - f2.getDate();
            // With f1 dated 2000 and f2 dated 1000, date is 1000, so -1 is returned and f1 sorts
            // first.
            return date > 0 ? -1 : (date < 0 ? 1 : 0);
        }
    }

    class RefreshGalleryRunnable implements Runnable {

        @Override
        public void run() {
            // Skips the refresh if the fragment was detached before this ran.
            if (getActivity() != null) {
                showGallery();
            }
        }
    }

    class LoadGalleryRunnable implements Runnable {

        @Override
        public void run() {
            // listFiles returns null when the directory is missing or cannot be read; that case
            // leaves an empty list, and the empty text is shown.
            File[] files = FilterManager.getInstance().getSaveDirectory().listFiles();
            Log.e("CALL","File Fro Gallery files :- "+ files);
            if (galleries == null) {
                galleries = new ArrayList<>();
            } else {
                galleries.clear();
            }
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String path = files[i].toString();
                    Log.e("CALL","File Fro Gallery path :- "+ path);
                    // The id is the file's position in the directory listing, taken before
                    // sorting; the date is its last-modified time.
                    galleries.add(new Gallery(i, files[i].lastModified(), path));
                    // The list is re-sorted after each add, so it is ordered newest first once the
                    // loop ends.
                    Collections.sort(galleries, new DateComparator());
                }
            }
            // The screen may have been left while the folder was listed.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(updateTask);
            }
        }
    }

}
