/*
 * Recreates NewsActivity when it receives a message whose what is 1000. All other messages are
 * ignored.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;

import com.wellatro.zuqiu.ui.content.NewsActivity;

public class RecreateHandler extends Handler
{
    final NewsActivity activity;
    public RecreateHandler(NewsActivity activity){
        this.activity = activity;
    }
	/**
	 * Activity.recreate requires API level 11, which this annotation declares.
	 */
	@TargetApi(11)
	@Override
	public void handleMessage(Message message)
	{
		if (message.what == 1000)
			activity.recreate();
	}
}
