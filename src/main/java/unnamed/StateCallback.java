package unnamed;

/**
 * Two-outcome callback: one method for a successful load, one for a failed load.
 */
public interface StateCallback {
    void onLoadSuccess();

    void onLoadFailed();
}
