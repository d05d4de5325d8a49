/*
 * Deferred task that stores the given recommendation array in the app session.
 * AppRecommendationCallback posts it with a 600 ms delay.
 */
package unnamed;

class AppRecommendationSaveTask implements Runnable
{
    final AppRecommendationCallback callback;
    final AppRecommendation[] apps;

    AppRecommendationSaveTask(AppRecommendationCallback callback, AppRecommendation[] apps)
    {
        this.callback = callback;
        this.apps = apps;
    }

    public void run()
    {
        AppSession.getInstance().saveAppRecommendations(apps);
    }
}
