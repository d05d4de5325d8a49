/*
 * Keeps the title, message and listener in fields that the static setters fill, and builds the
 * view from them only in onCreate. The text setters must therefore run before the dialog is first
 * shown. Links in the message get new click spans, and both buttons share one
 * NetworkWarningClickListener that is given the dialog itself.
 */
package com.wellatro.zuqiu.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Window;
import android.widget.TextView;

import com.wellatro.zuqiu.R;

import unnamed.NetworkWarningClickListener;
import unnamed.SimpleDialogListener;
import unnamed.UrlClickSpan;

/**
 * A warning with a title, a message whose links open in the app's web view, and two buttons; the
 * listener hears which button was tapped.
 */
public class NetworkWarningDialog extends Dialog {

	private String title;
	private String message;
	private SimpleDialogListener listener;

	public NetworkWarningDialog(Context context, SimpleDialogListener listener) {
		super(context);
		this.listener = listener;
	}

	/**
	 * These static accessors reach the private fields. Title and message are read only in
	 * onCreate, so a later change does not update a dialog already built.
	 */
	public static void setTitleText(NetworkWarningDialog dialog, String title) {
		dialog.title = title;
	}

	public static void setMessageText(NetworkWarningDialog dialog, String message) {
		dialog.message = message;
	}

	public static void setDialogListener(NetworkWarningDialog dialog, SimpleDialogListener listener) {
		dialog.listener = listener;
	}

	public static SimpleDialogListener getDialogListener(NetworkWarningDialog dialog) {
		return dialog.listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.network_warning_dialog);
		((TextView) findViewById(R.id.txv_title)).setText(title);
		// The message is HTML; each of its links opens through UrlClickSpan.
		SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(message));
		// getSpans returns an array, so removing spans inside the loop does not disturb it. Each
		// new span keeps the old start, end and flags, so it covers the same text.
		for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
			text.setSpan(new UrlClickSpan(this, span), text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
			text.removeSpan(span);
		}
		TextView messageView = (TextView) findViewById(R.id.txv_message);
		messageView.setText(text);
		// Without LinkMovementMethod the TextView ignores taps on the click spans.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		NetworkWarningClickListener clickListener = new NetworkWarningClickListener(this);
		// Both buttons share one listener instance.
		findViewById(R.id.txv_left_btn).setOnClickListener(clickListener);
		findViewById(R.id.txv_right_btn).setOnClickListener(clickListener);
	}
}
