/*
 * Records "yes" as the question answer, then dismisses the question popup and clears the
 * activity's reference to it.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.content.NewsActivity;

public class ConfirmDialogClickListener implements View.OnClickListener
{
    final NewsActivity activity;
    public ConfirmDialogClickListener(NewsActivity activity){
        this.activity = activity;
    }
	@Override
	public void onClick(View view)
	{
		// The state is set before dismiss(), so any dismiss listener that reads questionState sees
		// this answer.
		activity.questionState = "yes";
		activity.questionPopup.dismiss();
		activity.questionPopup = null;
	}
}
