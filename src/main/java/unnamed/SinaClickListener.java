package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.content.AddCommentActivity;

/**
 * Turns sharing the comment to Sina Weibo on or off; an unbound account is authorized first.
 */
public class SinaClickListener implements View.OnClickListener {
	final AddCommentActivity activity;

	public SinaClickListener(AddCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Without a bound account, sharing is saved as on and authorization starts. Only a bound
		// account toggles.
		if (!activity.isSinaBound()) {
			activity.saveSinaShareFlag(true);
			activity.initSinaWeiboAuth();
			return;
		}
		activity.saveSinaShareFlag(!activity.isSinaShareEnabled());
		activity.refreshShareState();
	}
}
