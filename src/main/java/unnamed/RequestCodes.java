package unnamed;

/**
 * Request codes of activities started for a result by the sign-in flows.
 */
public class RequestCodes {

	/**
	 * Must differ from the other request codes the same activity uses, or results can't be told
	 * apart.
	 */
	public static final int xiaomiRequestCode = 3001;
}
