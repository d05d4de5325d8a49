/*
 * Turns a finished log upload into one success flag and reports it to the logger together with the
 * file path. The flag is true only when both the transport status and the API result succeed.
 */
package unnamed;

class ReportLogCallback implements RequestCallback {
	final ReportLogger logger;

	ReportLogCallback(ReportLogger logger) {
		this.logger = logger;
	}

	@Override
	public void onStart(Request request) {
	}

	@Override
	public void onResult(Request request) {
		// Every request passed in is assumed to be a LogSendTask.
		LogSendTask task = (LogSendTask) request;
		boolean success = task.getStatus().isSuccess() && task.getApiResult().isSuccess();
		logger.onSendResult(task.filePath, success);
	}

	@Override
	public void onCancel() {
	}
}
