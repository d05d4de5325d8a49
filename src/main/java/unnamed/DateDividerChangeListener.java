/*
 * Shows the refresh notice when the news list's date divider changes and tips are enabled. It then
 * records the notice as shown and unregisters itself, so later divider changes do nothing.
 */
package unnamed;

class DateDividerChangeListener implements DividerChangeListener {
   final NewsListFragment fragment;
   DateDividerChangeListener(NewsListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onDividerChanged(String newTitle) {
      if(TipManager.getInstance().isEnabled()) {
         this.fragment.showRefreshNotice();
         Preferences.putBoolean("show_refresh_notice", true);
         this.fragment.newsListView.setDateDividerChangeListener(null);
      }

   }
}
