package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.search.SearchChannelActivity;

/**
 * With no current channel this does nothing. A booked channel is searched; an unbooked one is
 * booked instead.
 */
public class SearchChannelMoreClickListener implements View.OnClickListener {
    final SearchChannelActivity activity;

    public SearchChannelMoreClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (SearchChannelActivity.getCurrentChannel(activity) != null) {
            if (SearchChannelActivity.isCurrentChannelBooked(activity)) {
                SearchChannelActivity.searchChannel2(activity, SearchChannelActivity.getCurrentChannel(activity));
            } else {
                SearchChannelActivity.searchChannel(activity, SearchChannelActivity.getCurrentChannel(activity));
            }
        }
    }
}
