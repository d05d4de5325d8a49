/*
 * Shows the app name and installed version in one text line, and hands a long press on that text
 * to AboutUidLongClickListener and the back button to BackClickListener.
 */
package com.wellatro.zuqiu.ui.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import unnamed.AboutUidLongClickListener;
import unnamed.BackClickListener;

/**
 * About the app: name and version; a long press on the text adds the user's UID.
 */
public class AboutActivity extends HipuBaseActivity {
	public TextView infoText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		infoText = (TextView) findViewById(R.id.info_text);
		// Stays empty if the package manager can't find this package, so the line then shows the
		// name with a blank version.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		infoText.setText(getString(R.string.about_version, getString(R.string.app_name), version));
		infoText.setOnLongClickListener(new AboutUidLongClickListener(this));
		findViewById(R.id.btnBack).setOnClickListener(new BackClickListener(this));
	}
}
