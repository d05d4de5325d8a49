/*
 * Base class for screens built on the sliding-menu fragment activity, giving them page tracking,
 * image-loader pausing, stats and top-broadcast handling, with the night theme applied in
 * onCreate. The receiver and the top pointer are both held only from onResume to onPause, and only
 * the top instance acts on login_again or show_image_setting. On destroy, tracked requests are
 * detached from their callbacks and cancelled, and the app steps back one page.
 */
package com.wellatro.zuqiu.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.UserGuideActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.UUID;

import unnamed.ActivityStatsHelper;
import unnamed.ImageLoader;
import unnamed.ImageSettingHelper;
import unnamed.ConnectionUtil;
import unnamed.Request;
import unnamed.SlideTopBroadcastReceiver;
import unnamed.UrlWhitelistConfig;

public class HipuSlideBaseFragementActivity extends SlidingFragmentActivity {
	private final String tag = HipuSlideBaseFragementActivity.class.getSimpleName();

	private static HipuSlideBaseFragementActivity sTopActivity = null;
	protected HipuApplication app = null;
	protected boolean nightMode = false;
    protected boolean imageSettingEnabled = true;

    /**
     * Package-private, so classes in this package can read or replace the page id.
     */
    String pvid = null;
    private LinkedList<WeakReference<Request>> weakListeners = new LinkedList<WeakReference<Request>>();    
    private BroadcastReceiver topReceiver = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = HipuApplication.getInstance();
        nightMode = app.nightMode;
        // Applies only to views inflated after this point, so subclasses set their content after
        // calling super.onCreate.
        if (nightMode) {
            this.setTheme(R.style.NightTheme);
        }
        this.pvid = this.getIntent().getStringExtra("uuid");
        HipuApplication.getInstance().setCurrentPage(pvid);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Each request still alive loses its callback and is cancelled; cleared references are
        // skipped.
        for (WeakReference<Request> weakRequest : weakListeners) {
        	Request request = weakRequest.get();
        	if (request != null) {
        		request.setCallback(null);
        		request.cancel();
        	}
        }
    	
        HipuApplication.getInstance().goBackPage();
        
    }
    
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	
    	// set translucent background
        if (nightMode) {
            // Translucent black overlay on the decor view, shown only in night mode.
            View statusBar = new View(this);
            statusBar.setBackgroundColor(0x5b000000);
            ViewGroup decorView = (ViewGroup)getWindow().getDecorView();  
            decorView.addView(statusBar);
        }
    }
	@Override
    protected void onPause() {
        super.onPause();
    	// Clears the shared pointer only if it still refers to this instance.
    	if (sTopActivity == this) {
    		sTopActivity = null;
    	}
        ImageLoader.getInstance().pauseForContext(this);
    	ActivityStatsHelper.onExit(this, ActivityStatsHelper.FOREGROUND);
    	// Together with registration in onResume, this keeps the receiver live only while the
    	// activity is resumed.
    	unregisterTopReceiver();
    }
    
    private void registerTopReceiver() {
    	topReceiver = new SlideTopBroadcastReceiver(this);
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.wellatro.zuqiu.show_in_top_ui");
    	// Only the top-UI action is in the filter, so offline-complete broadcasts never reach this
    	// class.
    	registerReceiver(topReceiver, filter);
    }
    
    private void unregisterTopReceiver() {
        if (topReceiver != null) {
            // The field keeps its old reference; the next onResume replaces it.
            unregisterReceiver(topReceiver);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Generated only when the intent carried no uuid, so the id survives pause and resume.
        if (pvid == null) {
        	pvid = UUID.randomUUID().toString();
        }
        HipuApplication.getInstance().setCurrentPage(pvid);
    	sTopActivity = this;
        if (UrlWhitelistConfig.featureBEnabled && ConnectionUtil.isConnected()) {
        	app.setFlushPending(true);
        }
        if (app.isFlushPending()) {
        }
        ImageLoader.getInstance().restartForContext(this);
    	ActivityStatsHelper.onEnter(this, ActivityStatsHelper.FOREGROUND);
    	registerTopReceiver();
    }
    
    public void handleTopBroadcast(Intent intent) {
    	if (sTopActivity != this) {
    		return;
    	}
    	
    	// Only the action_type extra is read; without it actionType is null and nothing happens.
    	String actionType = intent.getStringExtra("action_type");
		if (!TextUtils.isEmpty(actionType)) {
			// Opens the user guide with relogin set and a fresh page id, made current before
			// starting.
			if (actionType.equals("login_again")) {
				Intent openLogin = new Intent(this, UserGuideActivity.class);
				openLogin.putExtra("relogin", true);
		    	String pvid = java.util.UUID.randomUUID().toString();
		    	HipuApplication.getInstance().setCurrentPage(pvid);
		    	openLogin.putExtra("uuid", pvid);
				startActivity(openLogin);
			} else if (actionType.equals("show_image_setting")){
				if (imageSettingEnabled) {
					ImageSettingHelper.showSettingDialog(this);
				}
			}
		}
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	ActivityStatsHelper.onEnter(this, ActivityStatsHelper.VISIBLE);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Pairs with onStart: image work for this context is cancelled and the VISIBLE stat
    	// closed.
    	ImageLoader.getInstance().cancelForContext(this);
    	ActivityStatsHelper.onExit(this, ActivityStatsHelper.VISIBLE);
    }
}
