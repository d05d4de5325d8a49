/*
 * Fragment-based base activity that ties each screen to app page tracking, image loading and
 * stats, and lets the foreground instance react to in-app broadcasts. The receiver lives from
 * onStart to onStop, while the top pointer lives from onResume to onPause, so a started but paused
 * instance receives broadcasts yet ignores them. Page ids come from the "uuid" extra or are
 * generated on resume; destroy cancels tracked requests and steps the app back one page.
 */
package com.wellatro.zuqiu.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.UserGuideActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.UUID;

import unnamed.ActivityStatsHelper;
import unnamed.FragmentTopBroadcastReceiver;
import unnamed.ImageLoader;
import unnamed.ImageSettingHelper;
import unnamed.ConnectionUtil;
import unnamed.Request;
import unnamed.UrlWhitelistConfig;

public class HipuBaseFragmentActivity extends FragmentActivity {
    private final String tag = HipuBaseFragmentActivity.class.getSimpleName();

    private static HipuBaseFragmentActivity sTopActivity = null;
    protected HipuApplication app = null;
    protected boolean nightMode = false;
    /**
     * Subclasses set this false to stay open when the app's flush flag is set on resume.
     */
    protected boolean finishOnExpire = true;
    protected boolean imageSettingEnabled = true;
    
    /**
     * Weak references to requests tied to this activity; removal happens only in removeListener.
     */
    private LinkedList<WeakReference<Request>> weakListeners = new LinkedList<WeakReference<Request>>();
    private BroadcastReceiver topReceiver = null;
    
    private String pvid = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is added, so subclasses have to call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        app = HipuApplication.getInstance();
        nightMode = app.nightMode;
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
    protected void onStart() {
    	super.onStart();
    	// Registered on each start and removed on each stop, so a started instance holds one
    	// registration.
    	registerTopReceiver();
    	ActivityStatsHelper.onEnter(this, ActivityStatsHelper.VISIBLE);
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	ImageLoader.getInstance().cancelForContext(this);
    	unregisterTopReceiver();
    	ActivityStatsHelper.onExit(this, ActivityStatsHelper.VISIBLE);
    }
    
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		 // set translucent background
        if (nightMode) {
            View statusBar = new View(this);
            // ARGB black with alpha 0x5b, about 36 percent opaque, laid over the decor view in
            // night mode.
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
	}

	private void registerTopReceiver() {
    	topReceiver = new FragmentTopBroadcastReceiver(this);
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.wellatro.zuqiu.show_in_top_ui");
        filter.addAction("com.wellatro.zuqiu.offline_complete");
    	registerReceiver(topReceiver, filter);
    }
    
    protected void applyTheme() {
        if (nightMode) {
            this.setTheme(R.style.NightTheme);
        }
    }
    
    /**
     * Public, so code outside the activity can tie requests to its lifetime.
     */
    public void addListener(Request request) {
    	weakListeners.add(new WeakReference<Request>(request));
    }
    
    public void removeListener(Request request) {
    	for (int i = 0; i < weakListeners.size(); i++) {
    		WeakReference<Request> weakListener = weakListeners.get(i);
			// Cleared references are skipped before comparing, so the later get() cannot return
			// null; matching is by hashCode.
			if (weakListener.get() == null) {
				continue;
			}
			if (weakListeners.get(i).get().hashCode() == request.hashCode()) {
				weakListeners.remove(i);
			}
		}
    }
    
    private void unregisterTopReceiver() {
        if (topReceiver != null) {
            // The field keeps its old reference; registerTopReceiver replaces it on the next
            // start.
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
        
        // When featureBEnabled and a connection is up, the app's flush flag is set.
        if (UrlWhitelistConfig.featureBEnabled && ConnectionUtil.isConnected()) {
        	app.setFlushPending(true);
        }
    	// Set before the finish check, so a finishing instance still handles broadcasts until it
    	// pauses.
    	sTopActivity = this;
        // With finishOnExpire false the flag stays set and the activity remains open.
        if (app.isFlushPending() && finishOnExpire) {
        	this.finish();
        }
        ImageLoader.getInstance().restartForContext(this);
    	ActivityStatsHelper.onEnter(this, ActivityStatsHelper.FOREGROUND);
    }
    
    public void handleTopBroadcast(Intent intent) {
    	// Only the current top instance acts; other started instances return here.
    	if (sTopActivity != this) {
    		return;
    	}
    	
    	// Action read from the "action_type" extra; the offline-complete broadcast carries only its action.
    	String actionType = intent.hasExtra("action_type") ? intent.getStringExtra("action_type") : intent.getAction();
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
            else if (actionType.equals("com.wellatro.zuqiu.offline_complete")) {
                boolean finished = intent.getBooleanExtra("finished", false);
                // A missing reason defaults to 0, giving the same message as reason 0; unknown
                // codes keep the default message.
                int reason = intent.getIntExtra("reason", 0);
                // No toast appears unless finished is true.
                if (finished) {
                    String info="下载失败";
                    switch (reason) {
                        case 100:
                            info="当前无网络链接，离线下载取消！";
                            break;
                        case 102:
                            info="本次离线下载已取消！";
                            break;
                        case 101:
                            info="当前无WIFI网络，离线下载取消！";
                            break;
                        case 0:
                            info="下载完成";
                            break;
                        default:
                            break;
                    }
                    Toast.makeText(this,info,Toast.LENGTH_LONG).show();
                }
            }
		}
    }
}
