/*
 * Registration request built on HashUtils, sent to user/register with a fixed distribution value;
 * BaseApi excludes it from the code-33 re-login.
 */
package unnamed;

public class TokenLoginRequest extends HashUtils {
    private static final String TAG = TokenLoginRequest.class.getSimpleName();

    public TokenLoginRequest(final RequestCallback requestCallback){
        this(requestCallback, null);
    }

    public TokenLoginRequest(final RequestCallback requestCallback, ApiCallback callback) {
        super(requestCallback, callback);
        request.setPath("user/register");
        request.putString("distribution", "app.xiaomi.com");
        reportName = "register";
    }
}
