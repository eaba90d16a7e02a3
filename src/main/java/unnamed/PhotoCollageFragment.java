/*
 * Runs a photo collage editor. onCreate loads the frame templates that match the number of
 * selected images, and onViewCreated draws either the first template or the frame already in
 * selectedFrame into frameContainer. onFrameChanged rebuilds the preview with one StickerView per
 * cell. Each cell loads its bitmap asynchronously and is then scaled, offset and rotated into
 * place using the shared scaleX and scaleY. showPanel switches between groups of bottom panels.
 * Cell editing starts in openEditorAction, which passes selectedCell through
 * HostActivity.sharedState, and results return through onStickerBitmapReady or
 * replaceStickerImage.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.artstudio.candybeautyselfielivecamera.Activitys.MainActivity;
import com.artstudio.candybeautyselfielivecamera.R;
import com.example.gallery.ui.GalleryActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.util.ArrayList;

import butterknife.ButterKnife;

public class PhotoCollageFragment extends FrameListFragment {

    /**
     * Created once, on the first setupAdapter call, and reused on later calls so the background
     * list keeps the same adapter instance.
     */
    private BackgroundAdapter adapter;

    /**
     * Color resource id painted on frameContainer. onCreate sets it to white, onViewCreated
     * applies it, and BackgroundColorCallback replaces it.
     */
    private int backgroundColorRes;

    /**
     * Set true in onViewCreated so ColorChangeListener ignores the next color event after the view
     * is built. Any event clears it, so later slider moves recolor the canvas.
     */
    private boolean skipColorChange;

    /**
     * Frames from set index 1 of the loader result for selectedImages.size(). The first entry is
     * the default frame when none is selected yet.
     */
    private ArrayList<AnimationFrame> templates;

    /**
     * Used only to enlarge the requested decode size in addSticker. It plays no part in on-screen
     * layout.
     */
    private final float scaleFactor = 3;

    /**
     * Canvas pixels per frame unit. onFrameChanged sets them before any addSticker call, and both
     * the sticker sizes and computeStickerOffset read them.
     */
    private float scaleX = 1, scaleY = 1;

    TextView stickerButton;

    TextView swapButton;

    FrameLayout editImageBar;

    LinearLayout backgroundContainer;

    LinearLayout colorContainer;

    LinearLayout bottomBar;

    RecyclerView backgroundList;

    ColorSeekBar colorSeekBar;

    SeekBar borderMarginSeekBar;

    SeekBar borderRadiusSeekBar;

    LinearLayout seekBarContainer;

    TextView backgroundTab;

    TextView effectsTab;

    TextView stylesTab;

    TextView swapDialogText;

    private ImageView openColorButton;

    private ImageView closeColorButton;

    private ImageView closeButton;

    private TextView galleryButton;

    private TextView filterButton;

    private TextView editButton;

    /**
     * Cell of the sticker that was selected most recently, and null until one is selected.
     * openEditorAction publishes it, replaceStickerImage checks it for null, and
     * onStickerBitmapReady expects it to be set.
     */
    private VectorPath selectedCell;

    private boolean editMode;

    /**
     * Set by openEditorAction and cleared in onResume, so repeated taps start at most one
     * sub-activity before the fragment resumes again.
     */
    private boolean actionPending;
    /**
     * The last action passed to openEditorAction. onStickerBitmapReady reads it to tell an edit
     * result from a filter result.
     */
    private String pendingAction;

    /**
     * loadInterstitialAd replaces this with a new instance. The close and filter handlers read
     * whichever instance is current when they are tapped.
     */
    InterstitialAd interstitialAd;

    /**
     * Handed to BackgroundAdapter, so choosing a background there calls
     * BackgroundColorCallback.onResult.
     */
    private Callback colorCallback = new BackgroundColorCallback();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // selectedImages must already hold the chosen images, because its size picks which
        // templates are loaded.
        templates = PreframeLoader.getInstance().loadFramesOfType(getActivity(), selectedImages.size()).frameSets.get(1).frames;
        backgroundColorRes = R.color.white;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HostActivity) getActivity()).getSupportActionBar().show();
        ((HostActivity) getActivity()).setDoneVisible(true);
        ((HostActivity) getActivity()).setHomeVisible(false);
        ((HostActivity) getActivity()).setResetVisible(false);
        ((HostActivity) getActivity()).setDeleteVisible(false);
        ((MainActivity) getActivity()).onCollageOpened();
        View view = inflater.inflate(R.layout.frag_photo_collage, container, false);
        ButterKnife.bind(this, view);

        // The ad is requested before the listeners are wired, so interstitialAd is not null by the
        // time the close or filter handlers call isLoaded.
        loadInterstitialAd();
        stickerButton = (TextView) view.findViewById(R.id.bSticker);
        swapButton = (TextView) view.findViewById(R.id.bSwap);
        editImageBar = (FrameLayout) view.findViewById(R.id.bottomBarEditImage);
        backgroundContainer = (LinearLayout) view.findViewById(R.id.contBg);
        colorContainer = (LinearLayout) view.findViewById(R.id.contBgColor);
        bottomBar = (LinearLayout) view.findViewById(R.id.contBottomBar);
        backgroundList = (RecyclerView) view.findViewById(R.id.rvBgs);
        colorSeekBar = (ColorSeekBar) view.findViewById(R.id.sbBgColor);
        borderMarginSeekBar = (SeekBar) view.findViewById(R.id.sbBorderMargin);
        borderRadiusSeekBar = (SeekBar) view.findViewById(R.id.sbBorderRadius);
        seekBarContainer = (LinearLayout) view.findViewById(R.id.sbCont);
        backgroundTab = (TextView) view.findViewById(R.id.background);
        effectsTab = (TextView) view.findViewById(R.id.effects);
        stylesTab = (TextView) view.findViewById(R.id.styles);
        swapDialogText = (TextView) view.findViewById(R.id.txtSwapDialog);
        openColorButton = (ImageView) view.findViewById(R.id.bColorSbOpen);
        closeColorButton = (ImageView) view.findViewById(R.id.bCloseColorSB);
        closeButton = (ImageView) view.findViewById(R.id.bClose);
        galleryButton = (TextView) view.findViewById(R.id.bGallery);
        filterButton = (TextView) view.findViewById(R.id.bFilter);
        editButton = (TextView) view.findViewById(R.id.bEdit);


        // The open and close color buttons swap between colorContainer and backgroundContainer.
        // Both belong to the same panel group, so showPanel hides one while it shows the other.
        openColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPanel(colorContainer);
            }
        });

        closeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(backgroundContainer);
            }
        });
        // Does the same as selectTab(stylesTab): it shows the frame list, highlights the tab and
        // reloads the templates into it.
        stylesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(framesList);
                updateTabStyles(stylesTab);
                showTemplates();
            }
        });

        backgroundTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(backgroundContainer);
                updateTabStyles(backgroundTab);
            }
        });

        // When an ad is ready, the bottom bar is shown only after the ad is dismissed, and
        // onAdClosed then requests a fresh ad for the next tap. Without a ready ad, the bottom bar
        // appears at once.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            showPanel(bottomBar);
                        }
                    });
                    interstitialAd.show();
                } else {
                    showPanel(bottomBar);
                }
            }
        });

        // Asks the gallery for exactly one image. The request goes through the activity with code
        // 501, so the result is delivered to the activity, not to this fragment.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                intent.putExtra("is_multi_select", true);
                intent.putExtra("exact_select_images", 1);
                intent.putExtra("max_select_images", 1);
                getActivity().startActivityForResult(intent, 501);
            }
        });
        // Filtering is gated the same way as closing: openEditorAction runs after the ad closes,
        // or at once if no ad is loaded.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            openEditorAction("ACTION_FILTER");
                        }
                    });
                    interstitialAd.show();
                } else {
                    openEditorAction("ACTION_FILTER");
                }

            }
        });
        // Editing opens straight away, with no ad in front of it.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditorAction("ACTION_EDIT");

            }
        });
        return view;
    }

    /**
     * Each call builds a new InterstitialAd and starts loading it, using the ad unit id from
     * string resources.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.add_idntra));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {

        super.onViewCreated(itemView, savedInstanceState);
        // The effects tab, sticker button and swap button are hidden, so only the styles and
        // background tabs remain usable.
        effectsTab.setVisibility(View.GONE);
        stickerButton.setVisibility(View.GONE);
        swapButton.setVisibility(View.GONE);
        skipColorChange = true;
        backgroundList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Opens the styles tab first, so the frame list is the visible panel when the screen
        // appears.
        selectTab(stylesTab);
        setupAdapter();
        // onFrameChanged returns early for the current frame unless it is forced. Passing true
        // here makes sure an existing selectedFrame is drawn again into the new view.
        if (selectedFrame == null) {
            onFrameChanged(templates.get(0), false);
        } else {
            onFrameChanged(selectedFrame, true);
        }

        // Bind callback to color seek bar.
        colorSeekBar.setMaxPosition(100);
        colorSeekBar.setOnColorChangeListener(new ColorChangeListener());

        frameContainer.setBackgroundResource(backgroundColorRes);
    }

    /**
     * Shows the frame list, highlights the given tab and fills the list with the templates, in
     * that order.
     */
    private void selectTab(TextView tab) {
        showPanel(framesList);
        updateTabStyles(tab);
        showTemplates();
    }

    /**
     * Paints the raw color onto frameContainer. The one event that skipColorChange marks is
     * dropped.
     */
    class ColorChangeListener implements ColorSeekBar.OnColorChangeListener {

        @Override
        public void onColorChangeListener(int position, int value, int color) {
            if (!skipColorChange) {
                frameContainer.setBackgroundColor(color);
            }
            skipColorChange = false;
        }
    }

    /**
     * Receives a color resource id from BackgroundAdapter, cast from Object to Integer.
     */
    class BackgroundColorCallback implements Callback {

        @Override
        public void onResult(Object object) {
            // A value of 0 falls back to a white frame container background.
            backgroundColorRes = (Integer) object;
            if (backgroundColorRes == 0) {
                frameContainer.setBackgroundResource(R.color.white);
            } else {
                frameContainer.setBackgroundResource(backgroundColorRes);
            }
        }
    }

    /**
     * Can be called more than once. It creates the adapter only once and reattaches it only when
     * the list holds a different adapter.
     */
    public void setupAdapter() {
        if (adapter == null) {
            adapter = new BackgroundAdapter(getActivity(), colorCallback);
        }
        if (backgroundList.getAdapter() != adapter) {
            backgroundList.setAdapter(adapter);
        }
    }

    @Override
    protected void onFrameChanged(AnimationFrame frame, boolean forceRebuild) {
        if (frame == selectedFrame && !forceRebuild)
            return;

        progressBar.setVisibility(View.VISIBLE);
        clearSelectedFrame();
        selectedFrame = frame;

        frameContainer.removeAllViews();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // applyFrameLayout sizes the canvas for this frame. Its width and height are the basis for
        // scaleX and scaleY.
        RelativeLayout.LayoutParams canvasLayoutParams = applyFrameLayout(frame);

        previewContainer = new FrameLayout(getActivity());
        previewContainer.setLayoutParams(layoutParams);
        frameContainer.addView(previewContainer);

        // Compute scaling factors from the canvas size to the frame size.
        scaleX = canvasLayoutParams.width / frame.frameWidth;
        scaleY = canvasLayoutParams.height / frame.frameHeight;

        for (int i = 0; i < frame.cells.size(); i++) {
            VectorPath cell = frame.cells.get(i);
            // When there are fewer images than cells, the extra cells reuse the first image.
            // Example: with 2 images and 3 cells, cell 2 gets image 0, while cells 0 and 1 get
            // images 0 and 1.
            String imageUrl = selectedImages.size() - 1 < i ? selectedImages.get(0) : selectedImages.get(i);
            // Only the last cell is told to hide the progress bar once its bitmap arrives.
            addSticker(cell, imageUrl, previewContainer, i == frame.cells.size() - 1);
        }

        // A tap on the empty canvas clears the sticker selection and brings back the main bottom
        // bar.
        previewContainer.setOnClickListener(new CanvasClickListener());
    }

    class CanvasClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            setActiveSticker(null);
            showPanel(bottomBar);
        }
    }

    /**
     * Switches edit mode off on the previous sticker before it marks the new one. Passing null
     * only clears the selection.
     */
    protected void setActiveSticker(StickerView sticker) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = sticker;
        if (activeSticker != null) {
            activeSticker.setInEdit(true);
        }
    }

    /**
     * Builds one cell's sticker. The view is added to the container only when its bitmap finishes
     * loading, so cells can appear in any order.
     */
    private void addSticker(final VectorPath cell, String imageUrl, final FrameLayout container,
                            final boolean hideProgressOnLoad) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (cell.width * scaleX), (int) (cell.height * scaleY));
        FrameLayout stickerFrame = new FrameLayout(getActivity());
        final StickerView stickerView = new StickerView(getActivity());
        // Bounds the user's pinch scale on the sticker to between 0.04 and 1.0.
        stickerView.setMaxScale(1.0f);
        stickerView.setMinScale(0.04f);
        cell.attachView(imageUrl, stickerView);
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onStickerSelected(StickerView stickerView) {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
                selectedCell = cell;
            }

            @Override
            public void onStickerTapped(StickerView stickerView) {
                if (editImageBar.getVisibility() != View.VISIBLE) {
                    Log.e("CALL", "111111");
                    showPanel(editImageBar);
                } else {
                    Log.e("CALL", "222222");
                    showPanel(bottomBar);
                }
            }
        });
        // Each image is requested at scaleFactor (3) times its on-screen cell size, so it stays
        // sharp when the sticker is enlarged. Example: a 100x80 cell with scaleX = scaleY = 2 is
        // requested at 600x480.
        cell.scaledWidth = (int) (cell.width * scaleX * scaleFactor);
        cell.scaledHeight = (int) (cell.height * scaleY * scaleFactor);
        cell.loadTask = imageProcessor.loadBitmapAsync(new Callback() {

            @Override
            public void onResult(Object object) {
                // Drops the result if decoding gave nothing or the fragment has been detached,
                // because getActivity() is then null.
                if (object == null || getActivity() == null)
                    return;
                cell.bitmap = (Bitmap) object;
                showStickerImage(cell);

                stickerView.setAdjustViewBounds(true);
                // The decoded size depends on the file; scale the image by the cell's size over
                // its own, so it fits the cell.
                PointF stickerCenter = stickerView.getCenter();
                float fit = Math.min(cell.width * scaleX / cell.bitmap.getWidth(),
                        cell.height * scaleY / cell.bitmap.getHeight());
                // This fits the bitmap to its cell around its own center. It must run before the
                // translate and rotate below, because each later step works on the result of this
                // one.
                stickerView.matrix.postScale(fit, fit, stickerCenter.x, stickerCenter.y);

                PointF translate = computeStickerOffset(cell, scaleX, scaleY);
                stickerView.matrix.postTranslate(translate.x, translate.y);
                // The center is read again after the translate, so the rotation turns the sticker
                // about its new position in the cell instead of the old one.
                stickerCenter = stickerView.getCenter();
                stickerView.matrix.postRotate(cell.rotation, stickerCenter.x, stickerCenter.y);

                stickerView.setInEdit(false);
                container.addView(stickerView);
                // Only the last cell's callback hides the progress bar. Earlier cells leave it as
                // it is.
                if (hideProgressOnLoad) {
                    progressBar.setVisibility(View.GONE);
                }

            }

        }, cell.imagePath, cell.scaledWidth, cell.scaledHeight);
    }

    /**
     * Returns the offset that puts the scaled bitmap over its cell. The offset is the cell
     * origin in canvas pixels minus half of the bitmap's extra size. Example: x 10, scaleX 2,
     * bitmap 600 wide, cell 100 wide gives 20 - (600 - 200) / 2 = -180. The bitmap's left edge,
     * which sits at 200 once fitted to the cell, then lands at 20. The real decoded size is used,
     * so it also holds when that size differs from the one requested.
     */
    public PointF computeStickerOffset(VectorPath cell, float scaleX, float scaleY) {
        return new PointF(
                cell.x * scaleX - (cell.bitmap.getWidth() - cell.width * scaleX) / 2f,
                cell.y * scaleY - (cell.bitmap.getHeight() - cell.height * scaleY) / 2f);
    }

    /**
     * Reuses the cell's bitmap when it is still usable. If the bitmap is null or recycled, it
     * decodes one synchronously at the cell's scaled size, for example after replaceStickerImage
     * has released the old one.
     */
    private void showStickerImage(VectorPath cell) {
        cell.imageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (cell.bitmap == null || cell.bitmap.isRecycled()) {
            cell.bitmap = imageProcessor.decodeBitmap(cell.imagePath, cell.scaledWidth, cell.scaledHeight);
            cell.imageView.setImageBitmap(cell.bitmap);
        } else {
            cell.imageView.setImageBitmap(cell.bitmap);
        }
    }

    /**
     * Replaces the selected cell's image with paths.get(0), so paths must hold at least one entry.
     * The first matching entry in selectedImages is swapped in place, so a later rebuild of the
     * frame uses the new image. A path that is not in the list changes only the cell.
     */
    public void replaceStickerImage(ArrayList<String> paths) {
        if (selectedCell != null) {
            // The old bitmap is released before the path changes. edited is cleared only when
            // such a bitmap existed.
            if (selectedCell.bitmap != null && !selectedCell.bitmap.isRecycled()) {
                selectedCell.bitmap.recycle();
                selectedCell.bitmap = null;
                selectedCell.edited = false;
            }
            // Removing and then inserting at i keeps the image's index. This matters because
            // onFrameChanged pairs images with cells by index.
            for (int i = 0; i < selectedImages.size(); i++) {
                if (selectedImages.get(i).equals(selectedCell.imagePath)) {
                    selectedImages.remove(i);
                    selectedImages.add(i, paths.get(0));
                    break;
                }
            }
            selectedCell.imagePath = paths.get(0);
            showStickerImage(selectedCell);
        }
    }

    /**
     * Stores the bitmap returned by the editor and displays it. edited is set and pendingAction
     * cleared only for the edit action, while a filter result leaves both as they are.
     */
    public void onStickerBitmapReady(Bitmap bitmap) {
        selectedCell.bitmap = bitmap;
        if (pendingAction != null && pendingAction.equals("ACTION_EDIT")) {
            selectedCell.edited = true;
            pendingAction = null;
        }
        showStickerImage(selectedCell);
    }

    /**
     * Clears the sticker selection and editing UI before the base class shares the frame, so no
     * edit handles remain on the canvas.
     */
    @Override
    public void shareFrame() {
        setActiveSticker(null);
        showPanel(bottomBar);
        editMode = false;
        swapDialogText.setVisibility(View.GONE);
        super.shareFrame();
    }

    public void showTemplates() {
        setFrames(templates);
    }

    /**
     * Coming back to the fragment, for example after the editor closes, allows openEditorAction to
     * run again.
     */
    @Override
    public void onResume() {
        super.onResume();
        actionPending = false;
    }

    /**
     * The static sharedState carries selectedCell to the sub-activity. An action other than
     * ACTION_EDIT or ACTION_FILTER sets the pending flag but starts nothing, which blocks later
     * actions until the next onResume.
     */
    public void openEditorAction(String action) {
        if (actionPending)
            return;

        actionPending = true;
        pendingAction = action;
        HostActivity.sharedState = selectedCell;
        // Both editors use request code 101, so the result handler tells them apart through
        // pendingAction, not through the code.
        if (action.equals("ACTION_EDIT")) {
            ((HostActivity) getActivity()).startSubActivityForResult(
                    CropFragment.class.getName(), null, 101);
        } else if (action.equals("ACTION_FILTER")) {
            ((HostActivity) getActivity()).startSubActivityForResult(
                    FilterFragment.class.getName(), null, 101);
        }
    }

    /**
     * The given tab gets the accent color and its alternate icon, and the other three return to
     * graylight and their default icons. A view that is none of these four changes nothing.
     */
    private void updateTabStyles(TextView tab) {
        int colorNormal = ContextCompat.getColor(getActivity(), R.color.graylight);
        int colorActive = ContextCompat.getColor(getActivity(), R.color.colorAccent);

        if (tab == stylesTab) {
            stylesTab.setTextColor(colorActive);
            effectsTab.setTextColor(colorNormal);
            backgroundTab.setTextColor(colorNormal);
            stickerButton.setTextColor(colorNormal);

            stylesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.layout1, 0, 0);
            effectsTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.space, 0, 0);
            backgroundTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.background, 0, 0);
            stickerButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.sticker, 0, 0);

        } else if (tab == effectsTab) {
            stylesTab.setTextColor(colorNormal);
            effectsTab.setTextColor(colorActive);
            backgroundTab.setTextColor(colorNormal);
            stickerButton.setTextColor(colorNormal);

            stylesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.layout, 0, 0);
            effectsTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.space1, 0, 0);
            backgroundTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.background, 0, 0);
            stickerButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.sticker, 0, 0);

        } else if (tab == backgroundTab) {
            stylesTab.setTextColor(colorNormal);
            effectsTab.setTextColor(colorNormal);
            backgroundTab.setTextColor(colorActive);
            stickerButton.setTextColor(colorNormal);

            stylesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.layout, 0, 0);
            effectsTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.space, 0, 0);
            backgroundTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.background1, 0, 0);
            stickerButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.sticker, 0, 0);

        } else if (tab == stickerButton) {
            stylesTab.setTextColor(colorNormal);
            effectsTab.setTextColor(colorNormal);
            backgroundTab.setTextColor(colorNormal);
            stickerButton.setTextColor(colorActive);

            stylesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.layout, 0, 0);
            effectsTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.space, 0, 0);
            backgroundTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.background, 0, 0);
            stickerButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.sticker1, 0, 0);
        }
    }

    /**
     * Two groups are kept exclusive. editImageBar and bottomBar hide each other, and framesList,
     * seekBarContainer, backgroundContainer and colorContainer hide all four before the requested
     * one is shown. Any other view is only made visible. Showing editImageBar does not touch the
     * lower group.
     */
    public void showPanel(View panel) {
        if (panel == editImageBar) {

            bottomBar.setVisibility(View.GONE);
        } else if (panel == bottomBar) {

            editImageBar.setVisibility(View.GONE);
        } else if (panel == framesList || panel == seekBarContainer || panel == backgroundContainer || panel == colorContainer) {

            backgroundContainer.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            framesList.setVisibility(View.GONE);
            seekBarContainer.setVisibility(View.GONE);
        }
        if (panel.getVisibility() != View.VISIBLE) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes one layer per press. The image edit bar closes first, then the color panel returns to
     * the background panel. Only when neither is open is the fragment popped, with a slide
     * animation.
     */
    public void handleBackPress() {
        if (editImageBar.getVisibility() != View.GONE) {
            showPanel(bottomBar);
            editMode = false;
            swapDialogText.setVisibility(View.GONE);
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
        } else if (colorContainer.getVisibility() != View.GONE) {
            showPanel(backgroundContainer);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }
}
