/*
 * Routes each finished network request back to the explore fragment by its runtime type (booking,
 * unbooking or the explore data load). Any other request type is ignored.
 */
package unnamed;

class BookChannelCallback implements RequestCallback {

	final ExploreFragment fragment;

	 BookChannelCallback(ExploreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onResult(Request urlRequest) {
		if (urlRequest instanceof CreateChannelApi) {    			
			fragment.onBookResult((CreateChannelApi)urlRequest);
		} else if (urlRequest instanceof DeleteChannelApi) {
			fragment.onUnbookResult((DeleteChannelApi)urlRequest);
		} else if (urlRequest instanceof ExploreDataRequest) {
			// Clearing the flag first lets requestExploreData dispatch again, for example from the
			// empty-tip retry.
			fragment.exploreRequestPending = false;
			fragment.onExploreDataResult((ExploreDataRequest)urlRequest);				
		}
		
	}

	@Override
	public void onStart(Request urlRequest) {
	}
}
