package unnamed;

import com.isseiaoki.simplecropview.CropImageView;

/**
 * Receives the cropped picture from CropImageView.startCrop: onSuccess(Bitmap) or onError().
 */
public interface BitmapResultCallback extends CropImageView.CropCallback {
}
