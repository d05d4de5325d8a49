package unnamed;

/**
 * A value thrown out of a parse step to the code that handles it.
 */
public class ValueHolder extends Exception {

	public Object value;

	public ValueHolder(Object value) {
		// The value travels on the exception, so a parse step can return it through a throw.
		this.value = value;
	}
}
