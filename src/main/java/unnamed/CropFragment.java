/*
 * Shows an image in a crop view, lets the user pick a crop ratio, flip or rotate it, and hands the
 * cropped bitmap back to the host activity. onCreateView inflates the layout, starts an
 * interstitial ad load and wires the buttons. onViewCreated then fills the crop view from
 * HostActivity.sharedState. Three ratio buttons (free, 4:3 and custom) show a loaded interstitial
 * first and apply their ratio only when it closes. Done runs startCrop. CropResultCallback writes
 * the result back to HostActivity.sharedState and finishes the activity. Images chosen in another
 * activity arrive through onActivityResult and load asynchronously, with the progress bar covering
 * each load and crop.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.artstudio.candybeautyselfielivecamera.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

public class CropFragment extends Fragment {

    CropImageView cropView;

    RelativeLayout rootLayout;
    ProgressBar progressBar;
    /**
     * Replaced by a new instance on every loadInterstitialAd call, so a listener set on the
     * previous instance stays with that old object.
     */
    InterstitialAd interstitialAd ;

    /**
     * Built once per fragment instance; because the instance is retained, they outlive rotations
     * and act on whatever progressBar and cropView the fragment holds at callback time.
     */
    private final CropCallback saveCallback = new CropResultCallback();
    private final LoadCallback loadCallback = new CropLoadCallback();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields across configuration
        // changes. Views are still rebuilt, so onCreateView and onViewCreated run again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.frag_edit, null, false);

       butterknife.ButterKnife.bind(this,view);

        cropView = (CropImageView)view.findViewById(R.id.cropImageView);
        rootLayout = (RelativeLayout) view.findViewById(R.id.layout_root);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Runs on every view creation, so each rotation starts another ad request.
        loadInterstitialAd();
        setupListeners(view);

        return view;
    }

    public void loadInterstitialAd()
    {
        // The ad unit id comes from a string resource; the ad is shown later from a button
        // handler, and only if it has finished loading by then.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.add_idntra));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }



    private void setupListeners(View view) {

        view.findViewById(R.id.buttonFree).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // A loaded ad is shown first and the free mode is applied only once it is closed;
                // without a loaded ad the mode changes at once.
                if(interstitialAd.isLoaded()){

                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Requests the next ad before changing the mode, so the following
                            // gated button press can show an ad again.
                            loadInterstitialAd();
                            cropView.setCropMode(CropImageView.CropMode.FREE);
                        }
                    });
                    interstitialAd.show();

                }else{
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                }
            }
        });

        // Square, 3:4, 9:16 and 16:9 change the crop mode at once, with no ad step.
        view.findViewById(R.id.button1_1).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                cropView.setCropMode(CropImageView.CropMode.SQUARE);
            }
        });
        view.findViewById(R.id.button3_4).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
            }
        });
        view.findViewById(R.id.button4_3).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(interstitialAd.isLoaded()){

                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                        }
                    });
                    interstitialAd.show();

                }else{
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                }

            }
        });
        view.findViewById(R.id.button9_16).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
            }
        });
        view.findViewById(R.id.button16_9).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
            }
        });
        view.findViewById(R.id.buttonCustom).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                if(interstitialAd.isLoaded()){

                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            // Sets a fixed 7:5 custom ratio after the ad closes, the same ratio as
                            // the branch without an ad.
                            cropView.setCustomRatio(7, 5);
                        }
                    });
                    interstitialAd.show();

                }else{
                    cropView.setCustomRatio(7, 5);
                }

            }
        });
        view.findViewById(R.id.vflip).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {



               // Each press mirrors the picture on screen, rotation included, top to bottom.
               cropView.setImageBitmap(flipBitmap(cropView.getImageBitmap(), 1, 1));

            }
        });
        view.findViewById(R.id.hflip).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {



                // flipType 2 mirrors the image left to right; the returned bitmap replaces the one
                // in the crop view.
                cropView.setImageBitmap(flipBitmap(cropView.getImageBitmap(), 2, 1));

            }
        });
        view.findViewById(R.id.buttonRotateLeft).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // ROTATE_M90D turns a quarter turn counterclockwise and ROTATE_90D below a quarter
                // turn clockwise; the crop view handles the rotation itself, with no new bitmap.
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
            }
        });
        view.findViewById(R.id.buttonRotateRight).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            }
        });
        view.findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                saveCrop();
            }
        });

    }

    // flipType 1 comes from the vertical flip button, 2 from the horizontal one
    public static Bitmap flipBitmap(Bitmap source, int flipType, int whichSide) {
        // flipType 1 scales by (1,-1), top to bottom; 2 by (-1,1), left to right. Any other
        // flipType returns null.
        Matrix matrix = new Matrix();

        // For a 200 by 100 bitmap, a scale of (1, -1) keeps the size at 200 by 100 but moves pixel
        // row 0 to row 99, and row 99 to row 0.
        if (flipType == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (flipType == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        // Draws the whole source through the matrix into a new bitmap, with filtering on; source
        // itself is not written to.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Takes the shared bitmap only when the crop view shows nothing.
        if (cropView.getImageBitmap() == null) {

            cropView.setImageBitmap(HostActivity.sharedState.bitmap);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On 10011 the returned intent's data URI is loaded directly. On 10012 the URI is resolved
        // through IntentBitmapLoader.getImageUri. Any other code, or a result other than
        // RESULT_OK, is ignored.
        if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
            showProgress();
            // Loading is asynchronous; CropLoadCallback hides the progress bar on both success and
            // error.
            cropView.startLoad(intent.getData(), loadCallback);
        } else if (requestCode == 10012 && resultCode == Activity.RESULT_OK) {
            showProgress();
            cropView.startLoad(IntentBitmapLoader.getImageUri(getActivity(), intent), loadCallback);

        }
    }

    class CropResultCallback implements CropCallback {

        @Override public void onSuccess(Bitmap bitmap) {
            hideProgress();
            HostActivity.sharedState.bitmap = bitmap;
            // The result Intent carries no extras; callers read the image from
            // HostActivity.sharedState. A detached fragment, as during a rotation, has no
            // activity to finish.
            if (getActivity() == null) {
                return;
            }
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().supportFinishAfterTransition();

        }

        /**
         * A failed crop only hides the progress bar, so the activity stays open with the image in
         * place and Done can be pressed again.
         */
        @Override public void onError() {
            hideProgress();
        }
    }

    class CropLoadCallback implements LoadCallback {

        /**
         * Ends the progress shown in onActivityResult.
         */
        @Override public void onSuccess() {
            hideProgress();
        }

        @Override public void onError() {
            hideProgress();
        }
    }

    public void saveCrop() {

        showProgress();
        // The progress bar shown here is hidden in saveCallback.
        cropView.startCrop(null, saveCallback, null);

    }


    public void showProgress() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);

        }
    }

    public void hideProgress() {
        // Callbacks can arrive after the fragment has been detached; in that case the progress bar
        // is left as it is.
        if (getActivity() == null) {
            return;
        }
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same as the Done button, for callers outside the fragment.
     */
    public void onSaveClicked() {

        saveCrop();
    }
}
