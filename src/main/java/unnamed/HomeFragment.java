/*
 * Builds the home screen, whose tiles, camera button and swipe-down gesture each route to a screen
 * through MainActivity.openScreen with a fixed key. onCreateView inflates the layout and hides the
 * host's action bar and banner ad view. onViewCreated then loads an interstitial ad, wires the
 * click and swipe handlers, and starts looping animations. The collage and camera handlers share
 * the interstitialAd field: when an ad is ready they show it first and navigate only after it
 * closes, and otherwise they navigate at once.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.artstudio.candybeautyselfielivecamera.Activitys.MainActivity;
import com.artstudio.candybeautyselfielivecamera.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import butterknife.ButterKnife;

public class HomeFragment extends Fragment {
    /**
     * Replaced by a new instance on every loadInterstitialAd call, so click handlers read
     * whichever instance is current at click time, not the one present when they were attached.
     */
    InterstitialAd interstitialAd;
    ImageView slideImage;
    Typeface typeface;
    ImageView cameraButton;
    PercentRelativeLayout parentLayout;

    private RelativeLayout editLayout, collageLayout, scrapbookLayout, folderLayout;

    /**
     * Runs before onViewCreated, so the action bar and the activity's banner are already hidden
     * when the view is populated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hide tool bar
        ((HostActivity) getActivity()).getSupportActionBar().hide();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_home, container, false);
        // The banner lives in the activity layout, not this fragment's, so it is looked up through
        // getActivity(); it stays GONE after this fragment is left unless other code shows it
        // again.
        AdView adView = (AdView) getActivity().findViewById(R.id.adView);
        adView.setVisibility(View.GONE);

        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Handlers here call getActivity() when they run, so they depend on the fragment still being
     * attached at click or swipe time.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DisplayMetrics d = DisplayHelper.getInstance().getDisplayMetrics(getActivity());
        int height = d.heightPixels;
        int width = d.widthPixels;
        int minimumSize = Math.min(width, height);

        Typeface cursiveFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Courgette-Regular.TTF");

        // Requests the first ad now; it loads asynchronously, so isLoaded() is false until loading
        // completes, and taps before then navigate straight to their screen.
        loadInterstitialAd();

        // Opens the privacy policy through UrlClickListener below.
        view.findViewById(R.id.privacy).setOnClickListener(new UrlClickListener());

        slideImage = (ImageView) view.findViewById(R.id.slide);
        parentLayout = (PercentRelativeLayout) view.findViewById(R.id.parent);
        editLayout = (RelativeLayout) view.findViewById(R.id.edit);
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openScreen("EDIT");
            }
        });

        collageLayout = (RelativeLayout) view.findViewById(R.id.collage);
        collageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an ad ready, navigation is deferred to onAdClosed, so the collage screen
                // opens only after the user dismisses the ad.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // A fresh ad is requested after the old one is closed, because
                            // loadInterstitialAd creates a new instance for the next tap.
                            loadInterstitialAd();
                            ((MainActivity) getActivity()).openScreen("COLLAGE");
                        }
                    });
                    interstitialAd.show();
                } else {
                    ((MainActivity) getActivity()).openScreen("COLLAGE");
                }
            }
        });
        scrapbookLayout = (RelativeLayout) view.findViewById(R.id.scrapbook);
        scrapbookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).openScreen("ACTION_SCRAP_BOOK");
            }
        });
        cameraButton = (ImageView) view.findViewById(R.id.camera);
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_camera);
        cameraButton.startAnimation(rotate);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same show-then-navigate flow as the collage tile, but it leads to the "CAMERA"
                // screen.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            ((MainActivity) getActivity()).openScreen("CAMERA");
                        }
                    });
                    interstitialAd.show();
                } else {
                    ((MainActivity) getActivity()).openScreen("CAMERA");
                }
            }
        });
        folderLayout = (RelativeLayout) view.findViewById(R.id.folder);
        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).openScreen("FOLDER");
            }
        });

        // TranslateAnimation offsets are in pixels here: animDown moves the image from 0 to 50 px
        // down on Y, and animUp brings it back from 50 to 0, each over 1000 ms.
        final TranslateAnimation animDown = new TranslateAnimation(0, 0, 0, 50);
        final TranslateAnimation animUp = new TranslateAnimation(0, 0, 50, 0);

        animDown.setDuration(1000);
        animUp.setDuration(1000);
        slideImage.setAnimation(animDown);
        animDown.start();
        // Each animation's end hands the image to the other one and starts it, so the image bobs
        // down and up with no end: 1 s down, then 1 s up, then down again.
        animDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                slideImage.setAnimation(animUp);
                animUp.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                slideImage.setAnimation(animDown);
                animDown.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Scales from 1x to 1.2x on both axes, pivoting on the view's centre (0.5 of its own width
        // and height); zoomout reverses this from 1.2x to 1x.
        final ScaleAnimation zoomin = new ScaleAnimation(1f

                , 1.2f

                , 1f

                , 1.2f

                , Animation.RELATIVE_TO_SELF, 0.5f

                , Animation.RELATIVE_TO_SELF, 0.5f);

        final ScaleAnimation zoomout = new ScaleAnimation(1.2f

                , 1f

                , 1.2f

                , 1f

                , Animation.RELATIVE_TO_SELF, 0.5f

                , Animation.RELATIVE_TO_SELF, 0.5f);

        zoomin.setDuration(1000);
        zoomout.setDuration(1000);
        zoomin.start();

        // zoomin and zoomout restart each other from their end callbacks, the same ping-pong
        // pattern as the slide animations.
        zoomin.setAnimationListener(new Animation.AnimationListener() {

            @Override

            public void onAnimationStart(Animation animation) {



            }



            @Override

            public void onAnimationRepeat(Animation animation) {



            }



            @Override

            public void onAnimationEnd(Animation animation) {

                zoomout.start();
            }

        });



        zoomout.setAnimationListener(new Animation.AnimationListener() {

            @Override

            public void onAnimationStart(Animation animation) {



            }



            @Override

            public void onAnimationRepeat(Animation animation) {



            }



            @Override

            public void onAnimationEnd(Animation animation) {

                zoomin.start();

            }

        });

        // Of the four swipe directions, only a downward swipe does anything; it opens "CAMERA2".
        parentLayout.setOnTouchListener(new SwipeListener(getActivity()) {
            @Override
            public void onSwipeUp() {

            }

            @Override
            public void onSwipeDown() {
                ((MainActivity) getActivity()).openScreen("CAMERA2");

            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {

            }

        });

    }


    /**
     * Each call discards the previous instance and starts an asynchronous load using the ad unit
     * id from the string resources.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.add_idntra));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);
    }

    /**
     * Inner (non-static) class, so it can call getActivity() and startActivity() on the enclosing
     * fragment.
     */
    class UrlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String url = AppConstants.privacyPolicyUrl;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // When no installed app can handle an ACTION_VIEW intent for this URI, resolveActivity
            // returns null and the click does nothing, rather than startActivity throwing.
            if (i.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(i);
            }
        }
    }

}
