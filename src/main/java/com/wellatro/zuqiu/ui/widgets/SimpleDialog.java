/*
 * Holds a title and two button labels, set through static setters before the dialog is first
 * created, and applies them when onCreate inflates the simple_dialog layout. Both buttons get one
 * click listener built with this dialog. The dialog's listener can be replaced through
 * setDialogListener and read back through getDialogListener.
 */
package com.wellatro.zuqiu.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.wellatro.zuqiu.R;

import unnamed.SimpleDialogClickListener;
import unnamed.SimpleDialogListener;

/**
 * A question with two buttons; the listener hears which one was tapped.
 */
public class SimpleDialog extends Dialog {

	/**
	 * These are read only in onCreate, which runs when the dialog is first created, so changing
	 * them after that does not update the views.
	 */
	private String title;
	private String leftText;
	private String rightText;
	private SimpleDialogListener listener;

	public SimpleDialog(Context context, SimpleDialogListener listener) {
		super(context);
		this.listener = listener;
	}

	public static void setTitleText(SimpleDialog dialog, String title) {
		dialog.title = title;
	}

	public static void setLeftText(SimpleDialog dialog, String text) {
		dialog.leftText = text;
	}

	public static void setRightText(SimpleDialog dialog, String text) {
		dialog.rightText = text;
	}

	public static void setDialogListener(SimpleDialog dialog, SimpleDialogListener listener) {
		dialog.listener = listener;
	}

	public static SimpleDialogListener getDialogListener(SimpleDialog dialog) {
		return dialog.listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android refuses window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simple_dialog);
		((TextView) findViewById(R.id.txv_title)).setText(title);
		TextView left = (TextView) findViewById(R.id.txv_left_btn);
		TextView right = (TextView) findViewById(R.id.txv_right_btn);
		left.setText(leftText);
		right.setText(rightText);
		SimpleDialogClickListener clickListener = new SimpleDialogClickListener(this);
		left.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
	}
}
