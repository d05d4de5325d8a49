/*
 * Runs the shared reply filter on popular-list data, then saves the list and marks it updated once
 * a reply was loaded.
 */
package unnamed;

class PopularNewsCallback
    implements DataCallback
{

    final PopularNewsList owner;

    PopularNewsCallback(PopularNewsList list)
    {
        owner = list;
    }

    @Override
    public void onData(DataRequest request)
    {
        owner.fetchListener.onData(request);
        if(owner.loaded)
        {
            owner.saveToCache();
            ConfigStore.markUpdated(ConfigKey.POPULAR_NEWS);
        }
    }
}
