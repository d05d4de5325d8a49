/*
 * Loads a subscribed channel in two steps. The background step writes the loader's channel back
 * into the booked channel set. The UI-thread step then either starts a first fetch into a new list
 * or reuses the channel's cached list.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.LinkedList;

class ChannelLoadTask extends AsyncTask<Void, Void, Void> {
    final SubscribedChannelLoader owner;

    ChannelLoadTask(SubscribedChannelLoader owner) {
        this.owner = owner;
    }

    protected Void loadChannel(Void... params) {
        if (owner.channel != null) {
            BookedChannelSet bookedChannels = AppSession.getInstance().getBookedChannels();
            bookedChannels.updateChannel(owner.channel);
        }
        return null;
    }

    protected void onChannelLoaded(Void result) {
            AppSession.getInstance().getBookedChannels().updateChannel(owner.channel);

            // A channel with no list gets a new one, shared by loader and channel, and a first
            // fetch of 50 items.
            if (owner.channel.newsList == null) {
                owner.newsList = new LinkedList<>();
                owner.channel.newsList = owner.newsList;
                owner.fetchNewsList(0, 50, true);
            } else {
                owner.newsList = owner.channel.newsList;
                // The end position starts at the cached size, so later pages continue after the
                // cached items.
                owner.endPos = owner.newsList.size();

                // A non-empty but expired list both requests fresh news and redraws from cache at
                // once.
                if (owner.newsList.size() < 1 || owner.channel.isExpired())
                    owner.requestNews(0, ListType.defaultPageSize, true);
                if (owner.newsList.size() > 0) {
                    owner.postRefreshFromCache();
                }
            }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadChannel(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onChannelLoaded(result);
    }
}
