/*
 * Filename filter that accepts report log files, whose names begin with report.log, such as the
 * report.log-<number> files ReportLogger creates.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class ReportLogFilter implements FilenameFilter {
	final ReportLogger logger;

	ReportLogFilter(ReportLogger logger) {
		this.logger = logger;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.startsWith("report.log");
	}
}
