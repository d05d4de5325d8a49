/*
 * Base activity that ties each screen to app-wide page tracking, image loading and stats, and
 * routes in-app broadcasts to whichever instance is in the foreground. The page id comes from the
 * "uuid" intent extra, or is generated on the first resume, and is reported as the current page;
 * onDestroy steps the app back one page. onResume marks this instance as top, restarts image
 * loading and registers the receiver; onPause undoes each step, so only a resumed instance
 * receives and acts on broadcasts. Requests passed to addListener have their callbacks cleared on
 * destroy.
 */
package com.wellatro.zuqiu.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.UserGuideActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.UUID;

import unnamed.ActivityStatsHelper;
import unnamed.ImageLoader;
import unnamed.ImageSettingHelper;
import unnamed.LogUtils;
import unnamed.ConnectionUtil;
import unnamed.Request;
import unnamed.TopBroadcastReceiver;
import unnamed.UrlWhitelistConfig;

public class HipuBaseActivity extends Activity {
	private final String tag = HipuBaseActivity.class.getSimpleName();
	/**
	 * Shared by every subclass instance; set in onResume and cleared in onPause only while it
	 * still points at this instance, so a pause never clears a reference another activity has
	 * taken.
	 */
	private static HipuBaseActivity sTopActivity = null;
	/**
	 * When false, show_image_setting broadcasts are ignored.
	 */
	protected boolean imageSettingEnabled = true;
    protected HipuApplication app = null;
    protected boolean nightMode = false;
    
    /**
     * Weak references, so tracked requests can still be collected; entries leave the list only
     * through removeListener.
     */
    private LinkedList<WeakReference<Request>> weakListeners = new LinkedList<WeakReference<Request>>();
    private BroadcastReceiver topReceiver = null;    
    /**
     * Page view id: null until taken from the intent or generated in onResume, then kept for the
     * life of the instance.
     */
    private String pvid = null;

    /**
     * Subclasses can clear this to skip the night-mode status bar overlay.
     */
    protected boolean statusBarTint = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = HipuApplication.getInstance();
        nightMode = app.nightMode;
        // Null when the starter passed no uuid; setCurrentPage then gets null until onResume
        // generates an id.
        this.pvid = this.getIntent().getStringExtra("uuid");
        HipuApplication.getInstance().setCurrentPage(pvid);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
        // Each request still alive has its callback set to null; collected requests return null
        // and are skipped.
        for (WeakReference<Request> weakRequest : weakListeners) {
        	Request request = weakRequest.get();
        	if (request != null) {
        		request.setCallback(null);
        	}
        }
    	
    	HipuApplication.getInstance().goBackPage();
    }

    @Override
    public void onStop() {
    	super.onStop();
    	// Pairs with onStart: image work for this context is cancelled and the VISIBLE stat
    	// closed.
    	ImageLoader.getInstance().cancelForContext(this);
    	ActivityStatsHelper.onExit(this, ActivityStatsHelper.VISIBLE);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	ActivityStatsHelper.onEnter(this, ActivityStatsHelper.VISIBLE);
    }
    
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// set translucent background
        if (statusBarTint && nightMode) {
            View statusBar = new View(this);
            // ARGB black with alpha 0x5b, about 36 percent opaque, added on top of the decor view
            // after content is set.
            statusBar.setBackgroundColor(0x5b000000);
            ViewGroup decorView = (ViewGroup)getWindow().getDecorView();  
            decorView.addView(statusBar);
        }
	}

    @Override
    public void onPause() {
        super.onPause();
    	if (sTopActivity == this) {
    		sTopActivity = null;
    	}
        ImageLoader.getInstance().pauseForContext(this);
    	ActivityStatsHelper.onExit(this, ActivityStatsHelper.FOREGROUND);
    	// Receiver registration lasts only from onResume to onPause; unregisterTopReceiver nulls
    	// the field, so a second call does nothing.
    	unregisterTopReceiver();
    }
    
    private void registerTopReceiver() {
    	// The receiver gets this activity, and the filter covers both the top-UI and the
    	// offline-complete actions.
    	topReceiver = new TopBroadcastReceiver(this);
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.wellatro.zuqiu.show_in_top_ui");
        filter.addAction("com.wellatro.zuqiu.offline_complete");
    	registerReceiver(topReceiver, filter);
    }
    
    /**
     * Only night mode changes the theme; setTheme affects only views inflated afterwards, so
     * subclasses call this before setContentView.
     */
    protected void applyTheme() {
        if (nightMode) {
            this.setTheme(R.style.NightTheme);
        }
    }
    
    protected void addListener(Request request) {
    	weakListeners.add(new WeakReference<Request>(request));
    }
    
    protected void removeListener(Request request) {
    	for (int i = 0; i < weakListeners.size(); i++) {
    		WeakReference<Request> weakListener = weakListeners.get(i);
    		if (weakListener == null) {
    			continue;
    		}
			try {
				// Matches by hashCode, not identity; a cleared reference makes get() return null,
				// and the resulting exception is caught so the loop moves on.
				if (weakListeners.get(i).get().hashCode() == request.hashCode()) {
					weakListeners.remove(i);
				}
			} catch (Exception e) {
				continue;
			}
		}
    }
    
    private void unregisterTopReceiver() {
        if (topReceiver != null) {
            unregisterReceiver(topReceiver);
            topReceiver = null;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Generated only when the intent carried no uuid, so the instance keeps one id across
        // pause and resume.
        if (pvid == null) {
        	LogUtils.d(tag, "new Pvid generated.");
        	pvid = UUID.randomUUID().toString();
        }
        HipuApplication.getInstance().setCurrentPage(pvid);
        
        // When featureBEnabled and a connection is up, the app is flagged, and any flagged resume
        // finishes this activity; the rest of onResume still runs, so receiver and stats are set
        // up even on a finishing instance.
        if (UrlWhitelistConfig.featureBEnabled && ConnectionUtil.isConnected()) {
        	app.setFlushPending(true);
        }
        if (app.isFlushPending()) {
        	this.finish();
        }
    	sTopActivity = this;
        ImageLoader.getInstance().restartForContext(this);
    	ActivityStatsHelper.onEnter(this, ActivityStatsHelper.FOREGROUND);
    	registerTopReceiver();
    }
    
    public void handleTopBroadcast(Intent intent) {
    	// Every registered instance gets the broadcast, but only the current top one acts on it.
    	if (sTopActivity != this) {
    		return;
    	}
    	
    	// Action read from the "action_type" extra; the offline-complete broadcast carries only its action.
    	String actionType = intent.hasExtra("action_type") ? intent.getStringExtra("action_type") : intent.getAction();
		LogUtils.i(tag, "****** receive top broadcast" + actionType);
		if (!TextUtils.isEmpty(actionType)) {
			// Opens the user guide with relogin set and a fresh page id, made current before
			// starting so the new screen is tracked under it.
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
                // A missing reason defaults to 0, so it shows the same message as reason 0;
                // unknown codes keep the default message set first.
                int reason = intent.getIntExtra("reason", 0);
                // Nothing is shown when finished is false or absent.
                if (finished) {
                    String info = "下载失败";
                    switch (reason) {
                        case 100:
                            info = "当前无网络链接，离线下载取消！";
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
                    Toast.makeText(this, info, Toast.LENGTH_LONG).show();
                }
            }
		}
    }
}
