/*
 * Applies image filters to a picture taken from HostActivity.sharedState, and also shows a banner
 * ad. onCreate wraps the shared state in a VectorPath session. onViewCreated fills a horizontal
 * filter list and shows the session's image in a MagicImageView. Choosing a filter forwards it to
 * CameraController. Once attachRenderCallback has registered RenderResultCallback, a rendered
 * result is stored in the session, copied back to HostActivity.sharedState, and the activity
 * finishes with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.artstudio.candybeautyselfielivecamera.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.seu.magicfilter.widget.MagicImageView;

public class FilterFragment extends Fragment {

    MagicImageView imageView;
    RecyclerView filterList;
    AdView adView;

    /**
     * Holds the image as either a ready bitmap or a path plus width and height; the render
     * callback writes the filtered bitmap back here.
     */
    private VectorPath session;
    private FilterManager filterManager;

    private FilterAdapter.FilterSelectListener selectListener = new FilterSelectionHandler();
    private Bitmap filteredBitmap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads HostActivity.sharedState at creation, so the shared image must be set before this
        // fragment is created.
        session = new VectorPath(HostActivity.sharedState);
        filterManager = FilterManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_filter, container, false);
        butterknife.ButterKnife.bind(this,view);
        Log.e("CALL" ,"FilterFrag =========");
        imageView = (MagicImageView)view.findViewById(R.id.magicImageView);
        filterList =(RecyclerView)view.findViewById(R.id.rvFilters);
        adView = (AdView)view.findViewById(R.id.adView);
        // The emulator and the placeholder id are registered as test devices for this banner
        // request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();
        adView.loadAd(adRequest);
        // Connectivity is checked once, when the view is created; the banner does not react to
        // later network changes.
        updateAdVisibility();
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
        // Any network type other than mobile and wifi counts as not connected.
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

        // Runs before the adapter is created, so the adapter and FilterSession.getCurrentFilter
        // see an initialised session.
        FilterSession.init();


        filterList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        FilterAdapter adapter = new FilterAdapter(getActivity(), FilterResources.FILTERS);
        filterList.setAdapter(adapter);
        adapter.setOnFilterSelectedListener(selectListener);

        attachMagicView();


        // Reuses a bitmap the session already holds. Otherwise it decodes session.imagePath at
        // session.width by session.height.
        if (session.hasBitmap) {
            filteredBitmap = session.bitmap;
        } else {
            filteredBitmap = filterManager.decodeBitmap(session.imagePath, session.width, session.height);
        }
        imageView.setImageBitmap(filteredBitmap);

    }

    private void attachMagicView() {
        // Ties a new render session to this view; filters chosen later through CameraController
        // are drawn into it.
        new CameraController.RenderSession().attach(imageView);

    }


    @Override
    public void onDestroyView() {
        imageView.c();
        super.onDestroyView();
    }

    public void attachRenderCallback() {
        imageView.a(new RenderResultCallback());
    }

    class FilterSelectionHandler implements FilterAdapter.FilterSelectListener {

        @Override
        public void onFilterSelected(FilterItem item) {
            // Reselecting the current filter does nothing, so the image is not rendered again.
            if (FilterSession.getCurrentFilter() != item) {
                CameraController.getInstance().setFilter(item);
            }
        }
    }

    class RenderResultCallback implements Callback {

        @Override
        public void onResult(Object data) {
            // onResult may run off the main thread; the bitmap is stored first, and the UI work is
            // then posted with runOnUiThread.
            session.bitmap = (Bitmap) data;
            getActivity().runOnUiThread(new FinishRunnable());
        }

        class FinishRunnable implements Runnable {

            @Override
            public void run() {
                // The caller reads the filtered image from HostActivity.sharedState, because the
                // result Intent carries no extras.
                HostActivity.sharedState.bitmap = session.bitmap;
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().supportFinishAfterTransition();
            }
        }
    }
}
