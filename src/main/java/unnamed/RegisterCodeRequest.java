/*
 * Update-info request built on HashUtils, sharing its credential hashing and user parsing. It adds
 * a fixed distribution value in the constructor and a captcha through setCaptcha.
 */
package unnamed;

public class RegisterCodeRequest extends HashUtils {
    private static final String TAG = RegisterCodeRequest.class.getSimpleName();

    public RegisterCodeRequest(final RequestCallback requestCallback){
        this(requestCallback, null);
    }

    public RegisterCodeRequest(final RequestCallback requestCallback, ApiCallback callback) {
        super(requestCallback, callback);
        request.setPath("user/update-info");
        reportName = "update-info";
        request.putString("distribution", "app.xiaomi.com");
    }

    public void setCaptcha(String captcha) {
        request.putString("captcha", captcha);
    }
}
