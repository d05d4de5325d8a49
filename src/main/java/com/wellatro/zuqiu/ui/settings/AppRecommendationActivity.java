/*
 * Lists recommended apps: onCreate loads the saved list from AppSession, shows the loading view
 * only when that list is empty, then dispatches an AppRecommendationResponse whose
 * AppRecommendationCallback gets this activity. That callback reaches the activity's private state
 * through the static accessors, so `apps`, the adapter and the loading view are shared between
 * this class and it. isSameApps compares a fresh list against the one held.
 */
package com.wellatro.zuqiu.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import unnamed.AppRecommendation;
import unnamed.AppRecommendationAdapter;
import unnamed.AppRecommendationCallback;
import unnamed.AppRecommendationResponse;
import unnamed.AppSession;

/**
 * Apps the app recommends: the saved list first, then the server's.
 */
public class AppRecommendationActivity extends HipuBaseActivity {
	private AppRecommendation[] apps;
	private AppRecommendationAdapter adapter;
	private View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(nightMode ? R.layout.app_recommendation_layout_night : R.layout.app_recommendation_layout);
		apps = AppSession.getInstance().loadAppRecommendations();
		loadingView = findViewById(R.id.loading);
		// An empty saved list leaves the spinner showing until the server's answer arrives.
		loadingView.setVisibility(apps.length > 0 ? View.GONE : View.VISIBLE);
		adapter = new AppRecommendationAdapter(this);
		((ListView) findViewById(R.id.app_list)).setAdapter(adapter);
		// Dispatched after the adapter is attached to the list, since the callback reads the
		// adapter through getAdapter.
		new AppRecommendationResponse(new AppRecommendationCallback(this)).dispatch();
	}

	public void onBack(View view) {
		finish();
		overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
	}

	public static AppRecommendation[] getApps(AppRecommendationActivity activity) {
		return activity.apps;
	}

	public static void setApps(AppRecommendationActivity activity, AppRecommendation[] apps) {
		activity.apps = apps;
	}

	public static boolean isNightMode(AppRecommendationActivity activity) {
		return activity.nightMode;
	}

	public static View getLoadingView(AppRecommendationActivity activity) {
		return activity.loadingView;
	}

	public static AppRecommendationAdapter getAdapter(AppRecommendationActivity activity) {
		return activity.adapter;
	}

	// Same apps: the same names and urls in the same order.
	public static boolean isSameApps(AppRecommendationActivity activity, AppRecommendation[] apps) {
		// A length difference ends the check at once. Otherwise the pairs are compared in order,
		// so the same apps in a different order count as different.
		if (apps.length != activity.apps.length) {
			return false;
		}
		for (int i = 0; i < apps.length; i++) {
			// String.valueOf turns a null name or url into the text "null", so two nulls match
			// each other and match a literal "null".
			if (!String.valueOf(apps[i].name).equals(String.valueOf(activity.apps[i].name))
					|| !String.valueOf(apps[i].url).equals(String.valueOf(activity.apps[i].url))) {
				return false;
			}
		}
		return true;
	}
}
