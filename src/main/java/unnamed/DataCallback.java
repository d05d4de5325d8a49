package unnamed;

/**
 * Hears a freshly parsed page of a DataRequest before the list takes it.
 */
public interface DataCallback {
	/**
	 * Called only when the request finished with status 0 and a result.
	 */
	void onData(DataRequest request);
}
