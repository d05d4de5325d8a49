package com.wellatro.zuqiu.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellatro.zuqiu.HipuApplication;

import unnamed.ImageLoadOptionAdapter;
import unnamed.OnValueSelectedListener;
import unnamed.Preferences;

/**
 * The image-loading choice list (always, never, WiFi only, cancel); a pick is stored as loading_image
 * and handed to the listener, cancel hands back null.
 */
public class ImageLoadSelectListView extends ListView implements AdapterView.OnItemClickListener {
	// Rows always/never/WiFi are stored as 1/0/2.
	private static final int[] STORED = {1, 0, 2};

	private final OnValueSelectedListener listener;

	public ImageLoadSelectListView(Context context, OnValueSelectedListener listener) {
		super(context);
		this.listener = listener;
		setAdapter(new ImageLoadOptionAdapter(this));
		setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String value = null;
		// Positions from 3 on (the cancel row) store nothing and hand the listener null.
		if (position < STORED.length) {
			// The setting is written both to the running app and to preferences, so the current
			// session and the next start agree. isImageDisabled in NewsListView reads 0 and 2.
			HipuApplication.getInstance().loadingImage = STORED[position];
			Preferences.putInt("loading_image", STORED[position]);
			value = String.valueOf(STORED[position]);
		}
		if (listener != null) {
			listener.onValueSelected(value);
		}
	}
}
