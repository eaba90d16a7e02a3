package unnamed;

/**
 * One-method callback through which adapters, loaders and renderers hand back their result
 * (a picked item, a loaded or rendered bitmap); receivers cast it.
 */
public interface Callback {
    void onResult(Object result);
}
