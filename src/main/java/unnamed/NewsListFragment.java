/*
 * Shows one channel's news list or the popular list, chosen by the "source_type" argument (1 for
 * popular, otherwise a channel), and mirrors list status on screen: loading animation, empty tip
 * and a header tip that slides in and out. onCreateView reads the arguments and registers this
 * fragment as the NewsListView's status listener. applyArguments later repoints the same list at
 * other arguments; when the previous source was a channel, it clears that channel's cached news in
 * the background. A requested starting item travels through AppSession.pendingNewsIndex and is
 * consumed in onResume.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.guide.UserGuideRolesActivity;
import com.wellatro.zuqiu.ui.widgets.NewsListView;

import java.util.LinkedList;

public class NewsListFragment extends Fragment implements NewsListCallback {
   private static final String TAG = NewsListFragment.class.getSimpleName();
   /**
    * The tip views stay null until onCreateView finds them in the layout.
    */
   View emptyTipView = null;
   ImageView emptyImage = null;
   TextView emptyText = null;
   TextView headerTipView = null;
   NewsListView newsListView;
   /**
    * Loaded from preferences in onCreateView.
    */
   Boolean tipExploreChannels = Boolean.valueOf(false);
   View roleTip = null;
   View listContainer = null;
   /**
    * Set in onDetach; showRefreshNotice checks it so no notice is started on a detached fragment.
    */
   boolean detached = false;
   private View loadingView = null;
   /**
    * The previous channel and source type are kept so applyArguments and onStop can clear the
    * previous channel's cache.
    */
   private String channelId = null;
   private int sourceType;
   private String previousChannelId = null;
   private int previousSourceType;

   /**
    * Uses getActivity three times, so it must be called while the fragment is attached.
    */
   final void openRoleSelect() {
      Intent intent = new Intent(this.getActivity(), UserGuideRolesActivity.class);
      this.getActivity().startActivity(intent);
      this.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
      Analytics.logEvent(this.getActivity(), "triggerRoleSelect", "homeActivity");
   }

   public void refreshList() {
      this.newsListView.refresh(false);
   }

   public void scrollToPosition(int position) {
      this.newsListView.scrollToPosition(position);
   }

   /**
    * A null bundle is ignored; the current channel and type are saved as previous before being
    * overwritten.
    */
   public void applyArguments(Bundle args) {
      if(args != null) {
         this.previousChannelId = this.channelId;
         this.previousSourceType = this.sourceType;
         this.sourceType = args.getInt("source_type");
         // A source type of -1 is treated as 0, the channel list.
         if(this.sourceType == -1) {
            this.sourceType = 0;
         }

         // Switching to the popular list while the role tip is visible hides the tip once the
         // current user has chosen a role.
         if(this.sourceType == 1 && this.roleTip != null && this.roleTip.getVisibility() == View.VISIBLE) {
            UserInfo info = AppSession.getInstance().getCurrentUser();
            if(info.roleSelected) {
               this.roleTip.setVisibility(View.GONE);
            }
         }

         this.channelId = args.getString("channelid");
         // Writes into the caller's bundle before the list view receives it.
         args.putBoolean("showRoleTip", true);
         // Before onCreateView has run there is no list view to update.
         if(this.newsListView != null) {
            this.newsListView.setParams(this.sourceType, args);
         }

         // As in onCreateView, the 1-based index becomes a position, and negatives become 0.
         int initIndex = args.getInt("newsIndex");
         if(initIndex != 0) {
            AppSession.getInstance().pendingNewsIndex = initIndex > 0 ? initIndex - 1 : 0;
         }

         // When the previous source was a channel with a non-empty id, its cached news is cleared
         // through RemoveChannelTask.
         if(this.previousSourceType == 0 && !TextUtils.isEmpty(this.previousChannelId) && this.previousSourceType == 0) {
            this.clearChannelCache(this.previousChannelId);
         }
      }

   }

   /**
    * Ignored when the activity is gone or finishing.
    */
   @Override
   public void onMessage(String message) {
      if(this.getActivity() != null && !this.getActivity().isFinishing()) {
         // Slides the tip in from one own-height above its place.
         TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
         showAnimation.setDuration(500L);
         // The hide animation moves the tip from its place up by its own height.
         TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
         hideAnimation.setDuration(500L);
         // The "no new news" message becomes clickable, opens the secondary menu through
         // ShowMenuClickListener and stays 3 s; any other message is not clickable and stays 1.5
         // s.
         if(message.equals(this.getString(R.string.no_new_news))) {
            try {
               this.headerTipView.setClickable(true);
               this.headerTipView.setText(this.getText(R.string.no_new_news));
            } catch (Exception e) {
               return;
            }

            this.headerTipView.setOnClickListener(new ShowMenuClickListener(this));
            this.headerTipView.startAnimation(showAnimation);
            this.headerTipView.setVisibility(View.VISIBLE);
            // After the delay, SlideOutTipRunnable plays the hide animation and sets the tip GONE.
            this.headerTipView.postDelayed(new SlideOutTipRunnable(this, hideAnimation), 3000L);
         } else {
            this.headerTipView.setClickable(false);
            this.headerTipView.setText(message);
            this.headerTipView.startAnimation(showAnimation);
            this.headerTipView.setVisibility(View.VISIBLE);
            this.headerTipView.postDelayed(new SlideOutTipRunnable(this, hideAnimation), 1500L);
         }
      }

   }

   /**
    * Does nothing until the loading view, the list and its floating header all exist.
    */
   @Override
   public void setLoading(boolean loading) {
      if(this.loadingView != null && this.newsListView != null && this.newsListView.floatingHeader != null) {
         if(loading) {
            this.loadingView.setVisibility(View.VISIBLE);
            // While loading, the floating header is hidden only if the list reports it as shown,
            // and it is shown again when loading ends.
            if(this.newsListView.isHeaderShown()) {
               this.newsListView.floatingHeader.setVisibility(View.GONE);
            }
         } else {
            this.loadingView.setVisibility(View.GONE);
            if(this.newsListView.isHeaderShown()) {
               this.newsListView.floatingHeader.setVisibility(View.VISIBLE);
            }
         }

      }
   }

   public void completeRefresh() {
      if(this.newsListView != null) {
         this.newsListView.finishRefresh();
      }

   }

   /**
    * Clearing runs in the background, off the calling thread.
    */
   public void clearChannelCache(String channelId) {
      (new RemoveChannelTask(this)).execute(new String[]{channelId});
   }

   /**
    * The empty tip's image and text depend on the source type; the list and its floating header
    * are hidden while it shows.
    */
   @Override
   public void setEmpty(boolean empty) {
      if(this.emptyTipView != null) {
         if(empty) {
            this.emptyTipView.setVisibility(View.VISIBLE);
            if(this.sourceType == 1) {
               this.emptyImage.setImageResource(R.drawable.empty_popular_news);
               this.emptyText.setText(R.string.empty_popular_news);
            } else {
               this.emptyImage.setImageResource(R.drawable.tip_empty_news);
               this.emptyText.setText(R.string.empty_chn_news);
            }

            this.newsListView.setVisibility(View.GONE);
            if(this.newsListView.isHeaderShown()) {
               this.newsListView.floatingHeader.setVisibility(View.GONE);
            }
         } else {
            this.emptyTipView.setVisibility(View.GONE);
            this.newsListView.setVisibility(View.VISIBLE);
            if(this.newsListView.isHeaderShown()) {
               this.newsListView.floatingHeader.setVisibility(View.VISIBLE);
            }
         }
      }

   }

   public int getFirstVisiblePosition() {
      return this.newsListView.getRefreshableView().getFirstVisiblePosition();
   }

   /**
    * Skipped after onDetach; the notice stays 5 s and a tap refreshes the news through
    * RefreshClickListener.
    */
   public void showRefreshNotice() {
      if(!this.detached) {
         TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
         showAnimation.setDuration(500L);
         TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
         hideAnimation.setDuration(500L);
         this.headerTipView.setClickable(true);

         try {
            this.headerTipView.setText(this.getText(R.string.refresh_notice));
         } catch (Exception e) {
            return;
         }

         this.headerTipView.startAnimation(showAnimation);
         this.headerTipView.setVisibility(View.VISIBLE);
         this.headerTipView.setOnClickListener(new RefreshClickListener(this));
         this.headerTipView.postDelayed(new SlideOutTipRunnable(this, hideAnimation), 5000L);
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The value from super is replaced by the night or day layout.
      View view = super.onCreateView(inflater, container, savedInstanceState);
      if(HipuApplication.getInstance().nightMode) {
         view = inflater.inflate(R.layout.sidebar_newslist_fragment_layout_night, container, false);
      } else {
         view = inflater.inflate(R.layout.sidebar_newslist_fragment_layout, container, false);
      }

      // The fragment must be created with arguments, since they are read without a null check.
      Bundle args = this.getArguments();
      this.sourceType = args.getInt("source_type");
      if(this.sourceType == -1) {
         this.sourceType = 0;
      }

      this.channelId = args.getString("channelid");
      int initIndex = args.getInt("newsIndex");
      // "newsIndex" is 1-based: 3 becomes position 2, a negative value becomes 0, and 0 means no
      // pending item.
      if(initIndex != 0) {
         AppSession session = AppSession.getInstance();
         if(initIndex > 0) {
            initIndex--;
         } else {
            initIndex = 0;
         }

         session.pendingNewsIndex = initIndex;
      }

      this.loadingView = view.findViewById(R.id.loadingAnimation);
      TextView loadingTip = (TextView)this.loadingView.findViewById(R.id.loadingTip);
      loadingTip.setText(R.string.list_loading);
      this.newsListView = (NewsListView)view.findViewById(R.id.listView1);
      this.newsListView.setStatusListener(this);
      this.newsListView.setParams(this.sourceType, args);
      this.emptyImage = (ImageView)view.findViewById(R.id.imgEmpty);
      this.emptyText = (TextView)view.findViewById(R.id.txtEmpty);
      this.emptyTipView = view.findViewById(R.id.emptyTip);
      this.headerTipView = (TextView)view.findViewById(R.id.headerTips);
      this.roleTip = view.findViewById(R.id.roleTip);
      // The layout must contain the role tip, or this line throws.
      this.roleTip.setOnClickListener(new RoleSelectClickListener(this));
      this.tipExploreChannels = Preferences.getBoolean("tip_explore_channels", Boolean.valueOf(false));
      this.listContainer = view.findViewById(R.id.listContainer);
      // On first launch, until the refresh notice has been shown once, a divider change triggers
      // it through DateDividerChangeListener.
      if(TipManager.getInstance().isFirstLaunch() && !Preferences.getBoolean("show_refresh_notice", Boolean.valueOf(false))) {
         this.newsListView.setDateDividerChangeListener(new DateDividerChangeListener(this));
      }

      return view;
   }

   @Override
   public void onDetach() {
      // Set before super so showRefreshNotice sees it from here on.
      this.detached = true;
      super.onDetach();
   }

   @Override
   public void onResume() {
      super.onResume();
      // The role tip is removed once the user has chosen a role, and the reference dropped, so this runs once.
      if(this.roleTip != null && AppSession.getInstance().getCurrentUser().roleSelected) {
         this.roleTip.setVisibility(View.GONE);
         this.listContainer.setPadding(0, 0, 0, 0);
         this.roleTip = null;
      }

      // -1 means no pending item; otherwise the list scrolls there once, e.g. a "newsIndex" of 3
      // scrolls to position 2, and the value is reset.
      int initIndex = AppSession.getInstance().pendingNewsIndex;
      if(initIndex >= 0) {
         this.scrollToPosition(initIndex);
         AppSession.getInstance().pendingNewsIndex = -1;
      }

      if(this.sourceType == 1) {
         LinkedList popularNews = AppSession.getInstance().popularNewsList;
         // The popular list reloads when its cached copy is null or empty, or when the
         // POPULAR_NEWS config flag reads true.
         if(popularNews == null || popularNews.size() < 1 || ConfigStore.get(ConfigKey.POPULAR_NEWS, false)) {
            this.newsListView.refresh(true);
         }
      }

      this.newsListView.onResume();
   }

   @Override
   public void onStop() {
      super.onStop();
      // Uses the same condition as applyArguments, so the previous channel's cache is also cleared
      // when the fragment stops.
      if(this.previousSourceType == 0 && !TextUtils.isEmpty(this.previousChannelId) && this.previousSourceType == 0) {
         this.clearChannelCache(this.previousChannelId);
      }

      this.newsListView.onStop();
   }
}
