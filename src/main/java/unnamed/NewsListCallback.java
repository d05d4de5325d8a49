package unnamed;

public interface NewsListCallback {

    public void setRefreshing(boolean refreshing);

    public void setLoading(boolean loading);

    public void onMessage(String msg);
}
