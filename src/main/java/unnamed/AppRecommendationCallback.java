package unnamed;

import android.os.Handler;
import android.view.View;

import com.wellatro.zuqiu.ui.settings.AppRecommendationActivity;

/**
 * Handles the app-recommendation request. It acts only when both the request status and the API
 * result succeed: it then hides the loading view, and stores, redraws and saves the list only if
 * it differs from the one already shown.
 */
public class AppRecommendationCallback implements RequestCallback
{
    final AppRecommendationActivity activity;

    public AppRecommendationCallback(AppRecommendationActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Cancel and start need no handling here.
     */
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
        if (request.getStatus().isSuccess())
        {
            AppRecommendationResponse resp = (AppRecommendationResponse) request;
            if (resp.getApiResult().isSuccess())
            {
                AppRecommendationActivity.getLoadingView(activity).setVisibility(View.GONE);

                AppRecommendation[] recommendations = resp.getApps();
                // An unchanged list skips both the redraw and the save.
                if (!AppRecommendationActivity.isSameApps(activity, recommendations))
                {
                    AppRecommendationActivity.setApps(activity, recommendations);
                    AppRecommendationActivity.getAdapter(activity).notifyDataSetChanged();

                    // The Handler is bound to the looper of the thread running onResult, and the
                    // save runs there 600 ms later, after the redraw has been requested.
                    Handler handler = new Handler();
                    handler.postDelayed(new AppRecommendationSaveTask(this, recommendations), 600);
                }
            }
        }
    }
}
