/*
 * Edits one photo, taken from the first entry of the "selected_images" argument, one tool at a
 * time: beauty smoothing, colour filters, brightness/contrast/saturation/portrait/vignette
 * sliders, frames, stickers, text and crop. Each tool opens a panel over the bottom toolbar and
 * builds a preview in workingBitmap. saveEdit copies that preview into editState.bitmap, and
 * handleBack drops it by showing editState.bitmap again. The sliders hand their values to
 * ImageAdjustTask, which rebuilds the whole adjustment chain from previousBitmap on a worker
 * thread and writes the new value into the shared value lists. onCreate fills editState, the value
 * lists and frameResIds, and onCreateView reads them, so that order of lifecycle calls is
 * required.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.artstudio.candybeautyselfielivecamera.Activitys.MainActivity;
import com.artstudio.candybeautyselfielivecamera.Activitys.SubActivity;
import com.artstudio.candybeautyselfielivecamera.MagicCamera.ui.CameraActivity;
import com.artstudio.candybeautyselfielivecamera.MagicCamera.widget.BubbleSeekBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.seu.magicfilter.widget.MagicImageView;

import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The fragment is its own click listener for the toolbar and slider-mode buttons, and its own
 * listener for taps in the frame list. onCreateView casts the host activity to both SubActivity
 * and HostActivity, so it must be attached to an activity that is both.
 */
public class ProEditFragment extends Fragment implements View.OnClickListener, ResourceAdapter.ResourceClickListener {

    /**
     * Render target for the beauty and filter previews. Its bitmap is read back with getBitmap
     * after the renderer has run, and that result becomes the preview.
     */
    MagicImageView magicImageView;
    RecyclerView filtersRecycler;

    /**
     * Created when the fragment is constructed, so it already exists when onViewCreated gives it
     * to the filter adapter.
     */
    private FilterAdapter.FilterSelectListener filterSelectListener = new FilterPickListener();

    /**
     * Press-and-hold control. CompareTouchListener shows the undecoded original while it is held
     * down.
     */
    View compareButton;

    static {
        // The static block runs once, when the class is first loaded and before any instance
        // exists. If the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError
        // and the class fails to load.
        System.loadLibrary("NativeImageProcessor");
    }

    BubbleSeekBar beautySeekBar;
    /**
     * An interstitial can be shown only once, so each onAdClosed handler calls loadInterstitial to
     * replace this object with a freshly loading one.
     */
    InterstitialAd interstitialAd;
    private boolean adReady = true;
    /**
     * Holds the committed state: the committed bitmap, the source image path, the decode target
     * size, the edited flag and the attached image view. The same object is handed to the text and
     * crop screens through HostActivity.sharedState.
     */
    private VectorPath editState;
    private String imagePath;
    /**
     * Preview produced by the open tool. saveEdit copies it into editState.bitmap; handleBack
     * leaves it behind.
     */
    private Bitmap workingBitmap;
    /**
     * Whatever showBitmap last put on screen. Releasing the compare button restores it.
     */
    private Bitmap lastBitmap;
    /**
     * Set by openCropActivity and cleared again when setResultBitmap receives a result.
     */
    private String action;
    /**
     * Input that ImageAdjustTask reads. Every slider release first sets it to the committed
     * bitmap, so adjustments are recomputed from the committed image and never stack on top of an
     * earlier preview.
     */
    private Bitmap previousBitmap;
    /**
     * Stops a double tap from opening a second text or crop screen. It is set when one opens and
     * cleared in onResume when the user comes back.
     */
    private boolean busy;
    /**
     * True only when the "Camera" argument is true. handleBack then deletes the file if the user
     * leaves without saving.
     */
    private boolean fromCameraFlag = false;
    private FilterManager imageProcessor;
    private ArrayList<StickerItem> stickerItems;
    private ArrayList<View> stickerViews;
    private RelativeLayout mainLayout;
    private RelativeLayout stickerLayer;
    private StickerAdapter stickerAdapter;
    private StickerView2 activeSticker;
    private LinearLayout sceneLayout;
    private FilterItem currentFilter;
    private LinearLayout filterButton;
    private LinearLayout sceneButton;
    private LinearLayout textButton;
    private LinearLayout beautyButton;
    private LinearLayout editButton;
    private LinearLayout stickersButton;
    private LinearLayout frameButton;
    private HorizontalScrollView bottomScroll;
    private LinearLayout seekLayout;
    private ImageView mainImageView;
    private ProgressBar progressBar;
    private int screenHeight;
    private LinearLayout brightnessButton;
    private LinearLayout contrastButton;
    private LinearLayout saturationButton;
    private LinearLayout portraitButton;
    private LinearLayout vignetteButton;
    private SeekBar mainSeekBar;
    /**
     * Chooses which value the main slider edits: 1 brightness, 2 contrast, 3 saturation, 4
     * portrait, 6 vignette. It is passed to ImageAdjustTask unchanged, and every value outside 1
     * to 4 takes the vignette branch there.
     */
    private int adjustMode;
    private SeekBar portraitSeek1;
    private SeekBar portraitSeek2;
    private SeekBar portraitSeek3;
    /**
     * Six slots: 0 brightness (0-150), 1 contrast (1-10), 2 saturation (0-10), 3 portrait strength
     * (0-255), 5 vignette (0-255). onCreate and resetAdjustments both start them at 0,1,1,0,0,0.
     */
    private ArrayList<Integer> levelValues;
    /**
     * The three portrait sub-slider values, each from 0 to 10. ImageAdjustTask divides them by 10
     * before use, so 7 becomes 0.7.
     */
    private ArrayList<Integer> portraitValues;
    /**
     * These four lists start as [0, 0, 255, 255] in onCreate and are emptied and set to null in
     * onDestroy.
     */
    private ArrayList<Integer> toneValues;
    private ArrayList<Integer> sceneValues;
    private ArrayList<Integer> curveValues;
    private ArrayList<Integer> lightValues;
    /**
     * Each curve set starts as two points, (0,0) and (255,255), which is the identity line.
     */
    private PointF[] curveSetV;
    private PointF[] curveSetW;
    private PointF[] curveSetX;
    private PointF[] curveSetY;
    /**
     * Which slider was released last: 0 is the main slider and 1 to 3 are the portrait
     * sub-sliders. It becomes ImageAdjustTask's target.
     */
    private int lastSeekSource = 0;
    /**
     * The most recently started adjustment. releaseBitmaps waits for it before recycling anything.
     */
    private ImageAdjustTask adjustTask;
    /**
     * The original image, decoded on the first compare press and reused while it has not been
     * recycled.
     */
    private Bitmap compareBitmap;
    private String mainActivityValue;
    private int screenWidth;
    protected LinearLayout stickersContainer;
    private ImageView serverFramesButton;
    protected RecyclerView stickersRecycler;
    protected RecyclerView categoriesRecycler;
    private ResourceAdapter frameAdapter;
    /**
     * Thumbnail ids shown in the frame list. A tap at position i applies the full-size frame
     * bigFrameResIds[i].
     */
    private List<Integer> frameResIds;
    private RecyclerView frameLayoutRecycler;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(com.artstudio.candybeautyselfielivecamera.R.layout.pro_edit,container, false);
        ButterKnife.bind(this, rootView);
        // bindViews wires the scene panel and all four sliders. It must run before the mainSeekBar
        // calls further down in this method.
        bindViews(rootView);
        ((SubActivity) getActivity()).onEditStarted();
        ((HostActivity) getActivity()).setDoneVisible(true);
        ((HostActivity) getActivity()).getSupportActionBar().setTitle(com.artstudio.candybeautyselfielivecamera.R.string.edit);
        // The first ad request starts here, so an ad may already be loaded by the time a frame,
        // text or filter tap checks isLoaded.
        loadInterstitial();

        filtersRecycler=rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.rvFilters);
        magicImageView = rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.magicImageView);
        compareButton =  rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.imgCompare);

        this.mainLayout = (RelativeLayout) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.mainlayout);
        this.bottomScroll = (HorizontalScrollView) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.bottomlayout);
        this.seekLayout = (LinearLayout) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.seeklay);
        this.progressBar = (ProgressBar) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.progressBar);
        this.mainImageView = (ImageView) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.mainimageview);
        this.stickerLayer = (RelativeLayout) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.stickertext);
        this.stickersContainer = (LinearLayout) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.rvFramesCont);
        this.serverFramesButton = (ImageView) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.btnServerFrames);
        this.stickersRecycler = (RecyclerView) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.rvFrames);
        this.categoriesRecycler = (RecyclerView) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.rvFramesCategory);


        this.sceneButton = (LinearLayout) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.scene);
        this.filterButton = (LinearLayout) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.filter);
        this.textButton = (LinearLayout) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.text);
        this.beautyButton = (LinearLayout) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.beauty);
        this.editButton = (LinearLayout) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.edit);
        this.stickersButton = (LinearLayout) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.stickers);
        this.frameButton = (LinearLayout) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.frame);
        this.frameLayoutRecycler = (RecyclerView) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.framelayout);

        this.beautySeekBar = (BubbleSeekBar) rootView.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.fragment_beauty_skin_seekbar);
        // The field initializer for beautySeekListener has already run at construction, so the
        // listener passed here is not null.
        beautySeekBar.setOnBubbleSeekBarChangeListener(this.beautySeekListener);


        // Each RecyclerView needs its own LayoutManager instance, so three separate horizontal
        // managers are built.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        this.categoriesRecycler.setLayoutManager(layoutManager2);
        this.stickersRecycler.setLayoutManager(layoutManager3);
        // Built from the thumbnail list that onCreate made from lowFrameResIds.
        this.frameAdapter = new ResourceAdapter(getActivity(), this.frameResIds);
        this.frameAdapter.setOnItemClickListener(this);
        this.frameLayoutRecycler.setAdapter(this.frameAdapter);
        this.frameLayoutRecycler.setLayoutManager(layoutManager);
        this.sceneButton.setOnClickListener(this);
        this.filterButton.setOnClickListener(this);
        this.textButton.setOnClickListener(this);
        this.beautyButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        this.stickersButton.setOnClickListener(this);
        this.serverFramesButton.setOnClickListener(this);
        this.frameButton.setOnClickListener(this);

        // Decodes at the screen size that onCreate stored in editState, and keeps the result as
        // the committed bitmap.
        editState.attachView(imagePath, mainImageView);
        Bitmap bitmap = FilterManager.getInstance().decodeBitmap(imagePath, editState.width, editState.height);
        editState.bitmap = bitmap;
        // previousBitmap and the committed bitmap start out as the same object.
        previousBitmap = bitmap;

        // resizeViews measures editState.bitmap, so it has to run after the assignment above.
        resizeViews();
        showBitmap(editState.bitmap);

        // The scene panel opens in brightness mode. Its slider range is 0-150 and its progress is
        // levelValues[0], which is 0 at this point.
        adjustMode = 1;
        mainSeekBar.setMax(150);
        mainSeekBar.setProgress(levelValues.get(0).intValue());

        // A tap on the image takes the edit handles off the active sticker.
        mainImageView.setOnTouchListener(new EditAreaTouchListener());
        return rootView;

    }

    /**
     * The output has bitmap1's size and config. bitmap1 is drawn first, then bitmap2, stretched to
     * the same size, is drawn over it at the origin, so transparent parts of bitmap2 let bitmap1
     * show through. Example: a 1080x1440 photo with a 600x800 frame gives a 1080x1440 result with
     * the frame scaled up to cover it exactly.
     */
    private Bitmap blendBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        Bitmap blendBitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());
        bitmap2 = Bitmap.createScaledBitmap(bitmap2, bitmap1.getWidth(), bitmap1.getHeight(), true);
        Canvas canvas = new Canvas(blendBitmap);
        canvas.drawBitmap(bitmap1, new Matrix(), null);
        canvas.drawBitmap(bitmap2, new Matrix(), null);
        return blendBitmap;
    }

    /**
     * Every on-screen update goes through here, so lastBitmap always holds the image the compare
     * button must restore.
     */
    private void showBitmap(Bitmap bitmap) {
        this.mainImageView.setImageBitmap(bitmap);
        this.lastBitmap = bitmap;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The session filter state is reset before the filter list is built, so the list starts
        // from a fresh session.
        FilterSession.reset();
        filtersRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        FilterAdapter adapter = new FilterAdapter(getActivity(), FilterResources.FILTERS);
        filtersRecycler.setAdapter(adapter);
        adapter.setOnFilterSelectedListener(filterSelectListener);

        // This listener also drives the button's activated state while it is held.
        compareButton.setOnTouchListener(new CompareTouchListener());
    }

    /**
     * Each call makes a new ad object and starts one request. isLoaded stays false until that
     * request finishes.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(com.artstudio.candybeautyselfielivecamera.R.string.add_idntra));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Created again by initRenderer on every onResume.
     */
    CameraController.RenderSession filterRenderer;

    /**
     * Binds a new render session to magicImageView, which the beauty and filter previews draw
     * through.
     */
    private void initRenderer() {
        filterRenderer = new CameraController.RenderSession();
        filterRenderer.attach(magicImageView);
    }

    /**
     * Releases the shared CameraController only when an instance exists. Called from onDestroy.
     */
    private void releaseRenderer() {
        if (CameraController.getInstance() != null) {
            CameraController.getInstance().release();
        }
    }

    /**
     * Runs CameraController.prepare on the worker thread that the beauty tap starts, so the
     * preparation stays off the UI thread.
     */
    class WarmupRunnable implements Runnable {
        WarmupRunnable() {
        }

        public void run() {
            CameraController.getInstance().prepare();
        }
    }

    private BubbleSeekBar.OnBubbleSeekBarChangeListener beautySeekListener = new BeautySeekListener();

    class BeautySeekListener implements BubbleSeekBar.OnBubbleSeekBarChangeListener {

        @Override
        public void onBeautyStart(SeekBar beautySeekBar) {
        }

        @Override
        public void onBeautyProgressChanged(SeekBar beautySeekBar,  int progressValue, boolean fromUser) {}

        /**
         * Only this callback does any work. The level is progress / 10, truncated toward zero:
         * progress 37 gives 3.7, then 3. A negative value is clamped to 0. The renderer work runs
         * on a new thread, and the finished bitmap is posted back to the UI thread. showBitmap
         * then updates lastBitmap, so the compare button restores the beauty preview.
         */
        @Override
        public void onBeautyProgress(SeekBar beautySeekBar) {
            new Thread(new Runnable() {
                public void run() {
                    float beauty = beautySeekBar.getProgress() / 10f;
                    beauty = (beauty < 0)?0:beauty;
                    CameraController.getInstance().setBeautyLevel((int) beauty);
                    getActivity().runOnUiThread(new BeautyUpdater());
                }

                class BeautyUpdater implements Runnable {

                    BeautyUpdater() {
                    }

                    public void run() {
                        // getBitmap is read on the UI thread, after setBeautyLevel has returned on
                        // the worker thread.
                        showBitmap(magicImageView.getBitmap());
                    }
                }
            }).start();
        }

    }

    /**
     * 调整界面大小
     */
    private void resizeViews() {
        // All three views, the container, the image and the sticker layer, get the same size. That
        // keeps stickers lined up with the picture and lets saveEdit capture both by drawing
        // mainLayout.
        Bitmap sourceBitmap = editState.bitmap;
        // Uses the bitmap's own dimensions, so a crop result with a new aspect ratio gives a new
        // preview size.
        Point point = computePreviewSize(getActivity(),sourceBitmap.getWidth(),sourceBitmap.getHeight());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        params.height = point.y;
        params.width = point.x;

        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mainImageView.getLayoutParams();
        imageParams.height = point.y;
        imageParams.width = point.x;

        RelativeLayout.LayoutParams stickerParams = (RelativeLayout.LayoutParams) stickerLayer.getLayoutParams();
        stickerParams.height = point.y;
        stickerParams.width = point.x;
        // 重置布局参数
        mainLayout.setLayoutParams(params);
        // The params objects have already been changed in place. Setting them again is what makes
        // each view request a new layout.
        mainImageView.setLayoutParams(imageParams);
        stickerLayer.setLayoutParams(stickerParams);
    }

    /**
     * 计算预览大小
     * @param width 宽度
     * @param height 高度
     */
    public Point computePreviewSize(Context context, float width, float height) {
        // Fits the full screen width first, then shrinks the result if it is too tall for the
        // space left after three navigation-bar heights and the status bar. Example: a 1080x1920
        // screen, a 100 px bar and a 60 px status bar leave 1920-300-60 = 1560. A 3000x4000 image
        // (ratio 0.75) needs a height of 1080/0.75 = 1440, which fits, so the size is 1080x1440. A
        // 1000x2000 image (ratio 0.5) would need 2160, so the height becomes 1560 and the width
        // 780.
        DisplayHelper displayer = DisplayHelper.getInstance();
        DisplayMetrics metrics = displayer.getDisplayMetrics(context);
        int buttonAreaHeight = displayer.getNavigationBarHeight(context);
        // 宽高比
        float aspectRatio = width / height;
        Point result = new Point();
        float screenWidth = metrics.widthPixels;
        float screenHeight = screenWidth / aspectRatio;

        // 超出可用高度时按可用高度重新计算宽度
        if (screenHeight > (metrics.heightPixels - buttonAreaHeight * 3 - HostActivity.statusBarHeight)) {
            screenHeight = metrics.heightPixels - buttonAreaHeight * 3 - HostActivity.statusBarHeight;
            screenWidth = screenHeight * aspectRatio;
        }
        // The int casts truncate toward zero, so each side can come out up to one pixel short.
        result.x = (int)screenWidth;
        result.y = (int)screenHeight;
        return result;
    }

    /**
     * Shows a preview of the chosen filter applied to the current committed image, or to the
     * freshly decoded original if nothing has been committed yet.
     */
    class FilterPickListener implements FilterAdapter.FilterSelectListener {
        FilterPickListener() {
        }

        @Override
        public void onFilterSelected(FilterItem filter) {
            // Tapping the filter that is already current in the session does nothing.
            if(FilterSession.getCurrentFilter() == filter){
                return;
            }
            // Filters apply to the committed image when there is one. Otherwise a fresh decode at
            // the editState size is used, so the filter never applies on top of an earlier
            // preview.
            if(editState.edited){
                previousBitmap = editState.bitmap;
            }
            else{
                previousBitmap = imageProcessor.decodeBitmap(editState.imagePath,editState.width,editState.height);
            }
            magicImageView.setImageBitmap(previousBitmap);
            CameraController.getInstance().setFilter(filter);
            // currentFilter is the filter that was current when the panel opened. Choosing it
            // again shows the input unchanged without rendering. Any other filter is rendered
            // asynchronously, and the result arrives in the callback.
            if (currentFilter != filter) {
                magicImageView.a(new BitmapCallbackImpl());
            }
            else{
                workingBitmap = previousBitmap;
                showBitmap(workingBitmap);
            }
        }

        class BitmapCallbackImpl implements Callback {

            BitmapCallbackImpl() {
            }

            @Override
            public void onResult(Object bitmap) {
                // The result can arrive on a non-UI thread, so it is stored here and shown through
                // runOnUiThread.
                workingBitmap = (Bitmap) bitmap;
                ProEditFragment.this.getActivity().runOnUiThread(new UiUpdater());
            }

            class UiUpdater implements Runnable {

                UiUpdater() {
                }

                @Override
                public void run() {
                    showBitmap(workingBitmap);
                }
            }
        }
    }


    /**
     * The sticker adapter passes the tapped StickerItem, and it is placed on the sticker layer
     * straight away.
     */
    class StickerCallbackImpl implements Callback {
        @Override
        public void onResult(Object sticker) {
            applySticker((StickerItem) sticker);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen size becomes the decode target for every bitmap this screen loads.
        DisplayMetrics displayMetrics = DisplayHelper.getInstance().getDisplayMetrics(getActivity());
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Arrays.asList returns a fixed-size list backed by the array; the frame adapter displays
        // these ten thumbnails.
        frameResIds = Arrays.asList(lowFrameResIds);
        imageProcessor = FilterManager.getInstance();
        mainActivityValue = MainActivity.sharedValue;
        // Only the first selected image is edited. If the argument is missing, imagePath stays
        // null.
        if (getArguments() != null && getArguments().containsKey("selected_images")) {
            imagePath = getArguments().getStringArrayList("selected_images").get(0);
            Log.e("CALL", "GalleryActivity.SELECTED_IMAGES1 :- " + imagePath);
        }
        // 用来记录是否从相机到编辑页
        if (getArguments() != null && getArguments().containsKey("Camera")) {
            fromCameraFlag = getArguments().getBoolean("Camera", false);
        } else {
            fromCameraFlag = false;
        }
        // Only the stickers of the first category are offered.
        stickerItems = PreframeLoader.getInstance().loadStickers(getActivity()).categories.get(0).stickers;
        // The edit state covers the whole screen. width and height are also set directly, because
        // they are the target size passed to every decodeBitmap call.
        editState = new VectorPath(0.0f,0.0f,screenWidth,screenHeight,false,null);
        editState.width = screenWidth;
        editState.height = screenHeight;

        // Contrast and saturation start at 1, not 0. Contrast never drops below 1, because
        // PrimarySeekListener raises a released 0 to 1.
        levelValues = new ArrayList(Collections.nCopies(6, Integer.valueOf(0)));
        levelValues.set(1, Integer.valueOf(1));
        levelValues.set(2, Integer.valueOf(1));
        portraitValues = new ArrayList(Collections.nCopies(3, Integer.valueOf(0)));
        toneValues = new ArrayList(Collections.nCopies(4, Integer.valueOf(0)));
        sceneValues = new ArrayList(Collections.nCopies(4, Integer.valueOf(0)));
        curveValues = new ArrayList(Collections.nCopies(4, Integer.valueOf(0)));
        lightValues = new ArrayList(Collections.nCopies(4, Integer.valueOf(0)));
        // Slots 2 and 3 of each of these lists start at 255, and slots 0 and 1 stay at 0.
        toneValues.set(2, Integer.valueOf(255));
        toneValues.set(3, Integer.valueOf(255));
        sceneValues.set(2, Integer.valueOf(255));
        sceneValues.set(3, Integer.valueOf(255));
        curveValues.set(2, Integer.valueOf(255));
        curveValues.set(3, Integer.valueOf(255));
        lightValues.set(2, Integer.valueOf(255));
        lightValues.set(3, Integer.valueOf(255));
        // Two points per curve, black to black and white to white, so every curve starts as the
        // identity.
        curveSetV = new PointF[2];
        curveSetV[0] = new PointF(0.0f, 0.0f);
        curveSetV[1] = new PointF(255.0f, 255.0f);
        curveSetW = new PointF[2];
        curveSetW[0] = new PointF(0.0f, 0.0f);
        curveSetW[1] = new PointF(255.0f, 255.0f);
        curveSetX = new PointF[2];
        curveSetX[0] = new PointF(0.0f, 0.0f);
        curveSetX[1] = new PointF(255.0f, 255.0f);
        curveSetY = new PointF[2];
        curveSetY[0] = new PointF(0.0f, 0.0f);
        curveSetY[1] = new PointF(255.0f, 255.0f);
        // Tracks the sticker views in the order the user stacks them. Stickers are added to the
        // end.
        stickerViews = new ArrayList();


    }


    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the text or crop screen clears the guard, so those screens can be
        // opened again.
        busy = false;
        updateStickerAdapter();
        // A new render session is bound on every resume.
        initRenderer();
        // Puts the filter remembered when the filter panel opened back into the session, after
        // another screen may have changed it.
        if(currentFilter != null){
            FilterSession.setCurrent(currentFilter);
        }
        if (mainActivityValue != null) {
            mainActivityValue = null;
        }
    }

    /**
     * A path made only of digits is parsed as a drawable resource id. Anything else is passed on
     * as an image path. The new sticker fills the sticker layer and becomes the active sticker at
     * once.
     */
    public void addSticker(String path) {
        final StickerView2 imageSticker = new StickerView2(getActivity());
        if (TextUtils.isDigitsOnly(path)) {
            imageSticker.setImageResource(Integer.parseInt(path));
        } else {
            imageSticker.setImagePath(path);
        }
        imageSticker.setOperationListener(new StickerView2.StickerListener() {
            @Override
            public void onDelete() {
                // Deletion removes the sticker from both the tracking list and the layer, so
                // saveEdit's count check stays in step with what is on screen.
                stickerViews.remove(imageSticker);
                stickerLayer.removeView(imageSticker);
            }

            @Override
            public void onSelected(StickerView2 stickerView2) {
                // The previous sticker loses its handles before the tapped one gets them, so only
                // one sticker shows handles at a time.
                activeSticker.setInEdit(false);
                activeSticker = stickerView2;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView2 stickerView2) {
                // The sticker moves to the end of the list, so the list order follows the stacking
                // the user chose. Nothing changes if it is already last.
                int index = stickerViews.indexOf(stickerView2);
                if (index != stickerViews.size() - 1) {
                    stickerViews.add(stickerViews.remove(index));
                }
            }
        });
        // The sticker view is sized to fill the whole sticker layer.
        this.stickerLayer.addView(imageSticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.stickerViews.add(imageSticker);
        setActiveSticker(imageSticker);

    }

    /**
     * Takes the handles off any earlier active sticker, then shows them on the new one.
     */
    private void setActiveSticker(StickerView2 stickerView2) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = stickerView2;
        activeSticker.setInEdit(true);
    }

    /**
     * The adapter is created once and set on the list again only if the list does not already hold
     * it. onResume calls this on every return to the screen.
     */
    public void updateStickerAdapter() {
        if (stickerAdapter == null) {
            stickerAdapter = new StickerAdapter(getActivity(), stickerItems, new StickerCallbackImpl());
        }
        if (stickersRecycler.getAdapter() != stickerAdapter) {
            stickersRecycler.setAdapter(stickerAdapter);
        }
    }

    /**
     * StickerItem.source can be either a resource id in digits or a path; addSticker tells them
     * apart.
     */
    private void applySticker(StickerItem stickerItem) {
        addSticker(stickerItem.source);
    }

    /**
     * Back closes the open panel and restores the committed image, checking panels in a fixed
     * priority. Only when no panel is open does it leave the screen. `finish` decides whether the
     * activity finishes; the reset dialog passes false.
     */
    public void handleBack(boolean finish) {
        if (beautySeekBar.getVisibility() == android.view.View.VISIBLE) {
            showBitmap(editState.bitmap);
            beautySeekBar.setVisibility(android.view.View.GONE);
            bottomScroll.setVisibility(android.view.View.VISIBLE);
        }else if (filtersRecycler.getVisibility() == android.view.View.VISIBLE) {
            // Filter back: the session goes back to the filter that was current when the panel
            // opened, and the list highlights it again.
            FilterSession.setCurrent(currentFilter);
            int i;
            // Finds that filter by identity in FILTERS.
            for (i = 0; i < FilterResources.FILTERS.length; i++) {
                if(currentFilter == FilterResources.FILTERS[i]){
                    break;
                }
            }
            // 未找到时选中第一个
            if (i >= FilterResources.FILTERS.length) {
                i = 0;
            }
            ((FilterAdapter) filtersRecycler.getAdapter()).setSelectedPosition(i);
            showBitmap(editState.bitmap);
            filtersRecycler.setVisibility(android.view.View.GONE);
            bottomScroll.setVisibility(android.view.View.VISIBLE);
        } else if (seekLayout.getVisibility() == android.view.View.VISIBLE) {
            // Only the slider row is hidden. The scene panel stays open, and a second back press
            // resets it.
            seekLayout.setVisibility(android.view.View.GONE);
        } else if (sceneLayout.getVisibility() == android.view.View.VISIBLE) {
            // Scene back: every slider value goes back to its default and the committed image is
            // shown again.
            resetAdjustments();
        } else if (frameLayoutRecycler.getVisibility() == android.view.View.VISIBLE) {
            showBitmap(editState.bitmap);
            frameLayoutRecycler.setVisibility(android.view.View.GONE);
            bottomScroll.setVisibility(android.view.View.VISIBLE);
        } else if (stickersContainer.getVisibility() == android.view.View.VISIBLE) {
            // Leaving the sticker panel without saving throws away every sticker placed on the
            // layer.
            stickerLayer.removeAllViews();
            showBitmap(editState.bitmap);
            stickersContainer.setVisibility(android.view.View.GONE);
            bottomScroll.setVisibility(android.view.View.VISIBLE);
        } else {
            // A photo that came straight from the camera is deleted when the user leaves without
            // saving; the reset dialog (finish false) keeps it.
            if (finish && fromCameraFlag) {
                File file = new File(imagePath);
                if (file.exists()) {
                    file.delete();
                }
                CameraActivity.state = 2;
            }
            if (finish) {
                // This branch runs only when no panel is open. The activity finishes only for a
                // real back press, never for the reset dialog.
                getActivity().supportFinishAfterTransition();
            }
            getActivity().overridePendingTransition(com.artstudio.candybeautyselfielivecamera.R.anim.slide_in_left, com.artstudio.candybeautyselfielivecamera.R.anim.slide_out_left);
        }
    }

    /**
     * Puts the slider values back to the defaults set in onCreate and shows the committed image,
     * which drops any slider preview. It also closes the scene panel and brings back the toolbar.
     */
    private void resetAdjustments() {
        levelValues.set(0, Integer.valueOf(0));
        levelValues.set(1, Integer.valueOf(1));
        levelValues.set(2, Integer.valueOf(1));
        levelValues.set(3, Integer.valueOf(0));
        levelValues.set(4, Integer.valueOf(0));
        levelValues.set(5, Integer.valueOf(0));
        portraitValues.set(0, Integer.valueOf(0));
        portraitValues.set(1, Integer.valueOf(0));
        portraitValues.set(2, Integer.valueOf(0));
        showBitmap(editState.bitmap);
        sceneLayout.setVisibility(android.view.View.GONE);
        bottomScroll.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The ids handled here come from the main toolbar and from the scene panel's mode buttons
        // bound in bindViews.
        switch (v.getId()) {
            case com.artstudio.candybeautyselfielivecamera.R.id.beauty:
                // An exception while the beauty tool is being set up is only printed, and the
                // panels may be left partly switched.
                try {
                    magicImageView.c();
                    // The renderer input is the committed bitmap when one exists, otherwise a
                    // fresh decode of the original at the editState size.
                    if (editState.edited && editState.bitmap != null){
                        magicImageView.setImageBitmap(editState.bitmap);
                    } else {
                        magicImageView.setImageBitmap(imageProcessor.decodeBitmap(editState.imagePath, editState.width, editState.height));
                    }
                    // prepare runs on its own thread, while the toolbar is swapped for the beauty
                    // slider right away.
                    new Thread(new WarmupRunnable()).start();
                    bottomScroll.setVisibility(android.view.View.INVISIBLE);
                    beautySeekBar.setVisibility(android.view.View.VISIBLE);
                    // workingBitmap starts as the committed image. saveEdit reads the beauty
                    // result from magicImageView instead.
                    workingBitmap = editState.bitmap;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            case com.artstudio.candybeautyselfielivecamera.R.id.scene:
                // Scene opens the mode panel and the slider row together, and closes the frame and
                // sticker panels.
                workingBitmap = editState.bitmap;
                sceneLayout.setVisibility(android.view.View.VISIBLE);
                frameLayoutRecycler.setVisibility(android.view.View.GONE);
                bottomScroll.setVisibility(android.view.View.INVISIBLE);
                seekLayout.setVisibility(android.view.View.VISIBLE);
                stickersContainer.setVisibility(android.view.View.GONE);
                break;
            case com.artstudio.candybeautyselfielivecamera.R.id.frame:
                workingBitmap = editState.bitmap;
                // Frame, text and filter all work the same way around the ad. If an interstitial
                // is loaded, the tool opens only after the ad closes, and that close handler also
                // starts the next load. Otherwise the tool opens immediately.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            sceneLayout.setVisibility(android.view.View.GONE);
                            frameLayoutRecycler.setVisibility(android.view.View.VISIBLE);
                            bottomScroll.setVisibility(android.view.View.INVISIBLE);
                            seekLayout.setVisibility(android.view.View.GONE);
                            stickersContainer.setVisibility(android.view.View.GONE);
                        }
                    });
                    interstitialAd.show();
                } else {
                    sceneLayout.setVisibility(android.view.View.GONE);
                    frameLayoutRecycler.setVisibility(android.view.View.VISIBLE);
                    bottomScroll.setVisibility(android.view.View.INVISIBLE);
                    seekLayout.setVisibility(android.view.View.GONE);
                    stickersContainer.setVisibility(android.view.View.GONE);
                }
                break;
            case com.artstudio.candybeautyselfielivecamera.R.id.edit:
                // The crop screen returns its result through setResultBitmap.
                openCropActivity("ACTION_EDIT");
                break;
            case com.artstudio.candybeautyselfielivecamera.R.id.stickers:
                sceneLayout.setVisibility(android.view.View.GONE);
                frameLayoutRecycler.setVisibility(android.view.View.GONE);
                bottomScroll.setVisibility(android.view.View.INVISIBLE);
                seekLayout.setVisibility(android.view.View.GONE);
                stickersContainer.setVisibility(android.view.View.VISIBLE);
                break;
            case com.artstudio.candybeautyselfielivecamera.R.id.text:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            openTextEditor();
                        }
                    });
                    interstitialAd.show();
                } else {
                    openTextEditor();
                }
                break;
            case com.artstudio.candybeautyselfielivecamera.R.id.filter:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            // The filter current at this moment is remembered, so back can restore
                            // it.
                            currentFilter = FilterSession.getCurrentFilter();
                            bottomScroll.setVisibility(android.view.View.INVISIBLE);
                            filtersRecycler.setVisibility(android.view.View.VISIBLE);
                            workingBitmap = editState.bitmap;
                        }
                    });
                    interstitialAd.show();
                } else {
                    currentFilter = FilterSession.getCurrentFilter();
                    bottomScroll.setVisibility(android.view.View.INVISIBLE);
                    filtersRecycler.setVisibility(android.view.View.VISIBLE);
                    workingBitmap = editState.bitmap;
                }
                break;
            case com.artstudio.candybeautyselfielivecamera.R.id.brightness:
                // Brightness runs from 0 to 150, and the slider resumes from the last applied
                // value.
                this.adjustMode = 1;
                hideSeekBars();
                seekLayout.setVisibility(android.view.View.VISIBLE);
                mainSeekBar.setMax(150);
                mainSeekBar.setProgress(levelValues.get(0).intValue());
                break;
            case com.artstudio.candybeautyselfielivecamera.R.id.contrast:
                // Contrast runs from 0 to 10, but a released value of 0 is stored as 1.
                this.adjustMode = 2;
                hideSeekBars();
                seekLayout.setVisibility(android.view.View.VISIBLE);
                mainSeekBar.setMax(10);
                mainSeekBar.setProgress(levelValues.get(1).intValue());
                break;
            case com.artstudio.candybeautyselfielivecamera.R.id.saturation:
                this.adjustMode = 3;
                hideSeekBars();
                seekLayout.setVisibility(android.view.View.VISIBLE);
                mainSeekBar.setMax(10);
                mainSeekBar.setProgress(levelValues.get(2).intValue());
                break;
            case com.artstudio.candybeautyselfielivecamera.R.id.portrait:
                // Portrait shows four sliders. The main one (0-255) edits levelValues[3], and the
                // three sub-sliders (0-10 each) edit portraitValues[0..2].
                this.adjustMode = 4;
                showPortraitSeekBars();
                seekLayout.setVisibility(android.view.View.VISIBLE);
                mainSeekBar.setMax(255);
                mainSeekBar.setProgress(levelValues.get(3).intValue());
                portraitSeek1.setMax(10);
                portraitSeek1.setProgress(portraitValues.get(0).intValue());
                portraitSeek2.setMax(10);
                portraitSeek2.setProgress(portraitValues.get(1).intValue());
                portraitSeek3.setMax(10);
                portraitSeek3.setProgress(portraitValues.get(2).intValue());
                break;
            case com.artstudio.candybeautyselfielivecamera.R.id.vignette:
                // Mode 6 reaches ImageAdjustTask's final else branch, which applies the vignette
                // with the slider value.
                this.adjustMode = 6;
                hideSeekBars();
                seekLayout.setVisibility(android.view.View.VISIBLE);
                mainSeekBar.setMax(255);
                mainSeekBar.setProgress(levelValues.get(5).intValue());
                break;
            default:
        }
    }

    /**
     * Shares editState with the text screen through a static field and starts it with request code
     * 101. busy stops a second launch until onResume.
     */
    public void openTextEditor() {
        if (!busy) {
            busy = true;
            HostActivity.sharedState = editState; // 设置共享的编辑状态
            ((HostActivity) getActivity()).startSubActivityForResult(TextEditFragment.class.getName(), null, 101);
        }
    }

    /**
     * Same launch path as text, but it records the requested action first.
     */
    public void openCropActivity(String action) {
        if (!busy) {
            busy = true;
            this.action = action;
            HostActivity.sharedState = editState;
            ((HostActivity) getActivity()).startSubActivityForResult(CropFragment.class.getName(), null, 101);
        }
    }

    /**
     * Binds the scene panel and its sliders and wires their listeners. Every slider does its work
     * only when it is released.
     */
    public void bindViews(View view) {
        this.sceneLayout = (LinearLayout) view.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.scenelayout);
        this.brightnessButton = (LinearLayout) view.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.brightness);
        this.contrastButton = (LinearLayout) view.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.contrast);
        this.saturationButton = (LinearLayout) view.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.saturation);
        this.portraitButton = (LinearLayout) view.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.portrait);
        this.vignetteButton = (LinearLayout) view.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.vignette);
        this.mainSeekBar = (SeekBar) view.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.seekbarScene);
        this.portraitSeek1 = (SeekBar) view.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.seekbar1);
        this.portraitSeek2 = (SeekBar) view.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.seekbar2);
        this.portraitSeek3 = (SeekBar) view.findViewById(com.artstudio.candybeautyselfielivecamera.R.id.seekbar3);
        // The three portrait sub-sliders stay hidden until portrait mode shows them.
        this.portraitSeek1.setVisibility(android.view.View.GONE);
        this.portraitSeek2.setVisibility(android.view.View.GONE);
        this.portraitSeek3.setVisibility(android.view.View.GONE);
        this.brightnessButton.setOnClickListener(this);
        this.contrastButton.setOnClickListener(this);
        this.saturationButton.setOnClickListener(this);
        this.portraitButton.setOnClickListener(this);
        this.vignetteButton.setOnClickListener(this);
        this.mainSeekBar.setOnSeekBarChangeListener(new PrimarySeekListener());
        this.portraitSeek1.setOnSeekBarChangeListener(new SecondSeekListener());
        this.portraitSeek2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }


            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Each release recomputes from the committed image, and the new value fills target
                // slot 2, which is portraitValues[1].
                previousBitmap = editState.bitmap;
                lastSeekSource = 2;
                if (adjustMode == 4) {
                    adjustTask = new ImageAdjustTask(getActivity(), seekBar.getProgress(), adjustMode, lastSeekSource, levelValues, portraitValues);
                    adjustTask.execute();
                }
            }
        });
        this.portraitSeek3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Target 3 writes portraitValues[2]. The task is started only in portrait mode.
                previousBitmap = editState.bitmap;
                lastSeekSource = 3;
                if (adjustMode == 4) {
                    adjustTask = new ImageAdjustTask(getActivity(), seekBar.getProgress(), adjustMode, lastSeekSource, levelValues, portraitValues);
                    adjustTask.execute();
                }
            }
        });
    }

    /**
     * Commits the open panel, checking panels in the order beauty, filter, scene, frame, stickers,
     * and only the first visible one counts. If no panel is open, the committed image is saved,
     * added to the gallery and opened in the share screen.
     */
    public void saveEdit() {
        if (beautySeekBar.getVisibility() == android.view.View.VISIBLE) {
            // The beauty result is read from the renderer view, not from workingBitmap.
            editState.bitmap = magicImageView.getBitmap();
            editState.edited = true;
            showBitmap(editState.bitmap);
            beautySeekBar.setVisibility(android.view.View.GONE);
            seekLayout.setVisibility(android.view.View.GONE);
            stickersContainer.setVisibility(android.view.View.GONE);
            bottomScroll.setVisibility(android.view.View.VISIBLE);
            frameLayoutRecycler.setVisibility(android.view.View.GONE);
        }else if (filtersRecycler.getVisibility() == android.view.View.VISIBLE) {
            editState.bitmap = workingBitmap;
            editState.edited = true;
            showBitmap(editState.bitmap);
            filtersRecycler.setVisibility(android.view.View.GONE);
            seekLayout.setVisibility(android.view.View.GONE);
            stickersContainer.setVisibility(android.view.View.GONE);
            bottomScroll.setVisibility(android.view.View.VISIBLE);
            frameLayoutRecycler.setVisibility(android.view.View.GONE);
        } else if (sceneLayout.getVisibility() == android.view.View.VISIBLE) {
            // Scene commit: the last slider preview becomes the committed image.
            editState.bitmap = workingBitmap;
            editState.edited = true;
            // The committed picture holds the settings now, so they return to neutral.
            resetAdjustments();
            sceneLayout.setVisibility(android.view.View.GONE);
            seekLayout.setVisibility(android.view.View.GONE);
            stickersContainer.setVisibility(android.view.View.GONE);
            bottomScroll.setVisibility(android.view.View.VISIBLE);
            frameLayoutRecycler.setVisibility(android.view.View.GONE);
        } else if (frameLayoutRecycler.getVisibility() == android.view.View.VISIBLE) {
            editState.bitmap = workingBitmap;
            editState.edited = true;
            showBitmap(editState.bitmap);
            sceneLayout.setVisibility(android.view.View.GONE);
            stickersContainer.setVisibility(android.view.View.GONE);
            seekLayout.setVisibility(android.view.View.GONE);
            bottomScroll.setVisibility(android.view.View.VISIBLE);
            frameLayoutRecycler.setVisibility(android.view.View.GONE);
        } else if (stickersContainer.getVisibility() == android.view.View.VISIBLE) {
            if (stickerViews.size() > 0) {
                // The active sticker's handles are hidden before the capture so they are not drawn
                // into the saved image.
                activeSticker.setInEdit(false);
            }
            // An ARGB_8888 bitmap the size of mainLayout receives a drawing of the image view with
            // the sticker layer on top, so the stickers become part of the committed pixels.
            workingBitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(workingBitmap);
            mainLayout.draw(canvas);
            // The sticker views can go once they have been captured into the bitmap.
            stickerLayer.removeAllViews();
            editState.bitmap = workingBitmap;
            editState.edited = true;
            showBitmap(editState.bitmap);
            sceneLayout.setVisibility(android.view.View.GONE);
            stickersContainer.setVisibility(android.view.View.GONE);
            seekLayout.setVisibility(android.view.View.GONE);
            bottomScroll.setVisibility(android.view.View.VISIBLE);
            frameLayoutRecycler.setVisibility(android.view.View.GONE);
        } else {
            if (stickerViews.size() > 0) {
                activeSticker.setInEdit(false);
            }
            // saveBitmap returns the saved file's path, and the share screen opens only when that
            // path is not null.
            String saveBitmap = imageProcessor.saveBitmap(editState.bitmap, null);
            imageProcessor.addToGallery(getActivity(), saveBitmap);
            if (saveBitmap != null) {
                ((HostActivity) getActivity()).startSubActivity(ShareFragment.class.getName(), ShareFragment.createArguments(saveBitmap));
            }
        }
    }


    /**
     * Receives the result from the crop or text screen. previousBitmap, workingBitmap and the
     * committed bitmap all become this one object, and the views are resized because the
     * dimensions may have changed.
     */
    public void setResultBitmap(Bitmap bitmap) {
        previousBitmap = bitmap;
        workingBitmap = bitmap;
        this.editState.bitmap = bitmap;
        editState.edited = true;
        action = null;
        resizeViews();
        showBitmap(editState.bitmap);

    }

    /**
     * Thumbnails for the frame list. Entry i pairs with bigFrameResIds[i], and both arrays hold
     * ten ids.
     */
    private Integer[] lowFrameResIds = new Integer[]{
            com.artstudio.candybeautyselfielivecamera.R.drawable.frame_low1, com.artstudio.candybeautyselfielivecamera.R.drawable.frame_low2, com.artstudio.candybeautyselfielivecamera.R.drawable.frame_low3,
            com.artstudio.candybeautyselfielivecamera.R.drawable.frame_low4, com.artstudio.candybeautyselfielivecamera.R.drawable.frame_low5, com.artstudio.candybeautyselfielivecamera.R.drawable.frame_low6,
            com.artstudio.candybeautyselfielivecamera.R.drawable.frame_low7, com.artstudio.candybeautyselfielivecamera.R.drawable.frame_low8, com.artstudio.candybeautyselfielivecamera.R.drawable.frame_low9,
            com.artstudio.candybeautyselfielivecamera.R.drawable.frame_low10};
    private Integer[] bigFrameResIds = new Integer[]{
            com.artstudio.candybeautyselfielivecamera.R.drawable.frame_big1, com.artstudio.candybeautyselfielivecamera.R.drawable.frame_big2, com.artstudio.candybeautyselfielivecamera.R.drawable.frame_big3,
            com.artstudio.candybeautyselfielivecamera.R.drawable.frame_big4, com.artstudio.candybeautyselfielivecamera.R.drawable.frame_big5, com.artstudio.candybeautyselfielivecamera.R.drawable.frame_big6,
            com.artstudio.candybeautyselfielivecamera.R.drawable.frame_big7, com.artstudio.candybeautyselfielivecamera.R.drawable.frame_big8, com.artstudio.candybeautyselfielivecamera.R.drawable.frame_big9,
            com.artstudio.candybeautyselfielivecamera.R.drawable.frame_big10};

    /**
     * Every frame tap blends onto the committed image, so picking another frame replaces the
     * previous one instead of stacking.
     */
    @Override
    public void onItemClick(ResourceAdapter.ResourceViewHolder resourceViewHolder, int position) {
        previousBitmap = editState.bitmap;
        workingBitmap = blendBitmaps(previousBitmap, BitmapFactory.decodeResource(getResources(), bigFrameResIds[position].intValue()));
        showBitmap(workingBitmap);

    }

    public void onResetRequested() {
        showResetDialog();
    }

    /**
     * The positive button sets everything back to the original file; the negative button just
     * closes the dialog.
     */
    private void showResetDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getString(com.artstudio.candybeautyselfielivecamera.R.string.do_you_want_to_reset_all_changes));
        builder.setMessage(getString(com.artstudio.candybeautyselfielivecamera.R.string.all_changes_will_be_deleted));
        builder.setNegativeButton(getString(com.artstudio.candybeautyselfielivecamera.R.string.cancel), null);
        builder.setPositiveButton(getString(com.artstudio.candybeautyselfielivecamera.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                resetAdjustments();
                // Resets the sliders, the beauty level, the filter session and the filter
                // selection before the bitmaps are replaced.
                beautySeekBar.setProgress(0);
                FilterSession.reset();
                ((FilterAdapter) filtersRecycler.getAdapter()).setSelectedPosition(0);
                // The old bitmaps are recycled, then the original is decoded again and becomes the
                // committed, working and previous image.
                releaseBitmaps();
                ProEditFragment.this.workingBitmap = imageProcessor.decodeBitmap(editState.imagePath, editState.width, editState.height);
                ProEditFragment.this.previousBitmap = workingBitmap;
                editState.bitmap = workingBitmap;
                showBitmap(ProEditFragment.this.editState.bitmap);
                magicImageView.setImageBitmap(ProEditFragment.this.editState.bitmap);
                // Back with finish false closes whichever panel is open. If none is open, the
                // activity stays.
                handleBack(false);
            }
        });
        builder.show();
    }

    private void hideSeekBars() {
        // Used by every single-slider mode, so only the main slider shows.
        portraitSeek1.setVisibility(android.view.View.GONE);
        portraitSeek2.setVisibility(android.view.View.GONE);
        portraitSeek3.setVisibility(android.view.View.GONE);
    }

    private void showPortraitSeekBars() {
        portraitSeek1.setVisibility(android.view.View.VISIBLE);
        portraitSeek2.setVisibility(android.view.View.VISIBLE);
        portraitSeek3.setVisibility(android.view.View.VISIBLE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The renderer is released before the bitmaps it may hold are recycled.
        releaseRenderer();
        releaseBitmaps();
        // Each value list that is not empty is cleared and set to null.
        if (!portraitValues.isEmpty()) {
            portraitValues.clear();
            portraitValues = null;
        }
        if (!toneValues.isEmpty()) {
            toneValues.clear();
            toneValues = null;
        }
        if (!curveValues.isEmpty()) {
            curveValues.clear();
            curveValues = null;
        }
        if (!sceneValues.isEmpty()) {
            sceneValues.clear();
            sceneValues = null;
        }
        if (!lightValues.isEmpty()) {
            lightValues.clear();
            lightValues = null;
        }
        if (!levelValues.isEmpty()) {
            levelValues.clear();
            levelValues = null;
        }
    }

    /**
     * A running task is waited for and then cancelled, so no bitmap it reads is recycled under it
     * and its result is not shown.
     */
    private void releaseBitmaps() {
        if (adjustTask != null) {
            try {
                // get blocks the calling thread, here the UI thread, until the task finishes. A
                // failure inside the task is only printed.
                adjustTask.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            adjustTask.cancel(true);
        }
        // Each bitmap is recycled only if it has not been recycled yet. previousBitmap,
        // workingBitmap and editState.bitmap can be the same object; in that case the first check
        // recycles it, and the later checks see isRecycled and keep their references.
        if (previousBitmap != null) {
            if (!(previousBitmap).isRecycled()) {
                previousBitmap.recycle();
                previousBitmap = null;
            }
        }
        if (workingBitmap != null) {
            if (!(workingBitmap).isRecycled()) {
                workingBitmap.recycle();
                workingBitmap = null;
            }
        }
        if (editState.bitmap != null) {
            if (!editState.bitmap.isRecycled()) {
                editState.bitmap.recycle();
                editState.bitmap = null;
            }
        }
    }

    /**
     * Drives the main slider in every mode. Nothing happens while dragging; the adjustment starts
     * when the slider is released.
     */
    class PrimarySeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.e("CALL", "SeekBar 1 :- " + seekBar.getProgress());
            previousBitmap = editState.bitmap;
            lastSeekSource = 0;
            // In contrast mode a 0 is pushed up to 1 before the task reads the progress.
            if (adjustMode == 2 && seekBar.getProgress() == 0) {
                seekBar.setProgress(1);
            }
            // Target 0 marks the main slider. In portrait mode it writes levelValues[3].
            adjustTask = new ImageAdjustTask(getActivity(), seekBar.getProgress(), adjustMode, lastSeekSource, levelValues, portraitValues);
            adjustTask.execute();
        }
    }

    /**
     * Rebuilds the adjusted image from previousBitmap in a fixed order: brightness, contrast,
     * saturation, portrait, vignette. One stage uses the new slider value and the others read the
     * shared lists. Only after the chain is done is the new value written to its slot. The lists
     * are the fragment's own objects, so the next run sees the change.
     */
    class ImageAdjustTask extends AsyncTask<Void, Void, Void> {
        Context context;
        ArrayList<Integer> levels;
        int mode;
        ArrayList<Integer> params;
        int target;
        int value;

        public ImageAdjustTask(Context context, int value, int mode, int target, ArrayList<Integer> levels, ArrayList<Integer> params) {
            this.context = context;
            this.value = value;
            this.mode = mode;
            this.target = target;
            this.levels = levels;
            this.params = params;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // All sliders are disabled until onAdjustFinished, so a new run cannot start while
            // this one is still writing workingBitmap.
            if (getActivity() != null) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                mainSeekBar.setEnabled(false);
                portraitSeek1.setEnabled(false);
                portraitSeek2.setEnabled(false);
                portraitSeek3.setEnabled(false);
            }
        }

        protected Void doInBackground(Void... voids) {
            if (mode == 1) {
                workingBitmap = ImageFilters.adjustBrightness(value, previousBitmap);
                workingBitmap = ImageFilters.adjustContrast(levels.get(1).intValue(), workingBitmap);
                workingBitmap = ImageFilters.adjustSaturation(workingBitmap, levels.get(2).intValue());
                // Each portrait sub-value is divided by 10, so a slider at 7 becomes 0.7.
                workingBitmap = ImageFilters.applyPortrait(levels.get(3).intValue(), params.get(0).intValue() / 10.0f, params.get(1).intValue() / 10.0f, params.get(2).intValue() / 10.0f, workingBitmap);
                workingBitmap = new VignetteFilter(context, levels.get(5).intValue()).apply(workingBitmap);
                // Slot 0 is updated only after the whole chain has been built with the new
                // brightness.
                levels.set(0, Integer.valueOf(value));
                Log.e("CALL", "checked 1 :- " + Integer.valueOf(value));
            } else if (mode == 2) {
                workingBitmap = ImageFilters.adjustBrightness(levels.get(0).intValue(), previousBitmap);
                workingBitmap = ImageFilters.adjustContrast(value, workingBitmap);
                workingBitmap = ImageFilters.adjustSaturation(workingBitmap, levels.get(2).intValue());
                workingBitmap = ImageFilters.applyPortrait(levels.get(3).intValue(), params.get(0).intValue() / 10.0f, params.get(1).intValue() / 10.0f, params.get(2).intValue() / 10.0f, workingBitmap);
                workingBitmap = new VignetteFilter(context, levels.get(5).intValue()).apply(workingBitmap);
                levels.set(1, Integer.valueOf(value));
                Log.e("CALL", "checked 2 :- " + Integer.valueOf(value));
            } else if (mode == 3) {
                workingBitmap = ImageFilters.adjustBrightness(levels.get(0).intValue(), previousBitmap);
                workingBitmap = ImageFilters.adjustContrast(levels.get(1).intValue(), workingBitmap);
                workingBitmap = ImageFilters.adjustSaturation(workingBitmap, value);
                workingBitmap = ImageFilters.applyPortrait(levels.get(3).intValue(), params.get(0).intValue() / 10.0f, params.get(1).intValue() / 10.0f, params.get(2).intValue() / 10.0f, workingBitmap);
                workingBitmap = new VignetteFilter(context, levels.get(5).intValue()).apply(workingBitmap);
                levels.set(2, Integer.valueOf(value));
                Log.e("CALL", "checked 3 :- " + Integer.valueOf(value));
            } else if (mode == 4) {
                // In portrait mode the target decides which portrait input is replaced: 0 is the
                // strength from the main slider, and 1 to 3 are the three sub-values.
                if (target == 0) {
                    workingBitmap = ImageFilters.adjustBrightness(levels.get(0).intValue(), previousBitmap);
                    workingBitmap = ImageFilters.adjustContrast(levels.get(1).intValue(), workingBitmap);
                    workingBitmap = ImageFilters.adjustSaturation(workingBitmap, levels.get(2).intValue());
                    workingBitmap = ImageFilters.applyPortrait(value, params.get(0).intValue() / 10.0f, params.get(1).intValue() / 10.0f, params.get(2).intValue() / 10.0f, workingBitmap);
                    workingBitmap = new VignetteFilter(context, levels.get(5).intValue()).apply(workingBitmap);
                    levels.set(3, Integer.valueOf(value));
                    Log.e("CALL", "checkalter 0 :- " + Integer.valueOf(value));
                } else if (target == 1) {
                    workingBitmap = ImageFilters.adjustBrightness(levels.get(0).intValue(), previousBitmap);
                    workingBitmap = ImageFilters.adjustContrast(levels.get(1).intValue(), workingBitmap);
                    workingBitmap = ImageFilters.adjustSaturation(workingBitmap, levels.get(2).intValue());
                    workingBitmap = ImageFilters.applyPortrait(levels.get(3).intValue(), value / 10.0f, params.get(1).intValue() / 10.0f, params.get(2).intValue() / 10.0f, workingBitmap);
                    workingBitmap = new VignetteFilter(context, levels.get(5).intValue()).apply(workingBitmap);
                    params.set(0, Integer.valueOf(value));
                    Log.e("CALL", "checkalter 1 :- " + Integer.valueOf(value));
                } else if (target == 2) {
                    workingBitmap = ImageFilters.adjustBrightness(levels.get(0).intValue(), previousBitmap);
                    workingBitmap = ImageFilters.adjustContrast(levels.get(1).intValue(), workingBitmap);
                    workingBitmap = ImageFilters.adjustSaturation(workingBitmap, levels.get(2).intValue());
                    workingBitmap = ImageFilters.applyPortrait(levels.get(3).intValue(), params.get(0).intValue() / 10.0f, value / 10.0f, params.get(2).intValue() / 10.0f, workingBitmap);
                    workingBitmap = new VignetteFilter(context, levels.get(5).intValue()).apply(workingBitmap);
                    params.set(1, Integer.valueOf(value));
                    Log.e("CALL", "checkalter 2 :- " + Integer.valueOf(value));
                } else if (target == 3) {
                    workingBitmap = ImageFilters.adjustBrightness(levels.get(0).intValue(), previousBitmap);
                    workingBitmap = ImageFilters.adjustContrast(levels.get(1).intValue(), workingBitmap);
                    workingBitmap = ImageFilters.adjustSaturation(workingBitmap, levels.get(2).intValue());
                    workingBitmap = ImageFilters.applyPortrait(levels.get(3).intValue(), params.get(0).intValue() / 10.0f, params.get(1).intValue() / 10.0f, value / 10.0f, workingBitmap);
                    workingBitmap = new VignetteFilter(context, levels.get(5).intValue()).apply(workingBitmap);
                    params.set(2, Integer.valueOf(value));
                    Log.e("CALL", "checkalter 3 :- " + Integer.valueOf(value));
                }
            } else {
                // Runs for mode 6 and for any mode other than 1 to 4. The slider value goes to the
                // vignette, and the value is stored in slot 5.
                workingBitmap = ImageFilters.adjustBrightness(levels.get(0).intValue(), previousBitmap);
                workingBitmap = ImageFilters.adjustContrast(levels.get(1).intValue(), workingBitmap);
                workingBitmap = ImageFilters.adjustSaturation(workingBitmap, levels.get(2).intValue());
                workingBitmap = ImageFilters.applyPortrait(levels.get(3).intValue(), params.get(0).intValue() / 10.0f, params.get(1).intValue() / 10.0f, params.get(2).intValue() / 10.0f, workingBitmap);
                workingBitmap = new VignetteFilter(context, value).apply(workingBitmap);
                levels.set(5, Integer.valueOf(value));
                Log.e("CALL", "checked 4 :- " + Integer.valueOf(value));
            }
            return null;
        }



        /**
         * All finishing work is done in onAdjustFinished.
         */
        protected void onPostExecute(Void result) {
            onAdjustFinished(result);
        }

        protected void onAdjustFinished(Void result) {
            super.onPostExecute(result);
            // If the fragment is no longer attached, the result is neither shown nor are the
            // sliders re-enabled.
            if (getActivity() != null) {
                if (progressBar.getVisibility() == android.view.View.VISIBLE) {
                    progressBar.setVisibility(android.view.View.GONE);
                }
                // Shows the preview through showBitmap, so lastBitmap and the compare button
                // follow it.
                showBitmap(workingBitmap);
                mainSeekBar.setEnabled(true);
                portraitSeek1.setEnabled(true);
                portraitSeek2.setEnabled(true);
                portraitSeek3.setEnabled(true);
            }
        }
    }

    /**
     * Portrait sub-slider 1, target 1, which writes portraitValues[0]. It does nothing outside
     * portrait mode.
     */
    class SecondSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }


        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(final SeekBar seekBar) {
            previousBitmap = editState.bitmap;
            lastSeekSource = 1;
            if (adjustMode == 4) {
                adjustTask = new ImageAdjustTask(getActivity(), seekBar.getProgress(), adjustMode, lastSeekSource, levelValues, portraitValues);
                adjustTask.execute();
            }
        }
    }

    class CompareTouchListener implements View.OnTouchListener {
        CompareTouchListener() {
        }

        /**
         * While the compare button is held, the original decoded image is shown. It is decoded
         * once and reused until recycled.
         */
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                compareButton.setActivated(true);
                if (compareBitmap == null || compareBitmap.isRecycled()) {
                    compareBitmap = imageProcessor.decodeBitmap(editState.imagePath, editState.width, editState.height);
                }

                // 显示最原始的图像
                editState.imageView.setImageBitmap(compareBitmap);

            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                compareButton.setActivated(false);

                if (lastBitmap != null && !lastBitmap.isRecycled()) {
                    editState.imageView.setImageBitmap(lastBitmap);
                }
            }
            // Returning true on ACTION_DOWN is what makes Android deliver the matching ACTION_UP
            // to this listener.
            return true;
        }
    }

    /**
     * A tap on the image takes the handles off the active sticker, but only when at least one
     * sticker has been added.
     */
    class EditAreaTouchListener implements View.OnTouchListener {

        EditAreaTouchListener(){}

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            if (stickerViews != null) {
                if (stickerViews.size() > 0) {
                    activeSticker.setInEdit(false);
                }
            }
            // The touch is consumed, so the image view does no further handling of it.
            return true;
        }

    }
}
