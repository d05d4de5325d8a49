/*
 * Login request that reuses HashUtils' credential hashing and reply handling, only pointing the
 * request at user/login and reporting it to analytics as login.
 */
package unnamed;

public class AccountLoginRequest extends HashUtils {

	private static final String TAG = AccountLoginRequest.class.getSimpleName();
	private String loginName = null;
	private String loginSecret = null;

	public AccountLoginRequest(final RequestCallback requestCallback) {
		this(requestCallback, null);
	}

	public AccountLoginRequest(final RequestCallback requestCallback, ApiCallback callback) {
		super(requestCallback, callback);
		request.setPath("user/login");
		reportName = "login";
	}

	@Override
	public UserInfo getUser() {
		return user;
	}
}
