package unnamed;

/**
 * Codes a request body fails with.
 */
public class ErrorCode {

	/**
	 * Callers compare these numbers directly, so changing one changes what they match.
	 */
	public static final int EMPTY_RESPONSE = 10;

	public static final int RAW_RESULT_ERROR = 11;

	public static final int NOT_IMPLEMENTED = 12;

	public static final int JSON_PARSE_ERROR = 13;

	public static final int MALFORMED_URL = 14;
}
