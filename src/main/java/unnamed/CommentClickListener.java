/*
 * Click handler shared by every comment-count view in FavoriteJokeAdapter rows. It reads back the
 * item and position that bindView stored as view tags and passes them to the adapter's listener;
 * with no item tag, or no listener set, nothing happens.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.R;

class CommentClickListener implements View.OnClickListener {
	
	final FavoriteJokeAdapter adapter;
	
	CommentClickListener(FavoriteJokeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
        final NewsItem item = (NewsItem) v.getTag(R.string.about);
        final int position = (Integer) v.getTag(R.string.about_follow_us);
        if (item == null) {
            return;
        }
        
        if (adapter.listener != null) {
        	adapter.listener.onItemClick(item, position);
        }
	}
}
