// Stand-in for com.isseiaoki.simplecropview.callback.LoadCallback (SimpleCropView, not served by
// Maven Central): hears whether CropImageView.startLoad could show the picture.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
