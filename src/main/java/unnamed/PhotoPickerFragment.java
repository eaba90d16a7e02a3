/*
 * Image picker screen built on BasePhotoFragment: loadImages reads every external image from
 * MediaStore on the loader thread, filters them, and groups them into buckets, which bindAdapter
 * shows as a two-column grid. Tapping a bucket calls showBucket, which puts that bucket's images
 * in a four-column ImageSelectAdapter on the same RecyclerView. Selections live in that adapter's
 * selectedImages list, mirrored in a horizontal strip of SelectedAdapter thumbnails whose taps
 * remove items. confirmSelection returns the chosen paths to the calling activity, and
 * onBackPressed steps back from image grid to bucket grid, then clears the selection, then
 * finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.artstudio.candybeautyselfielivecamera.R;
import com.example.gallery.model.FileImage;
import com.example.gallery.ui.GalleryActivity;

import java.io.File;
import java.util.ArrayList;

public class PhotoPickerFragment extends BasePhotoFragment {
    /**
     * loadImages reads each column by its index in this array, so the order here must match the
     * indexes used there.
     */
    private final String[] columns = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.BUCKET_ID
    };
    private ImageSelectAdapter selectAdapter;
    private SelectedAdapter selectedAdapter;
    public ArrayList<FileImage> allImages;
    private ArrayList<Bucket> buckets;
    /**
     * Two layouts for the same RecyclerView: two columns for buckets and four for images, swapped
     * in when the adapter changes.
     */
    private GridLayoutManager bucketLayout, imageLayout;
    /**
     * Copied from the GalleryActivity's multiSelect flag; decides whether taps select images and
     * whether confirmSelection does anything.
     */
    private boolean pickMode;
    private int maxCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickMode = ((GalleryActivity) getActivity()).multiSelect;
        maxCount = ((GalleryActivity) getActivity()).maxSelectImages;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Generate spans
        bucketLayout = new GridLayoutManager(getActivity(), 2);
        imageLayout = new GridLayoutManager(getActivity(), 4);

        // Height is a 4.5th of the screen width, the base SelectedAdapter also uses for its
        // thumbnails; e.g. 1080 / 4.5 = 240 px.
        selectedRecyclerView.getLayoutParams().height = (int) (uiHelper.getDisplayMetrics(getActivity()).widthPixels / 4.5f);
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Hidden until the first selection; refreshSelectedStrip shows it when the list is not
        // empty.
        selectedRecyclerView.setVisibility(View.GONE);

        // Adapters kept on this fragment instance are attached again when its view is recreated,
        // so the lists return without a new load.
        if (bucketAdapter != null) {
            recyclerView.setAdapter(bucketAdapter);
        }

        if (selectedAdapter != null) {
            selectedRecyclerView.setAdapter(selectedAdapter);
        }
    }

    /**
     * Matches by path and returns 0 when nothing matches.
     */
    private int indexOfImage(ArrayList<FileImage> list, FileImage image) {
        for (int i = 0; i < list.size(); i++) {
            FileImage item = list.get(i);
            if (item.path.equals(image.path)) {
                return i;
            }
        }
        return 0;
    }

    private void refreshSelectedStrip() {
        // The strip only exists in multi-select mode with a limit other than 1; with a limit of 1
        // a tap confirms at once instead.
        if (pickMode && maxCount != 1) {
            ArrayList<FileImage> list = selectAdapter.selectedImages;
            Log.e("CALL", "setSelectedAdapter() :- " + list);
            if (list == null || list.size() == 0) {
                selectedRecyclerView.setVisibility(View.GONE);
            } else {
                selectedRecyclerView.setVisibility(View.VISIBLE);
            }
            if (list != null) {
                if (selectedAdapter == null) {
                    // The strip adapter gets selectAdapter's selectedImages list itself, so both
                    // adapters read the same list.
                    selectedAdapter = new SelectedAdapter(getActivity(), list, new RemoveSelectedListener());
                    selectedRecyclerView.setAdapter(selectedAdapter);
                } else {
                    selectedAdapter.images = list;
                    selectedAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void showBucket(final ArrayList<FileImage> files) {
        if (files != null && files.size() > 0) {
            Log.e("CALL", "files.size() :- " + files.size());
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The same RecyclerView is switched from the bucket layout to the image layout;
            // onBackPressed compares adapters to know which one is shown.
            recyclerView.setLayoutManager(imageLayout);
            // One ImageSelectAdapter is reused for every bucket; selection flags live on the
            // FileImage objects, so choices survive switching buckets.
            if (selectAdapter == null) {
                selectAdapter = new ImageSelectAdapter(getActivity(), files, new ItemCallback() {
                    @Override
                    public void onItemSelected(Object item) {
                        FileImage fileImage = ((FileImage) item);
                        refreshSelectedStrip();
                        // The title shows the selected count, or the default gallery title when
                        // nothing is selected.
                        if (selectAdapter.selectedImages.size() == 0) {
                            ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(R.string.gallery);
                        } else {
                            ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(String.format(getString(R.string.selected_count), selectAdapter.selectedImages.size()));
                        }

                        if (!pickMode) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("pos", indexOfImage(files, fileImage));
                            bundle.putParcelableArrayList("list", files);
                        } else if (maxCount == 1) {
                            confirmSelection();
                        }
                    }
                }, pickMode);
            } else {
                selectAdapter.images = files;
            }
            // Turns the entry animation on for the newly shown grid.
            selectAdapter.skipAnimation = false;
            recyclerView.setAdapter(selectAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Called when loading finishes and from onBackPressed to return to the bucket grid; an empty
     * image list shows the empty-state text instead.
     */
    @Override
    protected void bindAdapter() {
        if (allImages != null && allImages.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(bucketLayout);
            if (bucketAdapter == null) {
                bucketAdapter = new BucketAdapter(getActivity(), buckets, new BucketSelectListener());
            } else {
                // buildBuckets refills the same buckets list in place, so the existing adapter
                // keeps its data source.
                bucketAdapter.buckets = buckets;
            }
            recyclerView.setAdapter(bucketAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Groups consecutive items with the same bucketName, so each bucket's items must be adjacent.
     * For example, names A, A, B, A give three buckets of 2, 1 and 1. Each cover is the path of
     * the bucket's first item.
     */
    public void buildBuckets(ArrayList<FileImage> list) {
        // The list is cleared and refilled rather than replaced, so a BucketAdapter holding it
        // sees the new groups.
        if (buckets == null) {
            buckets = new ArrayList<Bucket>();
        } else {
            buckets.clear();
        }
        Bucket rootBucket = null;
        int count = 0;
        String id = "";
        ArrayList<FileImage> images = null;
        for (int i = 0; i < list.size(); i++) {
            String val = list.get(i).bucketName;
            if (!TextUtils.equals(id, val)) {
                // When the name changes, the bucket in progress gets its files and count before a
                // new one is started.
                if (rootBucket != null) {
                    rootBucket.files = images;
                    rootBucket.count = count;
                }
                id = val;
                rootBucket = new Bucket(id, list.get(i).path);
                buckets.add(rootBucket);
                images = new ArrayList<>();
                count = 0;
            }
            // count always equals images.size() for the open bucket.
            count++;
            images.add(list.get(i));
        }
        // The last bucket has no following name change, so it is closed after the loop; an empty
        // input leaves rootBucket null and no buckets.
        if (rootBucket != null) {
            rootBucket.files = images;
            rootBucket.count = count;
        }
    }

    @Override
    protected void loadImages() {
        ArrayList<FileImage> arrayList;
        // Rows are ordered by bucket_id, and the loop walks them from last to first, so the list
        // comes out in descending bucket_id order, which keeps each bucket's rows together for
        // buildBuckets.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, "bucket_id");
        if (cursor != null) {
            // Capacity is sized from the row count, plus one, to avoid growing while filling.
            arrayList = new ArrayList<>(cursor.getCount() + 1);
            Log.e("CALL", "arrayList count ;- " + cursor.getCount());
            if (cursor.moveToLast()) {
                int i = 0;
                do {
                    // Stops reading when startLoading or onStop interrupts this thread to begin a
                    // new load or end the screen.
                    if (Thread.interrupted()) {
                        break;
                    }
                    // Errors are caught per row, so one unreadable row is skipped without ending
                    // the loop.
                    try {

                        Log.e("CALL", "arrayList count I;- " + i);
                        i++;
                        long id = cursor.getLong(cursor.getColumnIndex(columns[0]));
                        Log.e("CALL", "arrayList count ID;- " + id);
                        String name = cursor.getString(cursor.getColumnIndex(columns[1]));
                        long dateTaken = cursor.getLong(cursor.getColumnIndex(columns[2]));
                        String data = cursor.getString(cursor.getColumnIndex(columns[3]));
                        String bucketName = cursor.getString(cursor.getColumnIndex(columns[4]));
                        long size = cursor.getLong(cursor.getColumnIndex(columns[5]));
                        int width = cursor.getInt(cursor.getColumnIndex(columns[6]));
                        int height = cursor.getInt(cursor.getColumnIndex(columns[7]));
                        int bucketId = cursor.getInt(cursor.getColumnIndex(columns[8]));
                        File img = new File(data);
                        Log.e("CALL", "arrayList file;- " + img);
                        boolean isGif = true;
                        if (((GalleryActivity) getActivity()).hideGifs) {
                            try {
                                // The text after the last '.' of the path is taken as the file
                                // type; a path with no '.' yields the whole path.
                                String fileType = data.substring(data.lastIndexOf(".") + 1, data.length());
                                if (fileType.equalsIgnoreCase("gif")) {
                                    isGif = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        // With hideGifs set, rows whose type is "gif" in any case are dropped; all
                        // other rows are kept only if the file exists and the reported size is not
                        // 0.
                        if (((GalleryActivity) getActivity()).hideGifs && !isGif) {
                        } else if (img.exists() && size != 0) {
                            arrayList.add(new FileImage("TYPE_PHOTO", id, name, dateTaken, data, bucketName, 0L, size, width, height, bucketId));
                            Log.e("CALL", "arrayList ;- ");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } while (cursor.moveToPrevious());
            }
            cursor.close();

            if (allImages == null) {
                allImages = new ArrayList<FileImage>();
            }
            // allImages is cleared and refilled in place, then regrouped into buckets before the
            // loaded message reaches the main thread.
            allImages.clear();
            allImages.addAll(arrayList);

            buildBuckets(allImages);
        }
    }

    public void confirmSelection() {
        if (pickMode) {
            // With nothing selected, only a hint is shown.
            if (selectAdapter == null || selectAdapter.selectedImages == null || selectAdapter.selectedImages.size() == 0) {
                uiHelper.showMessage(recyclerView, getString(R.string.select_images));
            } else if (selectAdapter == null || selectAdapter.selectedImages == null || selectAdapter.selectedImages.size() >= ((GalleryActivity) getActivity()).exactSelectImages) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < selectAdapter.selectedImages.size(); i++) {
                    images.add(selectAdapter.selectedImages.get(i).path);
                    Log.e("CALL", "Select Image Path :- " + images);
                }

                // The result holds each selected item's path, in selection order, under
                // "selected_images".
                bundle.putStringArrayList("selected_images", images);
                intent.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, intent);
                // Ends the activity with any shared-element exit transition after setting the
                // result.
                getActivity().supportFinishAfterTransition();
            } else {
                uiHelper.showMessage(recyclerView, String.format(getString(R.string.select_count_images), ((GalleryActivity) getActivity()).exactSelectImages));
            }

        }
    }

    public void onBackPressed() {
        // Adapters are compared by identity to tell which screen is on the RecyclerView: image
        // grid, bucket grid, or neither.
        if (recyclerView.getAdapter() == selectAdapter) {
            bindAdapter();
        } else if (recyclerView.getAdapter() == bucketAdapter) {
            // On the bucket grid the first back press clears every selected flag and the list, and
            // only a back press with nothing selected closes the screen.
            if (selectAdapter != null && selectAdapter.selectedImages != null && selectAdapter.selectedImages.size() > 0) {
                for (int i = 0; i < selectAdapter.selectedImages.size(); i++) {
                    selectAdapter.selectedImages.get(i).selected = false;
                }
                selectAdapter.selectedImages.clear();
                refreshSelectedStrip();
                ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(R.string.gallery);
            } else {
                getActivity().supportFinishAfterTransition();
            }
        } else {
            getActivity().supportFinishAfterTransition();
        }
    }

    /**
     * Handles taps on strip thumbnails: the image is deselected and removed from the shared list,
     * then the strip, title and image grid are refreshed.
     */
    class RemoveSelectedListener implements ItemCallback {

        @Override
        public void onItemSelected(Object item) {
            FileImage fileImage = ((FileImage) item);
            fileImage.selected = false;
            selectAdapter.selectedImages.remove(fileImage);

            refreshSelectedStrip();
            if (selectAdapter.selectedImages.size() == 0) {
                ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(R.string.gallery);
            } else {
                ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(String.format(getString(R.string.selected_count), selectAdapter.selectedImages.size()));
            }
            // Stops the slide-in from replaying on the refresh below.
            selectAdapter.skipAnimation = true;
            selectAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Opens the tapped bucket's images in the image grid.
     */
    class BucketSelectListener implements ItemCallback {

        @Override
        public void onItemSelected(Object item) {
            showBucket(((Bucket) item).files);

        }
    }
}
