package com.wellatro.zuqiu.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import unnamed.KeyEventListener;

/**
 * An EditText that shows its keys, back included, to a listener before the input method.
 */
public class CusEditText extends EditText {

	private KeyEventListener keyListener;

	public CusEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCusKeyListener(KeyEventListener listener) {
		keyListener = listener;
	}

	/**
	 * Keys arrive here before the input method sees them, so back can be caught while the keyboard
	 * is still up. If the listener returns true, the key is consumed.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyListener != null && keyListener.onKeyEvent(event)) {
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
