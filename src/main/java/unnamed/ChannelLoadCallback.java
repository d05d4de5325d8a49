/*
 * Forwards each data result from a subscribed-channel request, unchanged, to the owning loader's
 * fetch listener.
 */
package unnamed;

class ChannelLoadCallback implements DataCallback{
    final SubscribedChannelLoader owner;

    ChannelLoadCallback(SubscribedChannelLoader owner) {
		this.owner = owner;
	}

    @Override
    public void onData(DataRequest request) {
        owner.fetchListener.onData(request);
    }
}
