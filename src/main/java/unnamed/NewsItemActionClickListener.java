package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import com.wellatro.zuqiu.R;

class NewsItemActionClickListener implements View.OnClickListener {
    final NewsListAdapter holder;

    NewsItemActionClickListener(NewsListAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Channel item = (Channel) v.getTag();
        if (item != null) {
            ProgressBar progressBar = (ProgressBar) v.getTag(R.id.progress);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            String from = "news_list";
            CreateChannelApi req = new CreateChannelApi(holder.listView.requestCallback);
            holder.listView.sendRequest(req);
            req.setChannelParams(new String[]{item.id}, from);
            req.dispatch();
            Analytics.logChannelEvent(holder.listView.getContext(), new String[]{item.id}, item.name,
                    "newsListView");
        }
    }
}
