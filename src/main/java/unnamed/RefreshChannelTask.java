/*
 * Saves the session's booked channel set on a background thread; ChannelRequestListener starts it
 * after a successful channel load.
 */
package unnamed;

import android.os.AsyncTask;

class RefreshChannelTask extends AsyncTask<Void, Void, Void> {
   final ChannelRequestListener listener;
   RefreshChannelTask(ChannelRequestListener listener) {
      this.listener = listener;
   }

   @Override
   protected Void doInBackground(Void... params) {
      AppSession.getInstance().getBookedChannels().save();
      return null;
   }
}
