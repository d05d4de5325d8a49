/*
 * Submits the article question's answer when its popup closes.
 */
package unnamed;

import android.widget.PopupWindow;

import com.wellatro.zuqiu.ui.content.NewsActivity;

public class ArticleQuestionDismissListener implements PopupWindow.OnDismissListener
{
    final NewsActivity activity;
    public ArticleQuestionDismissListener(NewsActivity activity){
        this.activity = activity;
    }
	@Override
	public void onDismiss()
	{
		if (activity.questionPopup != null)
		{
			// The field is cleared before the answer is submitted. A second dismiss callback then
			// fails the null check and does not submit again.
			activity.questionPopup = null;
			QuestionHelper.submitAnswer(activity, activity.questionId, activity.docId, activity.questionState);
		}
	}
}
