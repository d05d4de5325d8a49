/*
 * Keeps a raw list of choices and a listener, both set through static setters, and in onCreate
 * builds a plain ListView whose adapter and item-click handling are wired to this dialog. The
 * adapter exists only from onCreate on, so getSelectorAdapter returns null until the dialog has
 * been created.
 */
package com.wellatro.zuqiu.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import java.util.List;

import unnamed.SimpleSelectorAdapter;
import unnamed.SimpleSelectorItemClickListener;
import unnamed.SimpleSelectorListener;

/**
 * A list of choices; the listener hears the chosen one.
 */
public class SimpleSelectorDialog extends Dialog {

	/**
	 * The list is stored as given, and getItems hands back the same reference.
	 */
	private List items;
	private SimpleSelectorListener listener;
	private SimpleSelectorAdapter adapter;

	public SimpleSelectorDialog(Context context, SimpleSelectorListener listener) {
		super(context);
		this.listener = listener;
	}

	public static void setItems(SimpleSelectorDialog dialog, List items) {
		dialog.items = items;
	}

	public static void setSelectorListener(SimpleSelectorDialog dialog, SimpleSelectorListener listener) {
		dialog.listener = listener;
	}

	public static SimpleSelectorListener getSelectorListener(SimpleSelectorDialog dialog) {
		return dialog.listener;
	}

	public static SimpleSelectorAdapter getSelectorAdapter(SimpleSelectorDialog dialog) {
		return dialog.adapter;
	}

	public static List getItems(SimpleSelectorDialog dialog) {
		return dialog.items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView list = new ListView(getContext());
		// One listener instance serves both as the adapter's click handler and as the list's
		// item-click handler.
		SimpleSelectorItemClickListener clickListener = new SimpleSelectorItemClickListener(this);
		adapter = new SimpleSelectorAdapter(this, clickListener);
		list.setAdapter(adapter);
		list.setOnItemClickListener(clickListener);
		setContentView(list);
	}
}
