// Stand-in for com.isseiaoki.simplecropview.callback.CropCallback (SimpleCropView, not served by
// Maven Central): receives the cropped picture from CropImageView.startCrop.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
