/*
 * Refreshes the current content layout's font size on any non-null broadcast. The intent's action
 * is not checked, so whatever filter the receiver is registered with decides what triggers it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.zuqiu.ui.content.NewsActivity;

public class NewsReceiver extends BroadcastReceiver
{
    final NewsActivity activity;
    public NewsReceiver(NewsActivity activity){
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent)
    {
      if (intent != null)
        this.activity.currentContentLayout.refreshFontSize();
    }
}
