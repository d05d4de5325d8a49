/*
 * Callback for an ad event report that sends the same event again when the request or its API
 * result fails, carrying the resend count forward.
 */
package unnamed;

final class RetryEventCallback implements RequestCallback {
    /**
     * Number of resends already made for this event.
     */
    final int retryCount;
    final AdInfo ad;
    final String eventName;
    final long downloadId;
    final String extra;

    RetryEventCallback(int retryCount, AdInfo ad, String eventName, long downloadId, String extra) {
        this.retryCount = retryCount;
        this.ad = ad;
        this.eventName = eventName;
        this.downloadId = downloadId;
        this.extra = extra;
    }

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onResult(Request request) {
        if (request instanceof EventLogApi) {
            EventLogApi api = (EventLogApi) request;
            if (!api.getStatus().isSuccess() || !api.getApiResult().isSuccess()) {
                // Counts 0, 1 and 2 each trigger a resend with the count plus one, so one event is
                // sent at most four times; success or another request type ends the chain.
                if (retryCount < 3) {
                    AdDownloadManager.sendEventWithRetry(ad, eventName, downloadId, extra, retryCount + 1);
                }
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
