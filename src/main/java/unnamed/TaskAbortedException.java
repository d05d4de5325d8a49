package unnamed;

/**
 * Thrown by a request body that gave up; the request ends as cancelled.
 */
public class TaskAbortedException extends Exception {
}
