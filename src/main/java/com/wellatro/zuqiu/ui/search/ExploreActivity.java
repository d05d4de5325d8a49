/*
 * Hosts one explore fragment under a day or night top bar. onCreate hands the intent's channel id
 * to a new fragment as an argument and adds it to the container. onResume recreates the activity
 * when the app's night mode changes, and back leaves with a slide to the right.
 */
package com.wellatro.zuqiu.ui.search;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseFragmentActivity;

import unnamed.Analytics;
import unnamed.ExploreFragment;

public class ExploreActivity extends HipuBaseFragmentActivity {

    String channelId = null;
    ExploreFragment exploreFragment = null;
    /**
     * Overwritten in onCreate from the intent, so it becomes null when the position extra is
     * absent.
     */
    String position = "left";

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (nightMode) {
            if (HipuApplication.setStatusBarTransparent(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.topbar_bg_nt));

        } else {
            if (HipuApplication.setStatusBarTransparent(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.topbar_bg));
        }

        setContentView(R.layout.explore_layout);

        String cId = getIntent().getStringExtra("channelId");
        position = getIntent().getStringExtra("position");
        // Built on every create, but added only when no saved state exists.
        ExploreFragment fragment = new ExploreFragment();
        Bundle args = new Bundle();
        args.putString("channelId", cId);
        fragment.setArguments(args);

        // After recreate() the restored fragment is kept, so it is added only on a fresh start.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        Analytics.trackPage(this, "PageExplore");
    }

    @TargetApi(11)
    @Override
    public void onResume() {
        super.onResume();
        // recreate needs API 11, hence the version check.
        if (HipuApplication.getInstance().nightMode != nightMode && Build.VERSION.SDK_INT > 10) {
            nightMode = !nightMode;
            recreate();
        }
    }
}
