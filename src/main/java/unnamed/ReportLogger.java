/*
 * Writes log messages to files and uploads finished files one at a time. log can be called from
 * any thread and only queues the message; one background LogWriteLoop writes the lines. A new file
 * is started when the byte budget is exceeded, an empty line arrives or the rotation interval has
 * passed, and then the oldest waiting file is sent. A successful upload deletes its file and
 * starts the next send; the sending flag keeps at most one upload in flight.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ReportLogger {

	private static final String logDir = AppStorageUtil.getInternalFilesDir();
	private static final String TAG = ReportLogger.class.getSimpleName();
	private static volatile ReportLogger instance = null;
	/**
	 * Budget of 20,480 per file. writeLine counts line lengths in chars, not encoded bytes, and
	 * does not count newlines.
	 */
	private final static int MAX_BYTES = 4096 * 5;
	/**
	 * 300 s, or 300,000 ms. It serves both as the poll timeout and as the age that forces a
	 * rotation.
	 */
	final static long ROTATE_INTERVAL_MS = TimeUnit.SECONDS.toMillis(300);

	private File logFile = null;
	private volatile boolean sending = false;
	private RequestCallback callback = null;

	private long bytesWritten = 0;
	private BufferedOutputStream outputStream = null;
	BlockingQueue<String> logQueue = new LinkedBlockingQueue<String>();
	private boolean debugLog = true;
	/**
	 * Starts at 0, so the first line written after startup triggers a rotation. That closes the
	 * file and offers it for upload.
	 */
	long lastRotateTime = 0;

	/**
	 * An empty message makes writeLine force a rotation without writing anything.
	 */
	public static void flush() {
		log("");
	}

	public static void log(String message) {
		if (message == null) {
			return;
		}
		// The first call creates the instance, and its constructor starts the writer thread.
		if (instance == null) {
			synchronized (ReportLogger.class) {
				if (instance == null) {
					instance = new ReportLogger();
				}
			}
		}
		instance.logQueue.add(message);
	}

	/**
	 * Runs on the writer thread. It opens a file lazily, then writes the line and a newline and
	 * flushes each time. If the write fails, it returns before counting or rotating.
	 */
	final void writeLine(String line, boolean immediateRotate) {
		boolean rotate = immediateRotate;
		if (line != null && line.length() > 0) {
			if (outputStream == null) {
				openNewLogFile();
			}
			if (outputStream == null) {
				LogUtils.debug(TAG, "output stream is null, write log failed");
				return;
			}
			if (debugLog) {
				LogUtils.debug(TAG, "log:\n" + line);
			}
			try {
				outputStream.write(line.getBytes());
				outputStream.write("\n".getBytes());
				outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.debug(TAG, "write log to file failed");
				return;
			}
		} else {
			rotate = true;
		}
		// Example: three 8,000-char lines bring bytesWritten to 24,000, which exceeds 20,480, so
		// the third line triggers a rotation.
		bytesWritten += (line == null ? 0 : line.length());
		if (rotate || bytesWritten > MAX_BYTES) {
			rotateIfNeeded();
		}
	}

	private ReportLogger() {
		callback = new ReportLogCallback(this);
		new Thread(new LogWriteLoop(this)).start();
	}

	/**
	 * Returns the current file's size. If that is 0, it returns the size of the oldest other
	 * waiting log file instead. It returns 0 before any call to log has created the instance.
	 */
	public static long getOfflineLogSize() {
		long size = 0;
		if (instance != null && instance.logFile != null) {
			size = instance.logFile.length();
		}
		if (size == 0 && instance != null) {
			String pendingLog = instance.findPendingLogFile();
			try {
				// When no file is waiting, pendingLog is null and the resulting exception is
				// caught, so size stays 0.
				size += new File(pendingLog).length();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogUtils.debug(TAG, "//// offline log size:" + size);
		return size;
	}

	/**
	 * A successful upload deletes the file and tries the next waiting one at once. After a failure
	 * the file stays, and a later rotation offers it again.
	 */
	final void onSendResult(String path, boolean sent) {
		if (sent) {
			LogUtils.debug(TAG, "Did send log file: " + path);
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		} else {
			LogUtils.debug(TAG, "Failed to send log file: " + path);
		}
		// Cleared before sendPendingLog runs, because its guard would otherwise return
		// immediately.
		sending = false;
		if (sent) {
			sendPendingLog();
		}
	}

	/**
	 * Closes any current stream and resets the byte count. It then names the new file
	 * report.log-<current millis>, adding 1 until a name is unused; if report.log-1000 exists, it
	 * tries report.log-1001. On failure logFile or outputStream stays null, and writeLine drops
	 * the line.
	 */
	private void openNewLogFile() {
		LogUtils.debug(TAG, "dateDir =" + logDir);
		long time = System.currentTimeMillis();
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.debug(TAG, "close log file failed");
			} finally {
				outputStream = null;
			}
		}
		logFile = null;
		bytesWritten = 0;
		long number = time;
		for (;;) {
			final String logPath = logDir + "/report.log-" + number;
			logFile = new File(logPath);
			if (logFile.exists()) {
				number++;
			} else {
				try {
					boolean didCreate = logFile.createNewFile();
					LogUtils.debug(TAG, "Create log file: " + logFile
							+ (didCreate ? "[Created]" : "[Exist]"));
				} catch (IOException e) {
					e.printStackTrace();
					LogUtils.debug(TAG, "create log file failed");
					logFile = null;
				}
				if (logFile != null) {
					try {
						outputStream = new BufferedOutputStream(
								new FileOutputStream(logFile, true));
					} catch (IOException e) {
						e.printStackTrace();
						LogUtils.debug(TAG, "create log output stream failed");
						outputStream = null;
					}
				}
				break;
			}
		}
	}

	private void rotateIfNeeded() {
		// Opens a new file only if the current one has received data or none is open, so repeated
		// flushes do not create empty files.
		if (outputStream == null || bytesWritten > 0) {
			openNewLogFile();
		}
		lastRotateTime = System.currentTimeMillis();
		sendPendingLog();
	}

	/**
	 * Names sort lexicographically, so the oldest file comes first when the numeric suffixes have
	 * equal length. The file being written is skipped. Zip files and empty files are deleted as
	 * they are found. The first remaining path is returned, or null if there is none.
	 */
	private String findPendingLogFile() {
		String retVal = null;
		String[] files = new File(logDir)
				.list(new ReportLogFilter(this));
		Arrays.sort(files);
		LogUtils.debug(TAG, "Number of log files: " + files.length);
		final String currentName = logFile == null ? null : logFile.getName();
		for (int i = 0; i < files.length; i++) {
			String name = files[i];
			if (name.equals(currentName)) {
				continue;
			}
			final String path = logDir + "/" + name;
			File file = new File(path);
			if (path.endsWith(".zip") || file.length() < 1) {
				file.delete();
			} else {
				retVal = path;
				break;
			}
		}
		return retVal;
	}

	/**
	 * The synchronized check-and-set lets only one caller start an upload at a time.
	 */
	private void sendPendingLog() {
		synchronized (this) {
			if (sending) {
				return;
			}
			sending = true;
		}
		String pendingLog = findPendingLogFile();
		if (pendingLog != null) {
			LogSendTask task = new LogSendTask(callback);
			task.setFilePath(pendingLog);
			task.dispatch();
			LogUtils.debug(TAG, "Will send log file:" + pendingLog);
		}
		// Stays true only if a task was dispatched, in which case the callback's onSendResult
		// clears it later. When no file is waiting, it is reset at once.
		sending = pendingLog != null;
	}
}
