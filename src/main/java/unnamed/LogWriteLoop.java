/*
 * A background loop that drains the report logger's queue for as long as the process runs. Each
 * poll waits up to the rotation interval. writeLine is asked to rotate when the last rotation is
 * older than that interval.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

class LogWriteLoop implements Runnable {

	final ReportLogger logger;

	LogWriteLoop(ReportLogger logger) {
		this.logger = logger;
	}

	@Override
	public void run() {
		for (;;) {
			String line = null;
			try {
				line = logger.logQueue.poll(ReportLogger.ROTATE_INTERVAL_MS, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {}
			if (line != null) {
				long now = System.currentTimeMillis();
				boolean rotate = now - logger.lastRotateTime > ReportLogger.ROTATE_INTERVAL_MS;
				logger.writeLine(line, rotate);
			}
		}
	}
}
