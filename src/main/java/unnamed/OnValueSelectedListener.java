/*
 * Callback that receives a chosen value as a string.
 */
package unnamed;

public interface OnValueSelectedListener {
    void onValueSelected(String str);
}
