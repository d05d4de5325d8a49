/*
 * Decides when the share popup appears. The first call on an instance always shows it. Later calls
 * show it only when TipManager allows the "tip_share" tip.
 */
package unnamed;

import com.wellatro.zuqiu.ui.content.NewsActivity;

public class ShareTipCallback implements ShareDialogCallback
{
    final NewsActivity activity;
    public ShareTipCallback(NewsActivity activity){
        this.activity = activity;
        firstTime = true;
    }
	private boolean firstTime;

	@Override
	public void showShareTip()
	{
		if (firstTime)
		{
			NewsActivity.callShowSharePopup(activity);
			firstTime = false;
		}
		else if (TipManager.getInstance().shouldShowTip("tip_share"))
			NewsActivity.callShowSharePopup(activity);
	}
}
