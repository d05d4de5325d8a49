package unnamed;

/**
 * Hears how an operation ended: 0 success, -1 failure, -2 expired token.
 */
public interface OperationCallback {

	/**
	 * result uses the codes above; any value other than 0 means the operation did not succeed.
	 */
	void onOperationResult(int result);
}
