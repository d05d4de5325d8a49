/*
 * Delivers a result to the page by loading a javascript: URL that calls callback(id, result), with
 * both values placed inside single-quoted JS strings.
 */
package unnamed;

import com.wellatro.zuqiu.ui.content.NewsContentLayout;

public class JsCallbackRunnable implements Runnable {
	final NewsContentLayout layout;
	final String callbackId;
	final String result;

	public JsCallbackRunnable(NewsContentLayout layout, String callbackId,
			String result) {
		this.layout = layout;
		this.callbackId = callbackId;
		this.result = result;

	}

	/**
	 * A null callbackId is sent as the text null, but result must not be null, because escapeJs
	 * reads its length.
	 */
	@Override
	public void run() {
		// escape both arguments so each stays one JS string literal
		layout.webView.loadUrl("javascript:callback('" + escapeJs(String.valueOf(callbackId)) + "','"
				+ escapeJs(result) + "');void(0)");
	}

	/**
	 * Backslash-escapes quotes, backslashes and line breaks. For example, it's 50% becomes it\'s
	 * 50\x25.
	 */
	private static String escapeJs(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			// Written as \x25 so that percent-decoding of the javascript: URL cannot turn a
			// following pair of characters into another character.
			case '%': sb.append("\\x25"); break;
			// U+2028 and U+2029 end a line inside older JS string literals, so they are written as
			// escapes.
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
