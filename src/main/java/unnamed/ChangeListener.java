package unnamed;

/**
 * Told when something it watches has changed.
 */
public interface ChangeListener {
	/**
	 * Called after a change. It carries no detail of what changed.
	 */
	void onChanged();
}
