/*
 * Opens the role selection guide through the fragment when the role tip above the news list is
 * tapped.
 */
package unnamed;

import android.view.View;

class RoleSelectClickListener implements View.OnClickListener {
   final NewsListFragment fragment;
   RoleSelectClickListener(NewsListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      this.fragment.openRoleSelect();
   }
}
