package unnamed;

import com.isseiaoki.simplecropview.CropImageView;

/**
 * Hears whether CropImageView.startLoad could show the picture: onSuccess() or onError().
 */
public interface LoadCallback extends CropImageView.LoadCallback {
}
