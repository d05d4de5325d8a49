/*
 * Reports the outcome of sending the internal report with a toast, then closes the activity.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.zuqiu.ui.settings.InternalReportActivity;

public class ReportSubmitCallback implements RequestCallback
{
	final InternalReportActivity activity;

	public ReportSubmitCallback(InternalReportActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onStart(Request request)
	{
	}

	@Override
	public void onResult(Request request)
	{
		// Success needs both the request status and the API result; the request is cast to BaseApi
		// to read the API result. Any other outcome shows the failure toast, and finish runs
		// either way.
		if (request.getStatus().isSuccess() && ((BaseApi) request).getApiResult().isSuccess())
		{
			Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
		}

		activity.finish();
	}
}
