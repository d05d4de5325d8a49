/*
 * Shows the explore screen: a pager of bookable recommended channels, a category list and a
 * rotating tip line. onCreateView inflates the day or night layout, wires the helper listeners,
 * then loads data. requestExploreData's answer returns through bookCallback into
 * onExploreDataResult, which stores the data here and in the session and calls updateCategoryView.
 * The helper classes share this fragment's package-private fields (exploreData, recPage, tipIndex
 * and the views), so the views must be found before any callback runs.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;
import com.wellatro.zuqiu.ui.search.CategoryChannelListActivity;
import com.wellatro.zuqiu.ui.search.SearchChannelActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;
import com.wellatro.zuqiu.ui.widgets.SwipableVerticalLinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

public class ExploreFragment extends Fragment implements
	OnClickListener {

	/**
	 * Slot ids inside each recommend row; with lineIds they address a grid of three rows by two
	 * columns.
	 */
	final static int[] channelIds = new int[] {R.id.recChn1, R.id.recChn2};
	final static int[] lineIds = new int[] {R.id.recChnLine1,  R.id.recChnLine2, R.id.recChnLine3};
	private SwipableVerticalLinearLayout swipeLayout;

	OnItemClickListener itemClickListener = new ExploreItemClickListener(this);
			
	OnClickListener channelClickListener = new RecChannelClickListener(this);

	private View rootView = null;
	private View searchLine = null;

	private View emptyTip = null;

	View contentView = null;
	private View recRefresh = null;

	View progressBar = null;
	private View recChannels = null;
	ListView categoryList = null;
	TextView recentBookTip = null;
	View recentBookTipLayout = null;
	private View recentBookTipNewTag = null;
	/**
	 * Index of the shown recommend group; the refresh button advances it and bindRecommend wraps
	 * it back to 0.
	 */
	int recPage = 0;
	ExploreData exploreData = null;
	boolean nightMode = false;
	/**
	 * Set while an explore request is out and cleared by BookChannelCallback on its answer, so
	 * requestExploreData never sends a second one meanwhile.
	 */
	boolean exploreRequestPending = false;
	private boolean statusBarPadding = false;
	
	RequestCallback bookCallback = new BookChannelCallback(this);

  	OnClickListener toggleClickListener = new BookToggleClickListener(this);

	private String channelId = null;
	private boolean inSidebar = false;	

	float density = 2;	
	BaseAdapter categoryAdapter = new CategoryAdapter(this);

	/**
	 * Marks that the tip loop runs, so updateCategoryView starts it only once; TipFadeRunnable
	 * clears it when the fragment is not resumed.
	 */
	boolean tipScheduled = false;
	int tipIndex = 0;
	private boolean recentTipEnabled = false;
	private boolean sidebarRefreshPending = false;
	Runnable tipRunnable =  new TipFadeRunnable(this);

	
	AnimationListener tipAnimationListener = new RecentTipAnimationListener(this);
			
	
	/**
	 * Fills the six-slot recommend grid from the group at recPage. It hides the whole block when
	 * there are no groups, and the refresh button when there is only one. Booked channels are
	 * removed from the group's own list, so they stay gone on later binds.
	 */
	private void bindRecommend(int recPage){
		if (exploreData == null) return;
		TextView recReason = (TextView)rootView.findViewById(R.id.recReason);
		
		ArrayList<RecommendGroup> groups = exploreData.recommendGroups;

		if (groups != null && groups.size() >= 1) {
			recChannels.setVisibility(View.VISIBLE);
		} else {
			recChannels.setVisibility(View.GONE);
			return;
		}
		
		View channels = rootView.findViewById(R.id.recChannels);
		if (groups != null && groups.size() >= 1) {
			channels.setVisibility(View.VISIBLE);
			if (groups.size() < 2) {
				recRefresh.setVisibility(View.GONE);				
			} else {
				recRefresh.setVisibility(View.VISIBLE);				
			}
		} else {
			channels.setVisibility(View.GONE);
			return;
		}
		
		int recommendSize = 6;
		// An out-of-range page wraps to the first group, resetting both field and parameter;
		// example: 3 groups and page 3 show group 0.
		if (recPage >= groups.size()){
			this.recPage = 0;
			recPage = 0;
		}

		RecommendGroup group = groups.get(recPage);
		recReason.setText(group.title);		
		if (group.items!=null){
			
			// hide channels that are already booked
			BookedChannelSet set = AppSession.getInstance().getBookedChannels();
			if (set != null) {
				int sizeFiltered = group.items.size();
				for(int i=0;i<sizeFiltered;i++) {
					boolean contains = set.isBooked(group.items.get(i).name);
					if (contains) {
						// Removal shifts later items left, so i steps back and the bound shrinks
						// to check the item now in slot i.
						group.items.remove(i);
						sizeFiltered--;
						i--;
					} else {
						group.items.get(i).booked = false;						
					}
				}
			}
			
			int count = group.items.size();
			if (count > recommendSize) {
				count = recommendSize;
			}

			// Walks all six slots even with fewer channels, so leftovers from an earlier bind get
			// hidden; slot 3 sits in row 1, column 1.
			for (int i = 0; i < recommendSize; i++){
				int row = i/2;
				int col = i%2;
				View line = channels.findViewById(lineIds[row]);
				View channel = line.findViewById(channelIds[col]);
				
				// A line is shown only when it holds a channel. Example: count 2 shows row 0 and
				// hides rows 1 and 2.
				if (row*2 >= count) {
					line.setVisibility(View.GONE);														
				} else {
					line.setVisibility(View.VISIBLE);								
				}
				
				if (i<count) {
					Channel item = group.items.get(i);

					channel.setVisibility(View.VISIBLE);
					int channelNameSize = 14;

					View tag = channel.findViewById(R.id.rssFlag);
					// Source channels get a name budget of 12 instead of 14, leaving room for the
					// flag.
					if (item.type != null && item.type.equals("source")) {
						channelNameSize -= 2;						
						tag.setVisibility(View.VISIBLE);
					} else {
						tag.setVisibility(View.GONE);						
					}
					
					String name = item.name;				
					name = TextLengthUtil.truncateText(name, channelNameSize, false);					
					TextView title = (TextView) channel.findViewById(R.id.title);
					title.setText(name);

					ImageView bookBtn = (ImageView) channel
							.findViewById(R.id.book);

					TextView countView = (TextView) channel.findViewById(R.id.count);
					countView.setText(item.count);
					
					// These tags carry the channel and the "rec" style that both click listeners
					// read back.
					channel.setTag(item);
					channel.setTag(R.id.book, "rec");
					
					bookBtn.setOnClickListener(toggleClickListener);

					channel.setOnClickListener(channelClickListener);					

					bookBtn.setTag(item);				
					bookBtn.setTag(R.id.book, "rec");
				
					boolean booked = AppSession.getInstance()
							.getBookedChannels().isBooked(item.name);
					 
					if (booked) {
						bookBtn.setImageResource(R.drawable.explore_added);
					} else {
						bookBtn.setImageResource(R.drawable.explore_add_icon);	
					}

				} else {
					// INVISIBLE rather than GONE keeps the slot's space, so a lone channel stays
					// in its column.
					channel.setVisibility(View.INVISIBLE);																
				}				
			}			
		}
	}

	/**
	 * On success the first returned channel joins the session's booked set and the
	 * channels-changed flag is raised.
	 */
	void onBookResult(CreateChannelApi api) {
   	 	if (api.getStatus().isSuccess() && api.getApiResult().isSuccess()) {
        		LinkedList<Channel> channels = api.getChannels();
        		
        		if (channels != null && channels.size() > 0) {
        			Channel subItem = channels.get(0);
        			BookedChannelSet bookedChannels = AppSession.getInstance().getBookedChannels();
        			bookedChannels.addChannel(subItem);			 
    				HipuApplication.getInstance().addTopic(subItem.name);
        			AppSession.getInstance().channelsChanged = true;        			
        		} 
        		ToastUtils.showToast(getActivity(), R.string.book_channel_suc_tip);
        		
        		// Once the stored count exceeds 2, the current user is marked as having booked
        		// many and saved.
        		int bookedCount = Preferences.getInt("book_chn_count", 0);
        		if (bookedCount > 2) {
        			UserInfo info = AppSession.getInstance().getCurrentUser();      		
        			info.hasBookedMany = true;
        			info.save();
        		}
        	} else {
        		// a failed booking shows the channel unbooked again
        		bindRecommend(recPage);
        	}
	}

	/**
	 * Removes only the first deleted id from the booked set; a failed or empty answer changes
	 * nothing.
	 */
	void onUnbookResult(DeleteChannelApi api) {
		
	      if (api.getStatus().isSuccess() && api.getApiResult().isSuccess()) {
	        	String[] ids = api.getDeletedChannels();
	        	if (ids != null && ids.length > 0) {
	        		AppSession.getInstance().getBookedChannels().removeChannel(ids[0]);
	        		AppSession.getInstance().channelsChanged = true;
	        		ToastUtils.showToast(getActivity(), R.string.unbook_channel_suc_tip);
	        	} 	      
	      }
	}
	
	/**
	 * Sets the tip text, then sets the new-tag only while the activity is alive. With the tip
	 * feature off, the tag hides. Otherwise a tip containing the booked_tip string shows it about
	 * half the time at random, and any other tip shows it.
	 */
	void showRecentTip(String tip) {
		recentBookTip.setText(tip);
		Activity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
			if (!recentTipEnabled) {
				recentBookTipNewTag.setVisibility(View.GONE);				
			} else {
				if (!TextUtils.isEmpty(tip) && tip.contains(activity.getString(R.string.booked_tip))) {
					if (Math.random()>0.5) {
						recentBookTipNewTag.setVisibility(View.VISIBLE);							
					} else {
						recentBookTipNewTag.setVisibility(View.GONE);																	
					}
				} else {
					recentBookTipNewTag.setVisibility(View.VISIBLE);			
				}
			}
		}
	}

	/**
	 * The spinner always hides. On failure the empty tip shows only if the session holds no
	 * earlier data.
	 */
	void onExploreDataResult(ExploreDataRequest request) {
		progressBar.setVisibility(View.GONE);
		if (request.getStatus().isSuccess() && request.getApiResult().isSuccess()) {
			ExploreData data = request.getExploreData();
			if (data != null) {
				exploreData = data;
				AppSession.getInstance().exploreData = data;
				if (data == null || data.categoryItems == null) {
					emptyTip.setVisibility(View.VISIBLE);
				}
				updateCategoryView();		
			}
		} else if (AppSession.getInstance().exploreData == null){
			emptyTip.setVisibility(View.VISIBLE);
		}
	}
	
	private void openSearch() {
		Intent intent = new Intent(getActivity(),
				SearchChannelActivity.class);
		
		// Each opened page gets a fresh random id, stored as the current page and passed in the
		// intent.
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().setCurrentPage(uuid);
		intent.putExtra("uuid", uuid);		
		intent.putExtra("fromTopSearch", true);
		getActivity().startActivity(intent);
	    getActivity().overridePendingTransition(R.anim.fade, R.anim.stay);			
	}

		
	private static final String TAG = ExploreFragment.class.getSimpleName();

	final void openCategory(String categoryId) {
		Intent intent = new Intent(getActivity(),
				CategoryChannelListActivity.class);
		// A blank category id is left out, so the category screen opens without one.
		if (!TextUtils.isEmpty(categoryId)) {
			intent.putExtra("categoryId", categoryId);
		}		
		getActivity().startActivity(intent);
	    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);			
	    Analytics.logEvent(getActivity(), "CategoryChannelList", "explore");
	}
	
	/**
	 * Takes any cached session data into exploreData and requests fresh data; drawing it is left
	 * to updateCategoryView, which onResume calls.
	 */
	private void refreshData() {
		exploreData = AppSession.getInstance().exploreData;
		emptyTip.setVisibility(View.GONE);
		if (exploreData == null) {		
			progressBar.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.INVISIBLE);
		}
		
		requestExploreData();
		
		progressBar.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);		
	}

	/**
	 * Draws only when at least one category exists, otherwise showing the spinner; each draw
	 * resets the pager to group 0.
	 */
	private void updateCategoryView() { 
		if (exploreData != null && exploreData.categoryItems != null && exploreData.categoryItems.size() > 0) {
			progressBar.setVisibility(View.GONE);
			emptyTip.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);		
			recPage = 0;
			bindRecommend(recPage);
			categoryAdapter.notifyDataSetChanged();
			
			int size = exploreData.tips.size();
			if (size > 0) {
				// A stale index restarts at 0; example: index 5 with 3 tips becomes 0.
				tipIndex = tipIndex<=size-1?tipIndex:0;
				showRecentTip(exploreData.tips.get(tipIndex));
				if (!tipScheduled) {
					// After 4 seconds TipFadeRunnable fades the tip, and the animation listener
					// shows the next one and reschedules.
					recentBookTip.postDelayed(tipRunnable, 4000);
					tipScheduled = true;				
				}			
			}
		} else {
			contentView.setVisibility(View.GONE);		
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inside the sidebar home activity, back toggles the sidebar; any other host gets a normal
	 * back press.
	 */
	final void handleBack() {
		if (!inSidebar) {
			getActivity().onBackPressed();				
		} else {
			if (getActivity() instanceof SidebarHomeActivity) {
				((SidebarHomeActivity)getActivity()).toggle();
			}
		}	
	}
	

	@SuppressWarnings("deprecation")
	@Override
	@TargetApi(9)
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		nightMode = HipuApplication.getInstance().nightMode;
		if (nightMode) {
			rootView = inflater.inflate(R.layout.explore_content_night, container, false);						
		} else {
			rootView = inflater.inflate(R.layout.explore_content, container, false);			
		}
		
		if (statusBarPadding) {
			int statusBarHeight = HipuApplication.getInstance().getStatusBarHeight();
			rootView.setPadding(0, statusBarHeight, 0, 0);

			if (nightMode) {				
				rootView.setBackgroundColor(getResources().getColor(R.color.topbar_bg_nt));
			} else {
				rootView.setBackgroundColor(getResources().getColor(R.color.topbar_bg));				
			}
		}
		
		density = HipuApplication.getInstance().getDisplayMetrics().scaledDensity;

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			channelId = bundle.getString("channelId");
		}
		inSidebar = getActivity() instanceof SidebarHomeActivity;

		swipeLayout = ((SwipableVerticalLinearLayout) rootView.findViewById(R.id.view_swipe));
		swipeLayout.setOnSwipingListener(new SwipeListener(this));		

		View backButton = rootView.findViewById(R.id.btnBack);
		if (backButton != null) {
			backButton.setOnClickListener(this);
		}

		searchLine = rootView.findViewById(R.id.searchLine);
		if (searchLine != null) {
			searchLine.setOnClickListener(this);
		}
				
		recChannels = rootView.findViewById(R.id.recChannels);

		progressBar = rootView.findViewById(R.id.progressBar1);
		emptyTip = rootView.findViewById(R.id.emptyTip);
		emptyTip.setOnClickListener(new EmptyTipClickListener(this));
		
		contentView = rootView.findViewById(R.id.slv_content);
		
		categoryList = (ListView)rootView.findViewById(R.id.categoryListview);
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(itemClickListener);

		
		recRefresh = rootView.findViewById(R.id.recRefresh);
		recRefresh.setOnClickListener(this);

		recentBookTip = (TextView) rootView.findViewById(R.id.recentBookTip);
		recentBookTip.setOnClickListener(this);
		recentBookTipLayout = rootView.findViewById(R.id.recentBookTipLayout);
		recentBookTipNewTag = rootView.findViewById(R.id.recentBookTipNewTag);
	
		// Runs last, once every view field that it and the callbacks use has been found.
		refreshData();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The channel id from the fragment arguments, possibly null, goes with the request.
	 */
	public void requestExploreData() {
		if (!exploreRequestPending) {
			ExploreDataRequest request = new ExploreDataRequest(bookCallback);
			request.setChannelId(channelId );
			request.dispatch();
			exploreRequestPending = true;
		}
	}

		
	@Override
	public void onResume() {
		super.onResume();

		updateCategoryView();

		FragmentActivity activity = getActivity();
		if (activity instanceof SidebarHomeActivity && sidebarRefreshPending) {
			((SidebarHomeActivity)activity).refreshSidebar();
			sidebarRefreshPending = true;
		} else if (contentView != null) {						
			 // Returns the content to its top after 100 ms.
			 contentView.postDelayed(new ScrollToTopRunnable(this), 100);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			handleBack();
		} else if (v.getId() == R.id.searchLine) {
			openSearch();
		} else if (v.getId() == R.id.recRefresh) {
			// bindRecommend wraps past the last group, so repeated taps cycle through all groups.
			recPage++;
			bindRecommend(recPage);
		} else if (v.getId() == R.id.recentBookTip){				
			String text = ((TextView)v).getText().toString();
			if (!TextUtils.isEmpty(text)) {
				// the keyword sits between the first and the last '#'
				int start = text.indexOf("#");
				int end = text.lastIndexOf("#");

				// Needs two distinct '#' characters. Example: "ab#goal#" gives keyword "goal".
				if (start>=0 && end >= 1 && end>start) {
					String keyword = text.substring(start+1, end);						
					Intent intent = new Intent(getActivity(), ContentListActivity.class);
					intent.putExtra("keywords", keyword);
					intent.putExtra("source_type", 3);
					String uuid = UUID.randomUUID().toString();
					HipuApplication.getInstance().setCurrentPage(uuid);
					intent.putExtra("uuid", uuid);			
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.stay);
					Analytics.logChannelClick(getActivity(), null, keyword, "searchWord", "explore");
				}
			}						
		}
	}
	
}
