package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.search.SearchChannelActivity;

/**
 * With no current channel this does nothing. A booked channel is unbooked; an unbooked one is
 * booked.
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
                SearchChannelActivity.unbookChannel(activity, SearchChannelActivity.getCurrentChannel(activity));
            } else {
                SearchChannelActivity.bookChannel(activity, SearchChannelActivity.getCurrentChannel(activity));
            }
        }
    }
}
