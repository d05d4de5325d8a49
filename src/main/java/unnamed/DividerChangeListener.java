package unnamed;

/**
 * Hears the date divider at the top of a news list change to another day.
 */
public interface DividerChangeListener {
	/**
	 * newTitle is the divider text of the day now at the top.
	 */
	void onDividerChanged(String newTitle);
}
