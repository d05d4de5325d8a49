package unnamed;

/**
 * Told of a news list fragment's state: 0 refreshing (value a Boolean), 1 a message shown.
 */
public interface FragmentStatusListener {
    /**
     * The type of value depends on status; check status before casting.
     */
    void onStatusChanged(int status, Object value);
}
