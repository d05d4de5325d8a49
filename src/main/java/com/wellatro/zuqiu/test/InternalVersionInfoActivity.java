/*
 * Shows a read-only list of build details: four fixed text rows plus one row holding the base URL
 * that BaseServerConfig returns when the screen is created.
 */
package com.wellatro.zuqiu.test;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import unnamed.BaseServerConfig;

public class InternalVersionInfoActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getListView();
		String versionName = "版本: 2.5.2(32946:12)";
		String oemApp="zuqiu";
		String channel = "发行渠道: app.xiaomi.com";
		String apiServer = "API Server: http://a1.newsapi.example/Website/";
		// Read once in onCreate, so a base URL changed later appears only when the activity is
		// created again.
		String currentServer = BaseServerConfig.getBaseUrl();
		currentServer = "current API Server: " + currentServer;

		// Array order is the on-screen row order; each string is shown as is in a one-line list
		// item.
		String[] versionInfos = { versionName, channel, "OEM APPID: " + oemApp,
				apiServer, currentServer };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, versionInfos);

		this.getListView().setAdapter(adapter);
	}
}
