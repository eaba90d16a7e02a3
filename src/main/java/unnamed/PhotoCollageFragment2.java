/*
 * Builds an interactive photo collage: a template's cells are laid out as scaled views inside
 * frameContainer, and each cell is filled with one of the selected images. The user can change the
 * template, the border margin and corner radius, the background and stickers. onCreate loads
 * templates for the image count, onCreateView wires the tabs and buttons, and onViewCreated builds
 * the first layout through onFrameChanged. Click handlers share the selection state (selectedCell,
 * selectedSticker, swapMode), and toggleView keeps the bottom panels exclusive. Cell edits leave
 * for crop or filter screens and come back through setCellBitmap or replaceCellImage.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.artstudio.candybeautyselfielivecamera.Activitys.MainActivity;
import com.artstudio.candybeautyselfielivecamera.R;
import com.artstudio.candybeautyselfielivecamera.component.TouchImageView;
import com.example.gallery.ui.GalleryActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.util.ArrayList;

import butterknife.ButterKnife;

/**
 * Collage editor fragment built on FrameListFragment, whose inherited fields selectedImages,
 * selectedFrame, frameContainer, framesList, previewContainer and imageProcessor are used
 * throughout.
 */
public class PhotoCollageFragment2 extends FrameListFragment {
    /**
     * Oversampling multiplier for cell bitmaps: loadCellImage loads each image at three times its
     * on-screen cell size.
     */
    private final float scaleFactor = 3.0f;

    View bgColorContainer;
    View bgContainer;
    View editBar;
    View bottomBar;

    /**
     * Background state: 0 means none chosen (white background, blurred decorative cells shown), -1
     * means a color from the color bar, and any other value is a color resource from the
     * background list; any non-zero value hides decorative cells, including those built later by
     * addCell.
     */
    private int bgColorRes;
    View seekContainer;
    /**
     * Current border values; they are seeded into the seek bars in onViewCreated and reapplied
     * after every frame rebuild.
     */
    private int borderMargin = 3;
    private int borderRadius = 0;
    /**
     * Ratio of preview width to template width, set in onFrameChanged and used by loadCellImage to
     * size bitmaps.
     */
    private float viewScale = 1;


    TextView swapText;
    /**
     * When true, the next tap on a different cell swaps bitmaps with selectedCell instead of
     * selecting it; a completed swap or resetSelection clears it.
     */
    private boolean swapMode;

    private ArrayList<StickerItem> stickerItems;
    private ArrayList<AnimationFrame> templates;

    private StickerAdapter stickerAdapter;
    RecyclerView bgList;
    private BackgroundAdapter bgAdapter;
    /**
     * Makes the first color-bar callback after onViewCreated a no-op, so attaching the listener
     * does not replace the white background.
     */
    private boolean initializing;
    InterstitialAd adInterstitial;

    /**
     * Stickers in stacking order, with the front-most last.
     */
    private ArrayList<View> stickerViews;
    private StickerView2 selectedSticker;

    /**
     * Set when an editor screen is launched and cleared in onResume, so extra taps before
     * returning open only one editor.
     */
    private boolean actionPending;

    /**
     * Cell highlighted for edit, filter, replace or swap; null when none is selected.
     */
    private VectorPath selectedCell;
    /**
     * Editor action in progress; setCellBitmap consumes only ACTION_EDIT, marking the cell as
     * edited.
     */
    private String pendingAction;

    @Override
    public void onDestroyView() {
        clearLayers();
        super.onDestroyView();
    }

    /**
     * Loads templates that match selectedImages.size(), so the images must be set before onCreate;
     * only the first frame set and the first sticker category are kept.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreframeLoader preframeLoader = PreframeLoader.getInstance();
        FrameData frameData = preframeLoader.loadFramesOfType(getActivity(), selectedImages.size());
        this.templates = frameData.frameSets.get(0).frames;
        stickerItems = frameData.categories.get(0).stickers;

        bgColorRes = 0;
        stickerViews = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((HostActivity) getActivity()).getSupportActionBar().show();
        ((HostActivity) getActivity()).setDoneVisible(true);
        ((HostActivity) getActivity()).setHomeVisible(false);
        ((HostActivity) getActivity()).setResetVisible(false);
        ((HostActivity) getActivity()).setDeleteVisible(false);
        ((MainActivity) getActivity()).onCollageOpened();

        View root = inflater.inflate(R.layout.frag_photo_collage, container, false);
        ButterKnife.bind(this, root);
        // Must run before any handler below can run, because they all call
        // adInterstitial.isLoaded() without a null check.
        loadInterstitial();
        editBar = root.findViewById(R.id.bottomBarEditImage);
        bgContainer = root.findViewById(R.id.contBg);
        bgColorContainer = root.findViewById(R.id.contBgColor);
        bottomBar = root.findViewById(R.id.contBottomBar);
        bgList = (RecyclerView) root.findViewById(R.id.rvBgs);

        bgColorBar = (ColorSeekBar) root.findViewById(R.id.sbBgColor);
        marginBar = (SeekBar) root.findViewById(R.id.sbBorderMargin);
        radiusBar = (SeekBar) root.findViewById(R.id.sbBorderRadius);
        seekContainer = root.findViewById(R.id.sbCont);
        swapText = (TextView) root.findViewById(R.id.txtSwapDialog);
        bgColorOpen = (ImageView) root.findViewById(R.id.bColorSbOpen);
        // The open button moves from the background list to the color bar; the close button below
        // returns to the list.
        bgColorOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView(bgColorContainer);
            }
        });

        bgColorClose = (ImageView) root.findViewById(R.id.bCloseColorSB);
        bgColorClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleView(bgContainer);
            }
        });
        stylesTab = (TextView) root.findViewById(R.id.styles);
        stylesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If an ad is ready, it is shown and the tab switch waits until the ad closes;
                // otherwise the switch happens at once. The background, close and filter buttons
                // follow the same pattern.
                if (adInterstitial.isLoaded()) {
                    adInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Replaces adInterstitial with a new instance and starts it loading,
                            // so the next isLoaded check refers to a fresh ad.
                            loadInterstitial();
                            toggleView(framesList);
                            highlightTab(stylesTab);
                            showTemplates();
                        }

                    });
                    adInterstitial.show();

                } else {
                    toggleView(framesList);
                    highlightTab(stylesTab);
                    showTemplates();
                }
            }
        });

        effectsTab = (TextView) root.findViewById(R.id.effects);
        effectsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView(seekContainer);
                highlightTab(effectsTab);
            }
        });


        backgroundTab = (TextView) root.findViewById(R.id.background);
        backgroundTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adInterstitial.isLoaded()) {
                    adInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            toggleView(bgContainer);
                            highlightTab(backgroundTab);
                        }
                    });
                    adInterstitial.show();
                } else {
                    toggleView(bgContainer);
                    highlightTab(backgroundTab);
                }
            }
        });

        stickerTab = (TextView) root.findViewById(R.id.bSticker);
        stickerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sticker tab reuses framesList and swaps its adapter from templates to
                // stickers; showTemplates swaps it back.
                toggleView(framesList);
                highlightTab(stickerTab);
                setupStickerAdapter();
            }
        });

        closeButton = (ImageView) root.findViewById(R.id.bClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adInterstitial.isLoaded()) {
                    adInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            resetSelection();
                        }


                    });
                    adInterstitial.show();
                } else {
                    resetSelection();
                }
            }
        });


        galleryButton = (TextView) root.findViewById(R.id.bGallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the gallery for exactly one image with request code 501; the result goes to
                // the host activity, because the activity starts it.
                Intent intent = new Intent(getActivity(),
                        GalleryActivity.class);

                intent.putExtra("is_multi_select", true);
                intent.putExtra("exact_select_images", 1);
                intent.putExtra("max_select_images", 1);
                getActivity().startActivityForResult(intent,
                        501);
            }

        });

        swapTab = (TextView) root.findViewById(R.id.bSwap);
        swapTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only arms the mode; the swap happens in the cell click handler, and the hint
                // view stays visible until then.
                swapMode = true;
                swapText.setVisibility(View.VISIBLE);
            }
        });

        filterButton = (TextView) root.findViewById(R.id.bFilter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adInterstitial.isLoaded()) {
                    adInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            openEditorAction("ACTION_FILTER");
                        }

                    });
                    adInterstitial.show();
                } else {
                    openEditorAction("ACTION_FILTER");
                }
            }
        });

        editButton = (TextView) root.findViewById(R.id.bEdit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditorAction("ACTION_EDIT");
            }
        });

        return root;
    }
    /**
     * Creates a new InterstitialAd on each call and starts loading it with the unit id from
     * resources; callers check isLoaded before showing it.
     */
    public void loadInterstitial() {
        // Prepare an interstitial ad and start loading it
        this.adInterstitial = new InterstitialAd( getActivity() );
        this.adInterstitial.setAdUnitId( getString(R.string.add_idntra) );

        AdRequest adIRequest = new AdRequest.Builder().build();
        this.adInterstitial.loadAd(adIRequest);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With a single image every cell shows selectedImages.get(0), so swapping would change
        // nothing.
        if (selectedImages.size() == 1) {
            swapTab.setVisibility(View.GONE);
        }

        initializing = true;

        initTabs();

        bgList.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));

        // Progress is set before the listeners are attached, so these initial values do not call
        // setBorderMargin before a frame exists.
        marginBar.setProgress(borderMargin);
        radiusBar.setProgress(borderRadius);
        marginBar.setOnSeekBarChangeListener(seekListener);
        radiusBar.setOnSeekBarChangeListener(seekListener);

        // After the view is recreated, selectedFrame survives but its views are gone, so
        // forceRebuild rebuilds it; on first entry the first template is used.
        if (selectedFrame == null) {
            onFrameChanged(templates.get(0), false);
        } else {
            onFrameChanged(selectedFrame, true);
        }

        selectTab(stylesTab);

        setupBgAdapter();

        // The color listener is attached last; its first callback only clears initializing.
        bgColorBar.setMaxPosition(100);
        bgColorBar.setOnColorChangeListener(new BgColorChangeListener());

        frameContainer.setBackgroundResource(R.color.white);
    }

    private void selectTab(TextView tab) {
        toggleView(framesList);
        highlightTab(tab);
        showTemplates();
    }

    private void initTabs() {
    }

    protected void clearLayers() {
    }

    /**
     * Rebuilds only when the frame actually changes or a rebuild is forced; otherwise repeated
     * template taps leave the current layout and its edits alone.
     */
    @Override
    protected void onFrameChanged(AnimationFrame frame, boolean forceRebuild) {
        if (frame != selectedFrame || forceRebuild) {
            clearSelectedFrame();
            clearLayers();

            selectedFrame = frame;
            // Clears the previous preview so the new cells are not stacked over the old ones.
            frameContainer.removeAllViews();

            // The returned params give the preview's pixel size, which is used below to scale
            // template coordinates into view coordinates.
            RelativeLayout.LayoutParams previewParams = applyFrameLayout(frame);

            previewContainer = new FrameLayout(getActivity());
            previewContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The template's layout drawable is set as a foreground, so it draws over every cell
            // image.
            Drawable layoutDrawable = frame.getLayoutDrawable(getResources());
            if (layoutDrawable != null) {
                previewContainer.setForeground(layoutDrawable);
            }

            frameContainer.addView(previewContainer);

            // For example, a 900 px preview for a 300-unit template gives a scale of 3, so a cell
            // at x=100 is placed at 300 px.
            float scaleX = previewParams.width / frame.frameWidth;
            float scaleY = previewParams.height / frame.frameHeight;
            viewScale = scaleX;

            boolean allDecorative = true;

            for (int i = 0; i < frame.cells.size(); i++) {
                VectorPath cell = frame.cells.get(i);
                // When there are more cells than images, the extra cells reuse the first image;
                // for example, with 3 images and 4 cells, cell 3 shows image 0.
                String image = (selectedImages.size() - 1 < i) ? selectedImages.get(0) : selectedImages.get(i);
                addCell(cell, scaleX, scaleY, image, previewContainer);
                // The radius bar is disabled when every cell is a placeholder or decorative,
                // because setBorderRadius rounds only non-decorative cells.
                allDecorative = allDecorative && (cell.placeholder != null || cell.decorative);
            }

            previewContainer.setOnClickListener(new CanvasClickListener());

            // Reapplies the current margin and radius to the new cells, since they were created
            // with none.
            setBorderMargin(borderMargin);
            setBorderRadius(borderRadius);

            if (allDecorative) {
                radiusBar.setEnabled(false);
            } else {
                radiusBar.setEnabled(true);
            }
        }
    }

    /**
     * Each cell is a positioned FrameLayout holding a ShapeFrameLayout that clips to the cell's
     * shape; margins and corner radius are later applied to that inner layout.
     */
    private void addCell(final VectorPath cell, float scaleX, float scaleY, String image, final FrameLayout container) {
        FrameLayout.LayoutParams cellParams = new FrameLayout.LayoutParams((int) (cell.width * scaleX), (int) (cell.height * scaleY));
        FrameLayout cellContainer = new FrameLayout(getActivity());
        cellContainer.setX(cell.x * scaleX);
        cellContainer.setY(cell.y * scaleY);
        cellContainer.setLayoutParams(cellParams);

        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ShapeFrameLayout imageContainer = new ShapeFrameLayout(cell, getActivity());
        imageContainer.setLayoutParams(imageParams);

        ImageView imageView;

        // Decorative cells get a static image, scaled to cover the cell, with no touch or
        // selection handling.
        if (cell.decorative) {
            // Fill the cell with a blurred, slightly zoomed copy of the image
            imageView = new ImageView(getActivity());
            Bitmap raw = imageProcessor.decodeBitmap(image, cellParams.width, cellParams.height);
            raw = BlurUtils.blur(getActivity(), raw);

            // Cover-fit example: a 400x300 image in a 300x200 cell first gets height 200 and width
            // 266.7, which is narrower than 300, so it switches to width 300 and height 225.
            float imageAspectRatio = (float) raw.getWidth() / raw.getHeight();

            float newWidth;
            float newHeight;

            if (raw.getWidth() > raw.getHeight()) {
                newHeight = cellParams.height;
                newWidth = newHeight * imageAspectRatio;

                if (newWidth < cellParams.width) {
                    newWidth = cellParams.width;
                    newHeight = newWidth / imageAspectRatio;
                }
            } else {
                newWidth = cellParams.width;
                newHeight = newWidth / imageAspectRatio;

                if (newHeight < cellParams.height) {
                    newHeight = cellParams.height;
                    newWidth = newHeight * imageAspectRatio;
                }
            }

            // The zoom extends the cover size past the cell; the example above becomes 360x270.
            float zoom = 1.2F;
            newWidth *= zoom;
            newHeight *= zoom;

            // Negative offsets center the oversized image, e.g. (300-360)/2 = -30 and (200-270)/2
            // = -35.
            float offsetX = (cellParams.width - newWidth) / 2;
            float offsetY = (cellParams.height - newHeight) / 2;

            Bitmap scaled = Bitmap.createScaledBitmap(raw, (int) newWidth, (int) newHeight, true);
            // Builds an opaque white bitmap of cell size; SRC_IN then draws the blurred image only
            // where the destination is opaque, so it is cropped to the cell.
            Bitmap scaled2 = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888);
            scaled2.eraseColor(Color.WHITE);
            scaled2 = Bitmap.createScaledBitmap(scaled2, cellParams.width, cellParams.height, true);
            raw = scaled2.copy(scaled2.getConfig(), true);
            Canvas canvas = new Canvas(raw);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            canvas.drawBitmap(scaled, offsetX, offsetY, paint);
            // The intermediate bitmap is freed once it has been drawn; raw keeps the result.
            scaled.recycle();

            imageView.setImageBitmap(raw);
            cell.attachView(image, imageView);
            // Storing the bitmap on the cell lets the swap and editor code read it like any other
            // cell.
            cell.bitmap = raw;

            // Backgrounds set earlier stay in force on rebuild: decorative cells are hidden while
            // bgColorRes is non-zero.
            if (bgColorRes != 0) {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView = new TouchImageView(getActivity());
            cell.attachView(image, imageView);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Must follow attachView, because loadCellImage reads cell.imageView and
            // cell.imagePath.
            loadCellImage(cell);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In normal mode, tapping the selected cell again deselects it; tapping
                    // another cell shows the edit bar and moves the highlight there.
                    if (!swapMode) {
                        selectSticker(null);

                        if (cell == selectedCell) {
                            resetSelection();
                        } else {
                            toggleView(editBar);
                            deselectCell();
                            selectedCell = cell;
                            ((ShapeFrameLayout) selectedCell.imageView.getParent()).setHighlighted(true);
                        }
                    } else {
                        // Swap order matters, because setCellBitmap always writes to selectedCell:
                        // save A's bitmap, give A the tapped cell B's bitmap, move selection to B,
                        // then give B the saved bitmap.
                        if (cell != selectedCell) {
                            Bitmap selectedCellBmp = selectedCell.bitmap;
                            setCellBitmap(cell.bitmap);
                            deselectCell();
                            selectedCell = cell;
                            setCellBitmap(selectedCellBmp);

                            ((ShapeFrameLayout) selectedCell.imageView.getParent()).setHighlighted(true);

                            swapMode = false;
                            swapText.setVisibility(View.GONE);
                        } else {
                            resetSelection();
                        }
                    }
                }
            });
        }

        imageContainer.addView(imageView);

        cellContainer.addView(imageContainer);
        container.addView(cellContainer);
    }

    /**
     * Handles a pick from the background list; item 0 restores white and shows the decorative
     * cells again.
     */
    class BgColorCallback implements Callback {
        @Override
        public void onResult(Object item) {
            bgColorRes = (Integer) item;

            if (bgColorRes == 0) {
                frameContainer.setBackgroundResource(R.color.white);
            } else {
                frameContainer.setBackgroundResource(bgColorRes);
            }

            // Cells are visited on the current frame only, so a later rebuild depends on addCell
            // reading bgColorRes.
            for (int i = 0; i < selectedFrame.cells.size(); i++) {
                VectorPath cell = selectedFrame.cells.get(i);

                if (cell.decorative) {
                    if (bgColorRes == 0) {
                        cell.imageView.setVisibility(View.VISIBLE);
                    } else {
                        cell.imageView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The adapter is created once and reattached only when the list is not already showing it.
     */
    public void setupBgAdapter() {
        if (bgAdapter == null) {
            bgAdapter = new BackgroundAdapter(getActivity(), bgCallback);
        }

        if (bgList.getAdapter() != bgAdapter) {
            bgList.setAdapter(bgAdapter);
        }
    }

    class StickerSelectCallback implements Callback {
        @Override
        public void onResult(Object item) {
            addSticker(((StickerItem) item).source);
        }
    }

    /**
     * Same lazy pattern for stickers, sharing framesList with the template list.
     */
    public void setupStickerAdapter() {
        if (stickerAdapter == null) {
            stickerAdapter = new StickerAdapter(getActivity(), stickerItems, stickerCallback);
        }

        if (framesList.getAdapter() != stickerAdapter) {
            framesList.setAdapter(stickerAdapter);
        }
    }

    /**
     * Reuses a live bitmap when there is one; otherwise it starts two loads, one that shows the
     * image in the view and one that stores a bitmap in cell.bitmap for swaps and editors.
     */
    private void loadCellImage(final VectorPath cell) {
        if (cell.bitmap != null && !cell.bitmap.isRecycled()) {
            cell.imageView.setImageBitmap(cell.bitmap);
        } else {
            // For example, a 100-unit cell at viewScale 2 is loaded at 100*2*3 = 600 px.
            cell.scaledWidth = (int) (cell.width * viewScale * scaleFactor);
            cell.scaledHeight = (int) (cell.height * viewScale * scaleFactor);

            int sampleSize = Math.max(cell.scaledWidth, cell.scaledHeight);
            ImageLoader2.with(getActivity()).load(cell.imagePath)
                    .placeholder(R.color.white)
                    .resize(cell.scaledWidth, cell.scaledHeight)
                    .into(cell.imageView);

            cell.loadTask = imageProcessor.loadBitmapAsync(new Callback() {
                @Override
                public void onResult(Object item) {
                    // Results that arrive after the fragment is detached are dropped instead of
                    // stored.
                    if (item != null && getActivity() != null) {
                        cell.bitmap = (Bitmap) item;
                    }
                }
            }, cell.imagePath, cell.scaledWidth, cell.scaledHeight);
        }
    }

    /**
     * Uses the first path in images, so the list must not be empty; without a selected cell it
     * does nothing.
     */
    public void replaceCellImage(ArrayList<String> images) {
        if (selectedCell != null) {
            // Recycling the old bitmap makes loadCellImage take the reload branch for the new
            // path.
            if (selectedCell.bitmap != null && !selectedCell.bitmap.isRecycled()) {
                selectedCell.bitmap.recycle();
                selectedCell.bitmap = null;
                selectedCell.edited = false;
            }

            // Replaces the first matching path at the same index, so a later frame rebuild gives
            // this cell the new image.
            for (int i = 0; i < selectedImages.size(); i++) {
                if (selectedImages.get(i).equals(selectedCell.imagePath)) {
                    selectedImages.remove(i);
                    selectedImages.add(i, images.get(0));
                    break;
                }
            }

            selectedCell.imagePath = images.get(0);
            loadCellImage(selectedCell);
        }
    }

    /**
     * Requires a selected cell; the bitmap is shown directly because loadCellImage reuses any
     * bitmap that is not recycled.
     */
    public void setCellBitmap(Bitmap bmp) {
        selectedCell.bitmap = bmp;

        if (pendingAction != null) {
            if (pendingAction.equals("ACTION_EDIT")) {
                selectedCell.edited = true;
                pendingAction = null;
            }
        }

        loadCellImage(selectedCell);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from an editor screen allows openEditorAction to launch again.
        actionPending = false;
    }

    /**
     * Passes the selected cell to the editor through HostActivity.sharedState with request code
     * 101; unknown action strings only set the flags.
     */
    public void openEditorAction(String action) {
        if (!actionPending) {
            actionPending = true;
            pendingAction = action;
            HostActivity.sharedState = selectedCell;

            if (action.equals("ACTION_EDIT")) {
                ((HostActivity) getActivity()).startSubActivityForResult(CropFragment.class.getName(), null, 101);
            } else if (action.equals("ACTION_FILTER")) {
                ((HostActivity) getActivity()).startSubActivityForResult(FilterFragment.class.getName(), null, 101);
            }
        }
    }

    public void showTemplates() {
        setFrames(templates);
    }

    /**
     * Margins are applied inside each cell, so two neighbouring cells are separated by twice the
     * margin, e.g. progress 3 gives a 6 px gap.
     */
    public void setBorderMargin(int margin) {
        borderMargin = margin;

        for (int i = 0; i < selectedFrame.cells.size(); i++) {
            if (!selectedFrame.cells.get(i).decorative) {
                ShapeFrameLayout container = (ShapeFrameLayout) selectedFrame.cells.get(i).imageView.getParent();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
                params.setMargins(borderMargin, borderMargin, borderMargin, borderMargin);
                container.setLayoutParams(params);
            }
        }
    }

    /**
     * Corner radius is applied to each non-decorative cell's clipping layout, which is then
     * redrawn.
     */
    public void setBorderRadius(int radius) {
        borderRadius = radius;

        for (int i = 0; i < selectedFrame.cells.size(); i++) {
            VectorPath cell = selectedFrame.cells.get(i);

            if (!cell.decorative) {
                ShapeFrameLayout container = (ShapeFrameLayout) cell.imageView.getParent();
                container.setClipChildren(true);
                container.cornerRadius = radius;
                container.invalidate();
            }
        }
    }

    /**
     * Removes the highlight from the old cell's container before clearing the reference.
     */
    public void deselectCell() {
        if (selectedCell != null) {
            ((ShapeFrameLayout) selectedCell.imageView.getParent()).setHighlighted(false);
        }

        selectedCell = null;
    }

    /**
     * Returns to the main bottom bar and cancels any pending swap.
     */
    private void resetSelection() {
        deselectCell();
        toggleView(bottomBar);
        swapMode = false;
        swapText.setVisibility(View.GONE);
    }

    /**
     * The edit bar and the bottom bar replace each other, and the four option panels are
     * exclusive; for example, toggleView(seekContainer) hides the background, color and frame
     * panels, then shows the seek bars.
     */
    public void toggleView(View view) {
        if (view == editBar) {
            bottomBar.setVisibility(View.GONE);
        } else if (view == bottomBar) {
            editBar.setVisibility(View.GONE);
        } else if (view == framesList || view == seekContainer || view == bgContainer || view == bgColorContainer) {
            bgContainer.setVisibility(View.GONE);
            bgColorContainer.setVisibility(View.GONE);
            framesList.setVisibility(View.GONE);
            seekContainer.setVisibility(View.GONE);
        }

        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A string of digits only is treated as a drawable resource id; anything else is an image
     * path.
     */
    public void addSticker(String res) {
        final StickerView2 sticker = new StickerView2(getActivity());

        if (TextUtils.isDigitsOnly(res)) {
            sticker.setImageResource(Integer.parseInt(res));
        } else {
            sticker.setImagePath(res);
        }

        sticker.setOperationListener(new StickerView2.StickerListener() {
            @Override
            public void onDelete() {
                // Removes the sticker from both the order list and the container.
                stickerViews.remove(sticker);
                frameContainer.removeView(sticker);
            }

            @Override
            public void onSelected(StickerView2 stickerView) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }

                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);
                // Selecting a sticker drops any cell selection and swap mode.
                resetSelection();
            }

            @Override
            public void onBringToFront(StickerView2 stickerView) {
                // Moves the sticker to the end of the list, e.g. [A,B,C] with A brought forward
                // becomes [B,C,A]; a sticker already last is left as is.
                int currentIndex = stickerViews.indexOf(stickerView);

                if (currentIndex != stickerViews.size() - 1) {
                    stickerViews.add(stickerViews.size(), stickerViews.remove(currentIndex));
                }
            }
        });

        // Stickers go into frameContainer above previewContainer, so they draw over the cells.
        frameContainer.addView(sticker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        stickerViews.add(sticker);
        // A new sticker becomes the one being edited, and the previous one leaves edit mode.
        selectSticker(sticker);
    }

    /**
     * Passing null ends sticker editing without selecting another sticker.
     */
    private void selectSticker(StickerView2 sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }

        selectedSticker = sticker;

        if (selectedSticker != null) {
            selectedSticker.setInEdit(true);
        }
    }

    /**
     * The chosen tab gets the accent color and its alternate icon; the other three are reset to
     * gray and their default icons.
     */
    private void highlightTab(TextView tab) {
        int unselectedColor = ContextCompat.getColor(getActivity(), R.color.graylight);
        int selectedColor = ContextCompat.getColor(getActivity(), R.color.colorAccent);

        if (tab == stylesTab) {
            stylesTab.setTextColor(selectedColor);
            effectsTab.setTextColor(unselectedColor);
            backgroundTab.setTextColor(unselectedColor);
            stickerTab.setTextColor(unselectedColor);
            stylesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.layout1, 0, 0);
            effectsTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.space, 0, 0);
            backgroundTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.background, 0, 0);
            stickerTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.sticker, 0, 0);
        } else if (tab == effectsTab) {
            stylesTab.setTextColor(unselectedColor);
            effectsTab.setTextColor(selectedColor);
            backgroundTab.setTextColor(unselectedColor);
            stickerTab.setTextColor(unselectedColor);
            stylesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.layout, 0, 0);
            effectsTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.space1, 0, 0);
            backgroundTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.background, 0, 0);
            stickerTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.sticker, 0, 0);
        } else if (tab == backgroundTab) {
            stylesTab.setTextColor(unselectedColor);
            effectsTab.setTextColor(unselectedColor);
            backgroundTab.setTextColor(selectedColor);
            stickerTab.setTextColor(unselectedColor);
            stylesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.layout, 0, 0);
            effectsTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.space, 0, 0);
            backgroundTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.background1, 0, 0);
            stickerTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.sticker, 0, 0);
        } else if (tab == stickerTab) {
            stylesTab.setTextColor(unselectedColor);
            effectsTab.setTextColor(unselectedColor);
            backgroundTab.setTextColor(unselectedColor);
            stickerTab.setTextColor(selectedColor);
            stylesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.layout, 0, 0);
            effectsTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.space, 0, 0);
            backgroundTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.background, 0, 0);
            stickerTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.sticker1, 0, 0);
        }
    }

    /**
     * Back steps out one level at a time: first cell editing, then the color bar back to the
     * background list, and only then leaves the fragment.
     */
    public void goBack() {
        if (editBar.getVisibility() != View.GONE) {
            resetSelection();
        } else {
            if (bgColorContainer.getVisibility() != View.GONE) {
                toggleView(bgContainer);
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        }
    }

    /**
     * Ends sticker editing and cell selection before the superclass share runs.
     */
    @Override
    public void shareFrame() {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }

        resetSelection();

        super.shareFrame();
    }

    /**
     * The initializing flag swallows the first callback; later changes set bgColorRes to -1, paint
     * the background and hide the decorative cells.
     */
    class BgColorChangeListener implements ColorSeekBar.OnColorChangeListener {
        @Override
        public void onColorChangeListener(int position, int value, int color) {
            if (!initializing) {
                bgColorRes = -1;
                frameContainer.setBackgroundColor(color);

                for (int i = 0; i < selectedFrame.cells.size(); i++) {
                    VectorPath cell = selectedFrame.cells.get(i);

                    if (cell.decorative) {
                        cell.imageView.setVisibility(View.GONE);
                    }
                }
            }

            initializing = false;
        }
    }

    /**
     * A tap on empty canvas clears the cell selection and swap mode.
     */
    class CanvasClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clearLayers();
            resetSelection();
        }
    }

    /**
     * One listener serves both seek bars and routes on the bar instance; touch start and stop are
     * ignored.
     */
    class BorderSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar == marginBar) {
                setBorderMargin(progress);
            } else if (seekBar == radiusBar) {
                setBorderRadius(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private ImageView closeButton;
    private TextView galleryButton;
    private TextView filterButton;
    private TextView editButton;

    private ImageView bgColorOpen;
    private ImageView bgColorClose;
    ColorSeekBar bgColorBar;
    SeekBar marginBar;
    SeekBar radiusBar;
    TextView stylesTab;
    TextView effectsTab;
    TextView backgroundTab;
    TextView stickerTab;
    TextView swapTab;

    /**
     * Listener and callback instances are created at field initialization, before onCreateView and
     * onViewCreated use them.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new BorderSeekListener();
    private Callback bgCallback = new BgColorCallback();
    private Callback stickerCallback = new StickerSelectCallback();
}
