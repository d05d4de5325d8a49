/*
 * Receives plain log messages and error messages with their throwable.
 */
package unnamed;

public interface Logger {

	void logMessage(String msg);

	void logError(String msg, Throwable t);
}
