package unnamed;

/**
 * Told when the reader has scrolled far enough in an article to be offered sharing.
 */
public interface ShareDialogCallback {
	/**
	 * Shows the sharing tip once the reader has scrolled far enough.
	 */
	void showShareTip();
}
