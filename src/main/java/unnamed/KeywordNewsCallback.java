/*
 * Passes each keyword-news data result straight through to the owning loader's fetch listener.
 */
package unnamed;

class KeywordNewsCallback implements DataCallback {
    final KeywordNewsLoader owner;

    KeywordNewsCallback(KeywordNewsLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onData(DataRequest request) {
        owner.fetchListener.onData(request);
    }
}
