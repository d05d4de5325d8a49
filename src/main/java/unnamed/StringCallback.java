package unnamed;

/**
 * Single-method callback that hands one String result to the caller.
 */
public interface StringCallback {
    void onResult(String text);
}
