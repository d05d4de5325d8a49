/*
 * Asks the hosting activity to refresh news when the header refresh notice is tapped. The cast
 * requires the view's context to be an Activity, and nothing happens unless it is a
 * SidebarHomeActivity.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

class RefreshClickListener implements View.OnClickListener {
   final NewsListFragment fragment;
   RefreshClickListener(NewsListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      Activity activity = (Activity)v.getContext();
      if(activity instanceof SidebarHomeActivity) {
         ((SidebarHomeActivity)activity).refreshNews();
      }

   }
}
