/*
 * Stand-in for libNativeImageProcessor, the native part of an outside photo-filter library that
 * is not served. ProEditFragment only loads it (System.loadLibrary); nothing calls into it, so it
 * exports nothing.
 */
int native_image_processor_loaded = 1;
