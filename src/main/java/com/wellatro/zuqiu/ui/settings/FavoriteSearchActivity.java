/*
 * Hosts a LocalDBListFragment of favorites, with news as the default category and jokes as
 * category 10, and keeps the edit button's text in step with the fragment's edit mode. The
 * fragment is created only when the fragment manager holds none in the container. Its change
 * listener is attached on every creation, and the static getters let FavoriteSearchCallbacks and
 * FavoriteSearchChangeListener reach the fragment and the button.
 */
package com.wellatro.zuqiu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseFragmentActivity;
import com.wellatro.zuqiu.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.FavoriteSearchCallbacks;
import unnamed.FavoriteSearchChangeListener;

/**
 * The user's favorites, with search: news (extra category 1, the default) or jokes (10).
 */
public class FavoriteSearchActivity extends HipuBaseFragmentActivity {

	private LocalDBListFragment favoriteList;
	private TextView editButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(nightMode ? R.layout.favorite_search_layout_night : R.layout.favorite_search_layout);
		((SwipableVerticalLinearLayout) findViewById(R.id.swipper)).setOnSwipingListener(new FavoriteSearchCallbacks(this));
		editButton = (TextView) findViewById(R.id.btn_edit);
		// After a recreation the fragment manager restores the old fragment, so it is reused
		// rather than added a second time.
		favoriteList = (LocalDBListFragment) getSupportFragmentManager().findFragmentById(R.id.list_container);
		if (favoriteList == null) {
			favoriteList = new LocalDBListFragment();
			Bundle args = new Bundle();
			// The category travels to the fragment in its arguments; a missing extra gives 1.
			args.putInt("category", getIntent().getIntExtra("category", 1));
			favoriteList.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.list_container, favoriteList).commit();
		}
		// Set outside the null check because a restored fragment would otherwise keep no listener.
		favoriteList.setChangeListener(new FavoriteSearchChangeListener(this));
		// The jokes screen hides its own jokes button so it can't open another copy of itself.
		if (getIntent().getIntExtra("category", 1) == 10) {
			((TextView) findViewById(R.id.txt_title)).setText(R.string.joke_title);
			findViewById(R.id.btn_jokes).setVisibility(View.GONE);
		}
	}

	// The favorite jokes (category 10) open in a screen of their own.
	public void onJokes(View view) {
		Intent intent = new Intent(this, FavoriteSearchActivity.class);
		intent.putExtra("category", 10);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
	}

	public void onEdit(View view) {
		LocalDBListFragment.toggleEditMode(favoriteList);
		// Only the switch into edit mode changes the button text here; leaving edit mode doesn't
		// touch it in this method.
		if (favoriteList.isEditing()) {
			editButton.setText(R.string.favorite_edit_done);
		}
	}

	public void onBack(View view) {
		finish();
		overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
	}

	public static LocalDBListFragment getFavoriteList(FavoriteSearchActivity activity) {
		return activity.favoriteList;
	}

	public static TextView getEditButton(FavoriteSearchActivity activity) {
		return activity.editButton;
	}
}
