/*
 * Click listener whose onClick does nothing, so the sidebar view it is set on swallows clicks.
 */
package unnamed;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
   final SidebarLeftMenuFragment fragment;
   EmptyClickListener(SidebarLeftMenuFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
   }
}
