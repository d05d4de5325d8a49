package unnamed;

import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Set of threads held by weak references.
 */
public class ThreadSet implements Iterable {
	/**
	 * Threads can drop out between iterations once they are garbage collected.
	 */
	private final WeakHashMap threads = new WeakHashMap();

	@Override
	public Iterator iterator() {
		return threads.keySet().iterator();
	}
}
