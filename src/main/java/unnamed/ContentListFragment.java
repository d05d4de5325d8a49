/*
 * Hosts a news list view and shows its state: the source type read from the arguments is passed to
 * the view, and the fragment serves as the view's status callback for a loading indicator, an
 * empty-state tip and a short header message. The view fields are set only in onCreateView, so
 * methods that touch newsListView or headerTipsView need the view created first. A pending refresh
 * count left in the session triggers a refresh on resume. Status changes are also forwarded to an
 * optional listener, code 0 for empty and 1 for a message.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseFragmentActivity;
import com.wellatro.zuqiu.ui.widgets.NewsListView;

import java.util.LinkedList;

public class ContentListFragment extends Fragment
    implements NewsListCallback
{

    private static final String TAG = ContentListFragment.class.getSimpleName();

    View emptyTipView;

    ImageView emptyImageView;

    TextView emptyTextView;

    TextView headerTipsView;

    /**
     * Holds -1 until arguments are read; an argument value of -1 is turned into 0.
     */
    int sourceType;

    FragmentStatusListener statusListener;

    private boolean searchMode;

    private boolean favoriteMode;

    private View loadingView;

    private HipuBaseFragmentActivity activity;

    private NewsListView newsListView;

    public ContentListFragment()
    {
        emptyTipView = null;
        emptyImageView = null;
        emptyTextView = null;
        headerTipsView = null;
        sourceType = -1;
        statusListener = null;
        loadingView = null;
        activity = null;
    }

    public void resetList()
    {
        newsListView.setParams(sourceType, getArguments());
    }

    /**
     * The count is ignored; the list view is refreshed with false either way.
     */
    public void refreshNews(int count)
    {
        newsListView.refresh(false);
    }

    public void updateParams(Bundle args)
    {
        // While the fragment is not visible the new arguments are dropped, not kept for later.
        if(!isVisible())
        {
            return;
        } else
        {
            sourceType = args.getInt("source_type");
            if(sourceType == -1)
                sourceType = 0;
            newsListView.setParams(sourceType, args);
            return;
        }
    }

    @Override
    public void onMessage(String msg)
    {
        if(statusListener != null)
            statusListener.onStatusChanged(1, null);
        // Favorite mode and source types 13 and 15 suppress the header tip; otherwise the message
        // shows for 1.5 seconds before HideTipRunnable hides it.
        if(!favoriteMode && sourceType != 13 && sourceType != 15)
        {
            headerTipsView.setText(msg);
            headerTipsView.setVisibility(View.VISIBLE);
            headerTipsView.postDelayed(new HideTipRunnable(this), 1500L);
        }
    }

    public void setStatusListener(FragmentStatusListener listener)
    {
        statusListener = listener;
    }

    @Override
    public void setLoading(boolean loading)
    {
        if(loadingView != null)
            if(loading)
                loadingView.setVisibility(View.VISIBLE);
            else
                loadingView.setVisibility(View.GONE);
    }

    public LinkedList getNewsList()
    {
        // Returns null when the view has not been created yet or the list view has no data source.
        return newsListView != null && NewsListView.getDataSource(newsListView) != null ? NewsListView.getDataSource(newsListView).getNewsList() : null;
    }

    @Override
    public void setEmpty(boolean empty)
    {
        // The listener receives code 0 with the empty flag boxed.
        if(statusListener != null)
            statusListener.onStatusChanged(0, new Boolean(empty));
        // Source types 13, 8 and 15 never show the empty tip, and favorite mode keeps it hidden
        // even when the list is empty.
        if(sourceType != 13 && sourceType != 8 && sourceType != 15 && emptyTipView != null)
            if(empty && !favoriteMode)
                emptyTipView.setVisibility(View.VISIBLE);
            else
                emptyTipView.setVisibility(View.GONE);
    }

    public void setSearchMode(boolean mode)
    {
        searchMode = mode;
        // The mode is stored so that onCreateView can apply it to a list view created later.
        if(newsListView != null)
            newsListView.setSearchMode(searchMode);
    }

    public boolean isSearchMode()
    {
        return searchMode;
    }

    public void setFavoriteMode(boolean isFavoriteMode)
    {
        favoriteMode = isFavoriteMode;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = (HipuBaseFragmentActivity)getActivity();
        View v;
        // The layout is chosen from the application's night-mode flag at creation; changing the
        // flag later does not affect an existing view.
        if(HipuApplication.getInstance().nightMode)
            v = inflater.inflate(R.layout.news_list_fragment_layout_night, container, false);
        else
            v = inflater.inflate(R.layout.news_list_fragment_layout, container, false);
        loadingView = v.findViewById(R.id.loadingAnimation);
        newsListView = (NewsListView)v.findViewById(R.id.listView1);
        newsListView.setStatusListener(this);
        newsListView.setSearchMode(searchMode);
        newsListView.setIsFavorite(favoriteMode);
        // Without arguments the source type stays -1 and setParams is not called.
        Bundle args = getArguments();
        if(args != null)
        {
            sourceType = args.getInt("source_type");
            if(sourceType == -1)
                sourceType = 0;
            newsListView.setParams(sourceType, args);
        }
        emptyImageView = (ImageView)v.findViewById(R.id.imgEmpty);
        emptyTextView = (TextView)v.findViewById(R.id.txtEmpty);
        emptyTipView = v.findViewById(R.id.emptyTip);
        headerTipsView = (TextView)v.findViewById(R.id.headerTips);
        return v;
    }

    public void onResume()
    {
        super.onResume();
        // A positive pending count triggers one refresh and is then set to -1, so the next resume
        // does not repeat it.
        int refreshCount = AppSession.getInstance().pendingRefreshCount;
        if(refreshCount > 0)
        {
            refreshNews(refreshCount);
            AppSession.getInstance().pendingRefreshCount = -1;
        }
        newsListView.onResume();
    }

    public void onStop()
    {
        super.onStop();
        newsListView.onStop();
    }

}
