/*
 * Request with no callbacks that sets no request config and ignores every response.
 */
package unnamed;

import org.json.JSONObject;

public class EmptyApi extends BaseApi {
    protected EmptyApi() {
        super(null, null);
    }

    @Override
    protected void onResult(JSONObject response) {
    }
}
