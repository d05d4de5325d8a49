package unnamed;

/**
 * Lets ReportService reach ReportTask's private constructor.
 */
public class ReportTaskAccess {
}
