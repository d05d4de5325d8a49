package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Endless consumer loop. A poll that times out or is interrupted yields null and writes nothing.
 * Rotation is forced when more than ROTATE_INTERVAL_MS has passed since the last one.
 */
class LogWriteLoop implements Runnable {

	final ReportLogger service;

	LogWriteLoop(ReportLogger s) {
		service = s;
	}

	@Override
	public void run() {
		for (;;) {
			String line = null;
			try {
				line = service.logQueue.poll(ReportLogger.ROTATE_INTERVAL_MS, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {}
			if (line != null) {
				long now = System.currentTimeMillis();
				boolean rotate = now - service.lastRotateTime > ReportLogger.ROTATE_INTERVAL_MS;
				service.writeLine(line, rotate);
			}
		}
	}
}
