/*
 * Receives download completions from each ContentLoader. If the request's view is still alive, its
 * bytes are decoded into that view. The request is then removed, which also serves deferred
 * duplicates. Start and cancel events are ignored.
 */
package unnamed;

class ImageLoaderCallback implements RequestCallback {
	final ImageLoader imageLoader;

	ImageLoaderCallback(ImageLoader loader) {
		imageLoader = loader;
	}

	@Override
	public void onStart(Request request) {
	}

	@Override
	public void onResult(Request request) {
		// Results from any other Request type are ignored.
		if (request instanceof ContentLoader) {
			ContentRequest contentRequest = ((ContentLoader) request).request;
			if (contentRequest != null) {
				if (contentRequest.viewRef != null&& contentRequest.viewRef.get() != null) {
					imageLoader.decodeBytesInto(contentRequest.viewRef.get(), contentRequest.url, contentRequest.data);
				}
				imageLoader.removeRequest(contentRequest);
			}
		}
	}

	@Override
	public void onCancel() {
	}
}
