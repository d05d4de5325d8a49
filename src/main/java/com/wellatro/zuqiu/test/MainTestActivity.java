/*
 * Builds a debug menu whose rows are the keys of a static, insertion-ordered map of labels to
 * target strings, and passes clicks to an ItemClickListener built with this activity. onCreate
 * copies the keys into itemTitles, so list position i matches itemTitles[i]. The two static
 * accessors expose the map and that array.
 */
package com.wellatro.zuqiu.test;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ItemClickListener;

public class MainTestActivity extends ListActivity {
	/**
	 * Raw-typed map shared by every instance; keys are menu labels and values are strings, some of
	 * them activity class names.
	 */
	private static Map activityMap = null;
	static {
		if (activityMap == null) {
			// LinkedHashMap keeps insertion order, which fixes the order of the menu rows.
			activityMap = new LinkedHashMap();
			activityMap.put("Internal Version Info", "InternalVersionInfoActivity");
			activityMap.put("Test Screen Resolution", "TestScreenActivity");
			activityMap.put("Sign Out", "com.wellatro.zuqiu.ui.settings.LoginActivity");
			activityMap.put("Log Level VERBOSE", "verbose");
			activityMap.put("Log Level DEBUG", "debug");
			activityMap.put("a3.go2yd.com", "a3");
			activityMap.put("a1.go2yd.com", "a1");
		}

	}

	private String[] itemTitles;
	public static Map getActivityMap(){
		return activityMap;
	}
	public static String[] getItemTitles(MainTestActivity aMainTestActivity) {
		return aMainTestActivity.itemTitles;
	}
	
	/**
	 * The field initializer runs before onCreate, so the listener gets this instance while
	 * itemTitles is still null.
	 */
	AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemTitles = new String[getActivityMap().size()];
		// toArray fills the presized array in key iteration order.
		getActivityMap().keySet().toArray(itemTitles);

		ArrayAdapter<String> mainTestActivityAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1,

				itemTitles);
		getListView().setAdapter(mainTestActivityAdapter);
		getListView().setOnItemClickListener(itemClickListener);
	}
}
