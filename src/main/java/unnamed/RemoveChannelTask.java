/*
 * Clears the cached news of one booked channel on a background thread, taking the channel id as
 * the first parameter. Nothing happens when the set, the channel or its news list is missing.
 */
package unnamed;

import android.os.AsyncTask;

class RemoveChannelTask extends AsyncTask<String, Void, Void> {
   final NewsListFragment fragment;
   RemoveChannelTask(NewsListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   protected Void doInBackground(String... params) {
      String id = params[0];
      BookedChannelSet set = AppSession.getInstance().getBookedChannels();
      if(set != null) {
         Channel item = set.findChannel(id);
         if(item != null && item.newsList != null) {
            set.clearCachedNews(item);
         }
      }

      return null;
   }
}
