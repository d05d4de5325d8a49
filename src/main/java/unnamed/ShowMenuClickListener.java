/*
 * Opens the hosting activity's secondary menu when the "no new news" header tip is tapped. The
 * cast requires an Activity context, and nothing happens unless it is a SidebarHomeActivity.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;

class ShowMenuClickListener implements View.OnClickListener {
   final NewsListFragment fragment;
   ShowMenuClickListener(NewsListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      Activity activity = (Activity)v.getContext();
      if(activity instanceof SidebarHomeActivity) {
         ((SidebarHomeActivity)activity).showSecondaryMenu();
      }

   }
}
