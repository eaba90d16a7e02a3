/*
 * Lets the user lay styled text over the bitmap held in HostActivity.sharedState, and writes the
 * composed result back there. onCreate reads the bitmap, onCreateView binds views, loads ads and
 * wires the buttons, and onViewCreated sizes the image and sets the default font and color. The
 * bitmap must therefore be in shared state before the fragment is created. Whether bottomLayout is
 * visible is the only record of an open panel: showPanel hides it, closePanel restores it, and
 * both back handlers test it before leaving.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.artstudio.candybeautyselfielivecamera.Activitys.SubActivity;
import com.artstudio.candybeautyselfielivecamera.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.util.ArrayList;

public class TextEditFragment extends Fragment {
    /**
     * Taken from shared state in onCreate; its size drives the layout in onViewCreated, and
     * photoView displays it.
     */
    private Bitmap sourceBitmap;

    AdView adView;

    LinearLayout actionButtons;

    RelativeLayout mainLayout;

    LinearLayout bottomLayout;

    ImageView doneButton;

    ImageView cancelButton;

    ColorSeekBar colorSlider;

    ImageView photoView;

    RecyclerView fontList;

    SeekBar shadowSeekBar;

    EditText textInput;

    TextView styledText;

    RelativeLayout textLayout;

    /**
     * Last color applied to styledText, kept so the shadow listener can reuse it as the shadow
     * color.
     */
    private  int textColor;
    private DisplayHelper displayHelper;
    /**
     * Only used to capture mainLayout into a bitmap in onBackPressed.
     */
    private FilterManager viewCapturer;
    private SeekBar.OnSeekBarChangeListener shadowListener = new ShadowSeekListener();
    /**
     * Replaced by a fresh instance each time loadInterstitialAd runs, including after every ad is
     * closed.
     */
    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, so a later change to sharedState.bitmap is not picked up by this
        // fragment.
        sourceBitmap = HostActivity.sharedState.bitmap;
        displayHelper = DisplayHelper.getInstance();
        viewCapturer = FilterManager.getInstance();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.frag_text,container,false);

        // Right after binding, the host activity is cast to SubActivity to set up its toolbar, so
        // hosting this fragment in any other activity throws ClassCastException.
        butterknife.ButterKnife.bind(this, layout);
        ((SubActivity) getActivity()).setupToolbar();
        adView =(AdView)layout.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();

        adView.loadAd(adRequest);
        // Runs right after the banner request and hides the banner when neither mobile nor Wi-Fi
        // is connected.
        updateAdVisibility();

        // Must run before any button can be tapped, since the text and shadow handlers call
        // mInterstitialAd without a null check.
        loadInterstitialAd();

        actionButtons =(LinearLayout) layout.findViewById(R.id.bottomActionButtons);
        bottomLayout =(LinearLayout) layout.findViewById(R.id.bottomlayout);
        cancelButton =(ImageView) layout.findViewById(R.id.cancel);
        doneButton =(ImageView) layout.findViewById(R.id.done);
        photoView =(ImageView) layout.findViewById(R.id.image);
        colorSlider =(ColorSeekBar) layout.findViewById(R.id.colorSlider);
        mainLayout =(RelativeLayout) layout.findViewById(R.id.mainlayout);
        fontList =(RecyclerView) layout.findViewById(R.id.rvFonts);
        shadowSeekBar =(SeekBar) layout.findViewById(R.id.sbShadow);
        textInput =(EditText) layout.findViewById(R.id.textSelected);
        styledText =(TextView) layout.findViewById(R.id.styeltext);
        textLayout =(RelativeLayout) layout.findViewById(R.id.textlayout);

        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanel(false);
            }
        });

        layout.findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When an ad is ready, the text panel opens only after the ad is closed, and a new
                // ad is requested first; otherwise the panel opens at once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();

                            showPanel(styledText);
                        }
                    });
                    mInterstitialAd.show();
                } else {
                    showPanel(styledText);
                }
            }
        });

        layout.findViewById(R.id.color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(colorSlider);
            }
        });

        layout.findViewById(R.id.font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(fontList);
            }
        });

        layout.findViewById(R.id.shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same ad gate as the text button, here placed in front of the shadow panel.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();

                            showPanel(shadowSeekBar);
                        }
                    });
                    mInterstitialAd.show();
                } else {
                    showPanel(shadowSeekBar);
                }

            }
        });

        // Done commits typed text through closePanel(true); cancel above discards it with
        // closePanel(false).
        layout.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanel(true);
            }
        });

        return layout;
    }



   public  void loadInterstitialAd()
    {
        // getActivity must be non-null, so this only works while the fragment is attached.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.add_idntra));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    public void updateAdVisibility()
    {
        // Visibility is set only when this runs, which in this class is once, from onCreateView.
        if(isNetworkConnected()){
            adView.setVisibility(View.VISIBLE);
        }else {

            adView.setVisibility(View.GONE);
        }
    }
    /**
     * Only mobile and wifi are checked. Other transports such as Ethernet or VPN count as offline
     * here.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Devices without a mobile or Wi-Fi radio report no info for that type
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fitted size is applied to both mainLayout and photoView, so the container covers
        // exactly the image area and a capture of mainLayout has that size.
        Point imageSize = calculateImageSize(getActivity(), sourceBitmap.getWidth(), sourceBitmap.getHeight());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        // Centers the sized container; the params object is changed in place and reapplied below.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.height = imageSize.y;
        params.width = imageSize.x;
        Log.e("CALL", "params :- H - " + params.height + " W - " + params.width);

        ViewGroup.LayoutParams imageParams = photoView.getLayoutParams();
        imageParams.height = imageSize.y;
        imageParams.width = imageSize.x;
        Log.e("CALL", "imageParams :- H - " + params.height + " W - " + params.width);

        mainLayout.setLayoutParams(params);
        photoView.setLayoutParams(imageParams);
        mainLayout.setGravity(Gravity.CENTER);

        // Touches on the text layer go to MultiTouchListener, and double taps are routed to a
        // listener that does nothing.
        MultiTouchListener touchListener = new MultiTouchListener();
        touchListener.setOnDoubleTapListener(new EmptyTouchListener());
        textLayout.setOnTouchListener(touchListener);


        ArrayList<String> fontPaths = PreframeLoader.getInstance().getFontPaths();
        // Three rows laid out horizontally, so the font list scrolls sideways.
        fontList.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.HORIZONTAL, false));
        fontList.setAdapter(new FontAdapter(getActivity(), fontPaths, new FontSelectListener()));

        // Progress 0 to 20 becomes the shadow radius in ShadowSeekListener.
        shadowSeekBar.setMax(20);
        shadowSeekBar.setProgress(0);
        shadowSeekBar.setOnSeekBarChangeListener(shadowListener);

        colorSlider.setMaxPosition(100);
        colorSlider.setOnColorChangeListener(new ColorChangeListener());

        photoView.setImageBitmap(sourceBitmap);

        styledText.setText(R.string.app_name);
        // The first font path is applied by default, so getFontPaths must return at least one
        // entry or get(0) throws.
        applyFont(fontPaths.get(0));
        // Set through applyTextColor so that textColor also holds the default before any shadow is
        // drawn.
        applyTextColor(0xffcc366d);
    }

    private void applyFont(String fontPath) {
        styledText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), fontPath));
    }

    private void applyTextColor(int color) {
        textColor = color;
        styledText.setTextColor(textColor);
    }

    // Fits the image to the screen width, shrinking it when it would be too tall.
    public Point calculateImageSize(Context context, float sourceWidth, float sourceHeight) {
        DisplayHelper displayHelper = DisplayHelper.getInstance();
        DisplayMetrics metrics = displayHelper.getDisplayMetrics(context);
        int navBarHeight = displayHelper.getNavigationBarHeight(context);

        // The aspect ratio is kept in both branches; only which side limits the size changes.
        float ratio = sourceWidth / sourceHeight;
        float width = metrics.widthPixels;
        float height = metrics.widthPixels / ratio;

        // Example: a 1080x1920 screen with a 144 px nav bar and a 72 px status bar, and a
        // 1000x2000 bitmap, give ratio 0.5 and a width-fit height of 2160. The limit is 1920 - 432
        // - 72 = 1416, so the result is 708x1416. A 2000x1000 bitmap fits as 1080x540 and skips
        // this branch.
        if (height > (metrics.heightPixels - navBarHeight * 3 - HostActivity.statusBarHeight)) {
            height = metrics.heightPixels - (3 * navBarHeight) - HostActivity.statusBarHeight;
            width = height * ratio;
        }
        // Casting truncates toward zero, so each side may come out a pixel short.
        return new Point((int) width, (int) height);
    }

    public void onBackPressed() {
        displayHelper.hideKeyboard(getActivity(), textInput);
        // A visible bottomLayout means no panel is open; otherwise back only closes the panel and
        // discards typed text.
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            closePanel(false);
        } else {
            // Hand the rendered layout back to the caller as the new shared bitmap
            Bitmap result = viewCapturer.captureView(mainLayout);
            // If the capture returns null, the old shared bitmap stays, but the activity still
            // finishes with RESULT_OK.
            if (result != null) {
                HostActivity.sharedState.bitmap = result;
            }
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().supportFinishAfterTransition();
        }
    }

    private void showPanel(View panel) {
        if (panel == styledText) {
            // The default app_name text is never copied into the input; any other text is copied
            // and fully selected so that typing replaces it.
            if (styledText.getText() != null && !styledText.getText().equals(getString(R.string.app_name))) {
                textInput.setText(styledText.getText());
                textInput.setSelection(0, styledText.getText().length());
            }
            textInput.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            cancelButton.setImageResource(R.mipmap.close);
        } else {
            colorSlider.setVisibility(View.GONE);
            shadowSeekBar.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            fontList.setVisibility(View.GONE);
            cancelButton.setImageResource(R.drawable.btn_layout_filters_bar_close);
        }
        panel.setVisibility(View.VISIBLE);
        // INVISIBLE keeps bottomLayout's space in the layout while marking a panel as open.
        bottomLayout.setVisibility(View.INVISIBLE);
        actionButtons.setVisibility(View.VISIBLE);
    }

    private void closePanel(boolean onDonePressed) {
        // Only the first visible panel, tested in this order, is closed; styledText stays visible
        // after the text panel closes.
        if (textInput.getVisibility() == View.VISIBLE) {
            if (onDonePressed) {
                // Typed text replaces the shown text only on done, with surrounding whitespace
                // trimmed, so an empty result leaves styledText blank.
                styledText.setText(textInput.getText().toString().trim());
            }
            textInput.setVisibility(View.GONE);
        } else if (colorSlider.getVisibility() == View.VISIBLE) {
            colorSlider.setVisibility(View.GONE);
        } else if (shadowSeekBar.getVisibility() == View.VISIBLE) {
            shadowSeekBar.setVisibility(View.GONE);
        } else if (fontList.getVisibility() == View.VISIBLE) {
            fontList.setVisibility(View.GONE);
        }
        bottomLayout.setVisibility(View.VISIBLE);
        actionButtons.setVisibility(View.GONE);
    }

   /**
    * Unlike onBackPressed, leaving here neither captures the image nor sets a result, and it
    * slides out with an animation.
    */
   public void onBackNavigate() {
        displayHelper.hideKeyboard(getActivity(), textInput);
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            closePanel(false);
        } else {
            getActivity().supportFinishAfterTransition();
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    class ColorChangeListener implements ColorSeekBar.OnColorChangeListener {
        @Override
        public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
            // Reads the slider's current color rather than the callback argument, then applies it
            // to the text.
            applyTextColor(colorSlider.getColor());
        }
    }

    class EmptyTouchListener implements MultiTouchListener.DoubleTapListener {
        @Override
        public void onDoubleTap(MultiTouchListener touchListener) {
        }
    }

    class FontSelectListener implements Callback {
        @Override
        public void onResult(Object result) {
            // The font adapter must report a String asset path, or this cast throws
            // ClassCastException.
            applyFont((String) result);
        }
    }

    class ShadowSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar == shadowSeekBar) {
                // The radius follows the seek bar, the offset is 2 px right and down, and the
                // color is textColor at the time of the change; a radius of 0 removes the shadow.
                styledText.setShadowLayer(progress, 2, 2, textColor);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
