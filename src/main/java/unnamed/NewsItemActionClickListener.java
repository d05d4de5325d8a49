/*
 * Click handler that asks for a channel to be created from the Channel in the clicked view's tag.
 * It shows the progress bar attached to the view, dispatches a CreateChannelApi request with the
 * list view's callback and logs an analytics event for the channel.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import com.wellatro.zuqiu.R;

class NewsItemActionClickListener implements View.OnClickListener {
    final NewsListAdapter adapter;

    NewsItemActionClickListener(NewsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The view's default tag must hold a Channel; without one the click does nothing.
        Channel channel = (Channel) v.getTag();
        if (channel != null) {
            ProgressBar progressBar = (ProgressBar) v.getTag(R.id.progress);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            String from = "news_list";
            // The request is passed to the list view's sendRequest before its parameters are set
            // and it is dispatched; its result goes to the list view's requestCallback.
            CreateChannelApi req = new CreateChannelApi(adapter.listView.requestCallback);
            adapter.listView.sendRequest(req);
            req.setChannelParams(new String[]{channel.id}, from);
            req.dispatch();
            Analytics.logChannelEvent(adapter.listView.getContext(), new String[]{channel.id}, channel.name,
                    "newsListView");
        }
    }
}
