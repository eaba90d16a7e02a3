// Stand-in for com.isseiaoki.simplecropview.callback.SaveCallback (SimpleCropView, not served by
// Maven Central): hears about saving the crop to a Uri; nothing here saves, so it has no members.
package com.isseiaoki.simplecropview.callback;

public interface SaveCallback {
}
