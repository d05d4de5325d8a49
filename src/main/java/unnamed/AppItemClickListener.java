/*
 * Click handler for one recommended-app row. It opens the app's url with an ACTION_VIEW intent
 * started from the adapter's activity, then logs a "clickAppRecommendation" analytics event
 * carrying the app name.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AppItemClickListener implements View.OnClickListener
{
    final AppRecommendationAdapter adapter;

    final AppRecommendation app;

    AppItemClickListener(AppRecommendationAdapter adapter, AppRecommendation app)
    {
        this.adapter = adapter;
        this.app = app;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(this.app.url));
        adapter.activity.startActivity(intent);

        // The event payload holds only the app name, under the key "name".
        ContentValues cv = new ContentValues();
        cv.put("name", this.app.name);

        Analytics.onEvent(view.getContext(), "clickAppRecommendation", "appRecommend", cv);
    }
}
