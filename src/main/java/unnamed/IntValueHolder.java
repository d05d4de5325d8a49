/*
 * Wraps an int: calls the superclass with null, then sets value.
 */
package unnamed;

public class IntValueHolder extends ValueHolder{

	public IntValueHolder(int value){
		super(null);
		this.value = value;
	}
}
