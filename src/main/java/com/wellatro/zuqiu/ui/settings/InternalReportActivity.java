/*
 * Builds the list of report reasons from two string arrays, numbers them in one running sequence,
 * and shows them as two groups in an ExpandableListView whose adapter and click listener read
 * `basicItems` and `advancedItems` directly. On submit, the ticked items' numbers go to
 * InternalReportRequest together with the docId and channelId extras.
 */
package com.wellatro.zuqiu.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import java.util.ArrayList;

import unnamed.ExpandGroupsRunnable;
import unnamed.InternalReportRequest;
import unnamed.ReportCategoryAdapter;
import unnamed.ReportChildClickListener;
import unnamed.ReportItem;
import unnamed.ReportSubmitCallback;

/**
 * The internal report on an article (extras docId, channelId): tick its problems and send them.
 */
public class InternalReportActivity extends HipuBaseActivity {
	public ArrayList basicItems = new ArrayList();
	public ArrayList advancedItems = new ArrayList();
	public ExpandableListView expandableListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internal_report_layout);
		String[] basic = getResources().getStringArray(R.array.report_basic_items);
		String[] advanced = getResources().getStringArray(R.array.report_advanced_items);
		for (int i = 0; i < basic.length; i++) {
			// Order numbers start at 1. The advanced items continue after the basic ones: with 3
			// basic and 2 advanced items, the basic ones get 1 to 3 and the advanced ones 4 and 5.
			basicItems.add(new ReportItem(this, basic[i], i + 1));
		}
		for (int i = 0; i < advanced.length; i++) {
			advancedItems.add(new ReportItem(this, advanced[i], basic.length + i + 1));
		}
		expandableListView = (ExpandableListView) findViewById(R.id.report_list);
		expandableListView.setAdapter(new ReportCategoryAdapter(this));
		expandableListView.setOnChildClickListener(new ReportChildClickListener(this));
		// Posted so that expanding the groups waits until the list has been laid out with its
		// adapter.
		expandableListView.post(new ExpandGroupsRunnable(this));
	}

	public void onBack(View view) {
		finish();
	}

	// The ticked items' order numbers go out as reasons=1,3,...
	public void onSubmit(View view) {
		StringBuilder reasons = new StringBuilder();
		// Basic items come first, so the reason numbers go out in rising order.
		ArrayList all = new ArrayList(basicItems);
		all.addAll(advancedItems);
		for (Object o : all) {
			ReportItem item = (ReportItem) o;
			if (item.checked) {
				// The comma is written only before the second and later numbers. With nothing
				// ticked the reasons string is empty and is still sent.
				reasons.append(reasons.length() > 0 ? "," : "").append(item.order);
			}
		}
		new InternalReportRequest(new ReportSubmitCallback(this), getIntent().getStringExtra("docId"),
				getIntent().getStringExtra("channelId"), reasons.toString()).dispatch();
	}
}
