package unnamed;

/**
 * Counts a send as successful only if both the HTTP result and the API result succeed.
 */
class ReportLogCallback implements RequestCallback {
	final ReportLogger service;

	ReportLogCallback(ReportLogger s) {
		service = s;
	}

	@Override
	public void onStart(Request r) {
	}

	@Override
	public void onResult(Request r) {
		LogSendTask task = (LogSendTask) r;
		boolean success = task.getStatus().isSuccess() && task.getApiResult().isSuccess();
		service.onSendResult(task.filePath, success);
	}

	@Override
	public void onCancel() {
	}
}
