/*
 * Supplies the children of the activity's content ViewSwitcher. The switcher calls makeView to
 * create each child. The day or night layout is chosen by shownNightMode at creation time, so
 * existing children keep the mode they were built with. contentSwitcher is passed only to supply
 * layout parameters; attachToRoot is false, and the switcher adds the view itself.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.ui.content.NewsContentLayout;

public class ContentViewFactory implements ViewSwitcher.ViewFactory
{
    final NewsActivity activity;
    public ContentViewFactory(NewsActivity activity){
        this.activity = activity;
    }
	@Override
	public View makeView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = null;
        if (activity.shownNightMode)
        	view = inflater.inflate(R.layout.news_view_content_layout_night, activity.contentSwitcher, false);
        else
        	view = inflater.inflate(R.layout.news_view_content_layout, activity.contentSwitcher, false);
        WebView webView = (WebView)view.findViewById(R.id.webview);
        ListView listView = (ListView)view.findViewById(R.id.listview);

        ((NewsContentLayout)view).setWebAndListView(webView, listView);
        return view;
	}
}
