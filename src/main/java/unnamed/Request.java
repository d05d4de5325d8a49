package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wellatro.zuqiu.HipuApplication;

/**
 * A unit of work whose blocking body, execute(), runs on a worker thread after dispatch(). The
 * callback hears onStart and then onResult (or onCancel) on the main thread; getStatus() tells how
 * the transport went: 0 ok, 2 I/O error, 3 no network, 4 parse error or unknown host.
 */
public abstract class Request {

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread the body used.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected RequestCallback requestCallback;
	protected ApiCallback apiCallback;
	private volatile int status = 0;
	private volatile boolean cancelled = false;

	public Request(final RequestCallback requestCallback, final ApiCallback apiCallback) {
		this.requestCallback = requestCallback;
		this.apiCallback = apiCallback;
	}

	public abstract void execute() throws TaskAbortedException, NoNetworkException;

	public void dispatch() {
		if (requestCallback != null) {
			// onStart runs at once on the thread that calls dispatch(), before the worker starts.
			requestCallback.onStart(this);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					execute();
					// Reset to 0 only when execute() returns normally.
					status = 0;
				} catch (NoNetworkException e) {
					status = e.code;
				} catch (TaskAbortedException e) {
					// An abort reports onCancel instead of onResult. The status keeps its earlier
					// value.
					cancelled = true;
				} catch (RuntimeException e) {
					e.printStackTrace();
					// Any other RuntimeException becomes status 2 and still reaches the callbacks.
					// An Error ends the thread with no callback at all.
					status = 2;
				}
				if (apiCallback != null) {
					// apiCallback runs on the worker thread, before the main-thread post.
					apiCallback.onExecuted(Request.this);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A cancel() made any time before this point also turns a finished request
						// into onCancel.
						if (cancelled) {
							if (requestCallback != null) {
								requestCallback.onCancel();
							}
						} else {
							onFinish();
						}
					}
				});
			}
		}).start();
	}

	public void onFinish() {
		if (requestCallback != null) {
			requestCallback.onResult(this);
		}
	}

	public ApiResult getStatus() {
		// Only the transport code is set. The server's own result is not part of this.
		return new ApiResult(status, null, null);
	}

	/**
	 * Needed before dispatching the same object again, or an old cancel would still suppress
	 * onResult.
	 */
	public void reset() {
		status = 0;
		cancelled = false;
	}

	public void cancel() {
		cancelled = true;
	}

	public void setCallback(RequestCallback requestCallback) {
		this.requestCallback = requestCallback;
	}

	public Context getContext() {
		return HipuApplication.getInstance();
	}
}
